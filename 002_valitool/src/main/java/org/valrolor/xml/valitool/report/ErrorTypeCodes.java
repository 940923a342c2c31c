package org.valrolor.xml.valitool.report;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Codes run from 1 to 3 with no 0. An unset field is therefore null, never a constant, and any
 * other text fails in fromValue.
 */
@XmlType(name = "ErrorTypeCodes")
@XmlEnum
public enum ErrorTypeCodes {

    /**
     * Some useful information. Just visible, if set to "do not ignore warnings".
     */
    @XmlEnumValue("1")
    WARNING("1"),
    /**
     * Something is not conform to specification. Will be always shown.
     */
    @XmlEnumValue("2")
    ERROR("2"),
    /**
     * Just "exceptions" errors. Will be always shown. Should be technically very rare.
     */
    @XmlEnumValue("3")
    INFORMATION("3");
    private final String value;

    ErrorTypeCodes(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact string match only, so "01" or null throws IllegalArgumentException.
     */
    public static ErrorTypeCodes fromValue(String v) {
        for (ErrorTypeCodes c: ErrorTypeCodes.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
