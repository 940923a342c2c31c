package org.valrolor.xml.valitool.configuration;

import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 
 * <pre>
 * &lt;complexType name="ValidationConfigurationXMLType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="type" type="{}XMLTypeCode" default="0"/>
 *         &lt;element name="xPath" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="profile" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="guideline" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="parentPath" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="option1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="option2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="option3" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="message" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexType>
 * &lt;/complexContent>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationConfigurationXMLType", propOrder = {"type", "xPath", "profile", "guideline", "parentPath", "option1", "option2", "option3", "message"})
public class configuration_ValidationConfigurationXMLType {

	// propOrder follows the schema sequence type, xPath, profile, guideline, parentPath, option1,
	// option2, option3, message, so elements are written in this order. The type default "0"
	// applies only when the element is present but empty; an absent type element leaves the field
	// null. XmlSchemaType records it as xs:string in a generated schema.
	@XmlElement(required = true, defaultValue = "0")
    @XmlSchemaType(name = "string")
    protected configuration_XMLTypeCode type;
    // xPath is required by annotation only. Unless a schema validates the input, a document
    // without it still unmarshals and leaves the field null.
    @XmlElement(required = true)
    protected String xPath;
    // The optional elements below stay null when absent. Their getters pass null through, so
    // callers check before use.
    @XmlElement(required = false)    
	protected String profile;
    @XmlElement(required = false)    
    protected String guideline;
    @XmlElement(required = false)    
    protected String parentPath;
    @XmlElement(required = false)    
    protected String option1;
    @XmlElement(required = false)    
    protected String option2;
    @XmlElement(required = false)    
    protected String option3;
    @XmlElement(required = false)    
    protected String message;
    
    // Static, so not part of the XML binding.
    private static final Logger LOG = Logger.getLogger(configuration_ValidationConfigurationXMLType.class.getName());

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link configuration_XMLTypeCode }
     * 
     */
    public configuration_XMLTypeCode getType() 
    {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is {@link configuration_XMLTypeCode }
     *     
     */
    public void setType(configuration_XMLTypeCode value) 
    {
        // Stored as given; a null type leaves the element out when marshalled.
        this.type = value;
    }

    /**
     * Gets the value of the xPath property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getXPath() 
    {
        // The element name "xPath" is case-sensitive and comes from the field, so renaming the
        // field changes what documents must contain.
        return xPath;
    }

    /**
     * Sets the value of the xPath property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setXPath(String value) 
    {
        this.xPath = value;
    }

    /**
     * Gets the value of the profile property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProfile() 
    {
        return profile;
    }

    /**
     * Sets the value of the profile property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setProfile(String value) 
    {
        this.profile = value;
    }

    /**
     * Gets the value of the guideline property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getGuideline() 
    {
        return guideline;
    }

    /**
     * Sets the value of the guideline property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setGuideline(String value) 
    {
        this.guideline = value;
    }

    /**
     * Gets the value of the parentPath property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getParentPath() 
    {
        return parentPath;
    }

    /**
     * Sets the value of the parentPath property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setParentPath(String value) 
    {
        this.parentPath = value;
    }
    
    /**
     * Gets the value of the option1 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOption1() 
    {
        return option1;
    }

    /**
     * Sets the value of the option1 property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setOption1(String value) 
    {
        this.option1 = value;
    }
    
    /**
     * Gets the value of the option2 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOption2() 
    {
        return option2;
    }

    /**
     * Sets the value of the option2 property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setOption2(String value) 
    {
        this.option2 = value;
    }

    /**
     * Gets the value of the option3 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOption3() 
    {
        return option3;
    }

    /**
     * Sets the value of the option3 property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setOption3(String value) 
    {
        this.option3 = value;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMessage() 
    {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is {@link String }
     *     
     */
    public void setMessage(String value) 
    {
        this.message = value;
    }
 
}
