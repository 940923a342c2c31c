package org.valrolor.xml.valitool.report;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * validation details PDF
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)@XmlType(name = "ValidationPDFType", propOrder = {
    "isValid",
    "extension",
    "details"
})public class ValidationPDFType {

    // Primitive boolean, so it is false until setIsValid(true) and always appears in the output.
    protected boolean isValid;
    protected ExtensionType extension;
    // Holds base-type entries, so subclass entries can also be stored here.
    protected List<ValidationDetailsGeneralType> details;

    /**
     * Gets the value of the isValid property.
     *
     */
    public boolean isIsValid() {
        return isValid;
    }

    /**
     * Sets the value of the isValid property.
     *
     */
    public void setIsValid(boolean value) {
        this.isValid = value;
    }

    /**
     * Gets the value of the extension property.
     *
     * @return possible object is {@link ExtensionType }
     *
     */
    public ExtensionType getExtension() {
        return extension;
    }

    /**
     * Sets the value of the extension property.
     *
     */
    public void setExtension(ExtensionType value) {
        this.extension = value;
    }

    /**
     * Gets the value of the details property.
     *
     */
    public List<ValidationDetailsGeneralType> getDetails() {
        // Created on first access, so the result is never null. Callers add entries to the
        // returned list because there is no setter.
        if (details == null) {
            details = new ArrayList<>();
        }
        return this.details;
    }
    private final static Logger LOG = Logger.getLogger(ValidationPDFType.class.getName());

}
