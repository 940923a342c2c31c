package org.valrolor.xml.valitool.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Check methods
 */
@XmlType(name = "XMLTypeCode")
@XmlEnum
public enum configuration_XMLTypeCode {

    /**
     * if this not set, we have a technical error (should never be the case)
     */
    @XmlEnumValue("0")
    UNDEFINED("0"),
    /**
     * BR-38, XR1, BR-44, ...
     */
    @XmlEnumValue("1")
    Codelist_Check("1"),
    /**
     * BT of type datetime, unlimited strings (e.g. IBAN, invoice number); can be identifier
     */
    @XmlEnumValue("2")
    Format_Check("2"),
    /**
     * Business Terms
     */
    @XmlEnumValue("3")
    Mandatory_Element_Check("3"),
    /**
     * UST14 (DE); only VAT Number
     */
    @XmlEnumValue("4")
    UST14_Check("4"),
    /**
     * If field is set, corresponding standard must be set as well
     */
    @XmlEnumValue("5")
    InvoiceStandardProfileUsage_Check("5"),
    /**
     * just length in characters (only Business Terms)
     */
    @XmlEnumValue("6")
    MaxFieldLength_Check("6"),
    /**
     * whole kram e.g. mandatory elements comes from XSD
     */
    @XmlEnumValue("7")
    Schema_Check("7"),
    /**
     * check number of specific elements per line
     */
    @XmlEnumValue("8")
    ElementCount_Check("8"),
    /**
     * BR-CO-10, BR-CO-14, ...
     */
    @XmlEnumValue("9")
    Calculation_Check("9"),
    /**
     * is e.g. invoice.pdf in invoice
     */
    @XmlEnumValue("10")
    XMLType_Check("10"),
    /**
     * rules which are coming from schematron file directly
     */
    @XmlEnumValue("11")
    Schematron_Assertion("11"),
    /**
     * if another spec is used, we can value them out
     */
    @XmlEnumValue("12")
    Schematron_Filter("12"),
    /**
     * if another element is valid defined elsewhere in the xsd; this function is made for attachment fields
     */
    @XmlEnumValue("13")
    Alternative_Element("13");

    /**
     * This string is the XML form of the constant. It must equal the XmlEnumValue beside it, or
     * JAXB output and fromValue would disagree.
     */
    private final String value;

    configuration_XMLTypeCode(String v) {
        value = v;
    }

    /**
     * Returns the code text, e.g. "7" for Schema_Check. Compare constants rather than parsing this
     * string.
     */
    public String value() {
        return value;
    }

    /**
     * Linear scan over all fourteen constants, matching on the exact string. So "13" gives
     * Alternative_Element, while " 13", "013", "14" or null throw IllegalArgumentException
     * carrying the input.
     */
    public static configuration_XMLTypeCode fromValue(String v) {
        for (configuration_XMLTypeCode c: configuration_XMLTypeCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
