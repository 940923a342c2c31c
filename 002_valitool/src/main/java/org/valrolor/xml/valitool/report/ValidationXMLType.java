package org.valrolor.xml.valitool.report;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ValidationXMLType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ValidationXMLType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="isValidXML" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="hasWarnings" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="isValidSchema" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="isValidNamespaces" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="isValidEncoding" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="isValidCodelists" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="isValidProfile" type="{urn:valrolor.org:validationreport:2p1}ValidProfileType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="extension" type="{urn:valrolor.org:validationreport:2p1}ExtensionType" minOccurs="0"/>
 *         &lt;element name="details" type="{urn:valrolor.org:validationreport:2p1}ValidationDetailsXMLType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationXMLType", propOrder = {
    "isValidXML",
    "hasWarnings",
    "isValidSchema",
    "isValidNamespaces",
    "isValidEncoding",
    "isValidCodelists",
    "isValidProfile",
    "extension",
    "details"
})
public class ValidationXMLType {

    // Boolean wrappers rather than primitives, because JAXB writes no element for a null field.
    // Setting any of these to null drops that element from the output, which the schema allows
    // (minOccurs 0).
    protected Boolean isValidXML;
    protected Boolean hasWarnings;
    protected Boolean isValidSchema;
    protected Boolean isValidNamespaces;
    protected Boolean isValidEncoding;
    protected Boolean isValidCodelists;
    // Stays null until getisValidProfile is first called. A null or empty list writes no
    // isValidProfile elements.
    protected List<ValidProfileType> isValidProfile;
    protected ExtensionType extension;
    // Same as isValidProfile: it is created lazily, and an empty list produces no details
    // elements.
    protected List<ValidationDetailsXMLType> details;

    /**
     * Gets the value of the isValidXML property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsValidXML() {
        return isValidXML;
    }

    /**
     * Sets the value of the isValidXML property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsValidXML(Boolean value) {
        this.isValidXML = value;
    }

    /**
     * Gets the value of the hasWarnings property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isHasWarnings() {
        return hasWarnings;
    }

    /**
     * Sets the value of the hasWarnings property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHasWarnings(Boolean value) {
        this.hasWarnings = value;
    }

    /**
     * Gets the value of the isValidSchema property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsValidSchema() {
        return isValidSchema;
    }

    /**
     * Sets the value of the isValidSchema property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsValidSchema(Boolean value) {
        this.isValidSchema = value;
    }

    /**
     * Gets the value of the isValidNamespaces property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsValidNamespaces() {
        return isValidNamespaces;
    }

    /**
     * Sets the value of the isValidNamespaces property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsValidNamespaces(Boolean value) {
        this.isValidNamespaces = value;
    }

    /**
     * Gets the value of the isValidEncoding property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsValidEncoding() {
        return isValidEncoding;
    }

    /**
     * Sets the value of the isValidEncoding property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsValidEncoding(Boolean value) {
        this.isValidEncoding = value;
    }

    /**
     * Gets the value of the isValidCodelists property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsValidCodelists() {
        return isValidCodelists;
    }

    /**
     * Sets the value of the isValidCodelists property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsValidCodelists(Boolean value) {
        this.isValidCodelists = value;
    }

    /**
     * Gets the value of the isValidProfile property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the isValidProfile property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getisValidProfile().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ValidProfileType }
     * 
     * 
     */
    public List<ValidProfileType> getisValidProfile() {
        // Creates the list on first access, so callers always get a non-null live list to add to.
        // Replacing the field elsewhere would detach lists that callers already hold.
        if (isValidProfile == null) {
            isValidProfile = new ArrayList<ValidProfileType>();
        }
        return this.isValidProfile;
    }

    /**
     * Gets the value of the extension property.
     * 
     * @return
     *     possible object is
     *     {@link ExtensionType }
     *     
     */
    public ExtensionType getExtension() {
        return extension;
    }

    /**
     * Sets the value of the extension property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExtensionType }
     *     
     */
    public void setExtension(ExtensionType value) {
        this.extension = value;
    }

    /**
     * Gets the value of the details property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the details property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDetails().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ValidationDetailsXMLType }
     * 
     * 
     */
    public List<ValidationDetailsXMLType> getDetails() {
        // Lazy creation as in getisValidProfile. Repeated calls return the same list instance.
        if (details == null) {
            details = new ArrayList<ValidationDetailsXMLType>();
        }
        return this.details;
    }

    // A new instance starts as all checks passed with no warnings, so all six flags are written on
    // marshal. Callers must set failures and warnings explicitly. When unmarshalling, JAXB calls
    // this constructor first, so flags missing from the input keep these defaults instead of
    // becoming null.
    public ValidationXMLType() {
        this.isValidXML = true;
        this.hasWarnings = false;
        this.isValidSchema = true;
        this.isValidNamespaces = true;
        this.isValidEncoding = true;
        this.isValidCodelists = true;
    }

    private static final Logger LOG = Logger.getLogger(ValidationXMLType.class.getName());

}
