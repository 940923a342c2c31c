package org.valrolor.xml.valitool.report;

import java.math.BigInteger;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * for errors (with xpath and technical data)
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationDetailsZUGFeRDType", propOrder = {
    "errorProfile",
    "lineNumber",
    "value",
    "nodeName",
    "attributeName",
    "xPath"
})
public class ValidationDetailsXMLType extends ValidationDetailsGeneralType {

    // profile the error belongs to
    protected int errorProfile;
    // lineNumber is typed as unsignedLong in the schema. Negative values fall outside it, and a
    // null number is omitted.
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger lineNumber;
    // These four strings are optional and null ones are omitted. JAXB writes the inherited fields
    // first, then errorProfile, lineNumber, value, nodeName, attributeName and xPath in that
    // order.
    protected String value;
    protected String nodeName;
    protected String attributeName;
    protected String xPath;

    /**
     * Gets the value of the errorProfile property.
     */
    public int getErrorProfile() {
        // errorProfile is a primitive int, so it is always written. An entry never assigned a
        // profile shows 0.
        return errorProfile;
    }

    /**
     * Sets the value of the errorProfile property.
     */
    public void setErrorProfile(int value) {
        this.errorProfile = value;
    }

    /**
     * Gets the value of the lineNumber property.
     */
    public BigInteger getLineNumber() {
        return lineNumber;
    }

    /**
     * Sets the value of the lineNumber property.

     */
    public void setLineNumber(BigInteger value) {
        this.lineNumber = value;
    }

    /**
     * Gets the value of the value property.
     *
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the nodeName property.
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Sets the value of the nodeName property.
     *
     */
    public void setNodeName(String value) {
        this.nodeName = value;
    }

    /**
     * Gets the value of the attributeName property.
     */
    public String getAttributeName() {
        return attributeName;
    }

    /**
     * Sets the value of the attributeName property.
     */
    public void setAttributeName(String value) {
        this.attributeName = value;
    }

    /**
     * Gets the value of the xPath property.
     *
     */
    public String getXPath() {
        // The accessor pair is getXPath and setXPath, while the field and element stay xPath.
        return xPath;
    }

    /**
     * Sets the value of the xPath property.
     *
     */
    public void setXPath(String value) {
        this.xPath = value;
    }
    private final static Logger LOG = Logger.getLogger(ValidationDetailsXMLType.class.getName());

}
