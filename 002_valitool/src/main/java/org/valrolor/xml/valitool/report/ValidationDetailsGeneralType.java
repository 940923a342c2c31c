package org.valrolor.xml.valitool.report;

import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso registers the XML subclass with JAXB. A details list typed as this class can then
 * hold ValidationDetailsXMLType entries, which are written with an xsi:type. propOrder fixes
 * element order as counter, type, category, description, number.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationDetailsGeneralType", propOrder = {
    "errorCounter",
    "errorType",
    "errorCategory",
    "errorDescription",
    "errorNumber"
})
@XmlSeeAlso({
    ValidationDetailsXMLType.class
})
public class ValidationDetailsGeneralType {

   // errorCounter has no XmlElement and is an Integer. A null counter is simply left out of the
   // output.
   protected Integer errorCounter;
    // The enum fields are written as their XmlEnumValue strings, e.g. ERROR as "2" and XML_Error
    // as "3000". They are public, so they can be assigned without the setters.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    public ErrorTypeCodes errorType;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    public ErrorCategoryCodes errorCategory;
    // errorDescription is free text, not an enum. It is the only detail field without a fixed code
    // list.
    @XmlElement(required = true)
    public String errorDescription;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    public ErrorNumberCodes errorNumber;

    /**
     * Gets the value of the errorCounter property.
     */
    public Integer getErrorCounter() {
        return errorCounter;
    }

    /**
     * Sets the value of the errorCounter property.
     */
    public void setErrorCounter(Integer value) {
        this.errorCounter = value;
    }

    /**
     * Gets the value of the errorType property.
     */
    public ErrorTypeCodes getErrorType() {
        return errorType;
    }

    /**
     * Sets the value of the errorType property.
     *
     */
    public void setErrorType(ErrorTypeCodes value) {
        this.errorType = value;
    }

    /**
     * Gets the value of the errorCategory property.
     */
    public ErrorCategoryCodes getErrorCategory() {
        return errorCategory;
    }

    /**
     * Sets the value of the errorCategory property.
     *
     */
    public void setErrorCategory(ErrorCategoryCodes value) {
        this.errorCategory = value;
    }

    /**
     * Gets the value of the errorDescription property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Sets the value of the errorDescription property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setErrorDescription(String value) {
        this.errorDescription = value;
    }

    /**
     * Gets the value of the errorNumber property.
     *
     * @return possible object is {@link ErrorNumberCodes }
     *
     */
    public ErrorNumberCodes getErrorNumber() {
        return errorNumber;
    }

    /**
     * Sets the value of the errorNumber property.
     *
     */
    public void setErrorNumber(ErrorNumberCodes value) {
        this.errorNumber = value;
    }
    private final static Logger LOG = Logger.getLogger(ValidationDetailsGeneralType.class.getName());

}
