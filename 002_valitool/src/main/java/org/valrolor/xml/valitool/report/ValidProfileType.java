package org.valrolor.xml.valitool.report;

import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * For validation reports against XML we now use profiles
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidProfileType", propOrder = {
    "value"
})public class ValidProfileType {

   /** Has the invoice this profile or not? **/
   @XmlValue
    protected boolean value;
   /** store the profile which are used to create this product (e.g. GS1 ... ; see configuration.xml) */
    @XmlAttribute(name = "profile", required = true)
    protected int profile;

    /**
     * Gets the value of the value property.
     */
    public boolean isValue() {
        // value is the element's text content and profile its attribute. A profile 2 that the
        // invoice has is written as profile="2" with text true.
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     */
    public void setValue(boolean value) {
        // An unset value stays false, so the output cannot tell "not checked" from "does not have
        // this profile".
        this.value = value;
    }

    /**
     * Gets the value of the profile property.
     */
    public int getProfile() {
        // profile is a primitive int. If never set it is written as 0, the same code No_Profile
        // uses.
        return profile;
    }

    /**
     * Sets the value of the profile property.
     *
     */
    public void setProfile(int value) {
        this.profile = value;
    }
    private final static Logger LOG = Logger.getLogger(ValidProfileType.class.getName());

}
