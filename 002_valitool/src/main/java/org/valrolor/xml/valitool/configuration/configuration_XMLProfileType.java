/*
 * Binds each profile to a string code, so JAXB reads and writes the XML values "0" to "5" as these
 * constants.
 */
package org.valrolor.xml.valitool.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * different profiles
 */
@XmlType(name = "XMLProfileType")
@XmlEnum
public enum configuration_XMLProfileType {

    @XmlEnumValue("0")
    No_Profile("0"),
    @XmlEnumValue("1")
    Storck("1"),
    @XmlEnumValue("2")
    GS1("2"),
    @XmlEnumValue("3")
    Profile_3("3"),
    @XmlEnumValue("4")
    Profile_4("4"),
    @XmlEnumValue("5")
    Profile_5("5");
    private final String value;

    configuration_XMLProfileType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares v with each constant's code in declaration order; a code outside "0" to "5", such
     * as "6", or null, throws IllegalArgumentException.
     */
    public static configuration_XMLProfileType fromValue(String v) {
        for (configuration_XMLProfileType c: configuration_XMLProfileType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
