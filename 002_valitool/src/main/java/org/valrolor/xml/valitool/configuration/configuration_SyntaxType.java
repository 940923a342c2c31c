package org.valrolor.xml.valitool.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SyntaxType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SyntaxType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CID"/>
 *     &lt;enumeration value="CII"/>
 *     &lt;enumeration value="UBL-Invoice"/>
 *     &lt;enumeration value="UBL-CreditNote"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SyntaxType")
@XmlEnum
enum configuration_SyntaxType {

    @XmlEnumValue("CID")
    CID("CID"),
    @XmlEnumValue("CII")
    CII("CII"),
    /**
     * Hyphens in schema values become underscores in constant names, since Java identifiers cannot
     * contain them.
     */
    @XmlEnumValue("UBL-Invoice")
    UBL_Invoice("UBL-Invoice"),
    @XmlEnumValue("UBL-CreditNote")
    UBL_CreditNote("UBL-CreditNote");
    private final String value;

    configuration_SyntaxType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the schema string exactly, so "UBL-Invoice" resolves but "UBL_Invoice" or "cii" do
     * not; unknown or null input throws IllegalArgumentException.
     */
    public static configuration_SyntaxType fromValue(String v) {
        for (configuration_SyntaxType c: configuration_SyntaxType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
