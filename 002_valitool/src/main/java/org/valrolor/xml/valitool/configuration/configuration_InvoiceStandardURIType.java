/*
 * Maps a schema string type of invoice standard URIs onto Java constants, so JAXB turns each
 * listed URI in XML into its constant and back. Each constant stores its URI in value; value()
 * returns that text, and fromValue finds the constant for a text by exact match, throwing for
 * anything unlisted. The enum is package-private, so only code in this package can name it.
 */
package org.valrolor.xml.valitool.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for InvoiceStandardURIType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="InvoiceStandardURIType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="urn:ferd:CrossIndustryDocument:invoice:1p0"/>
 *     &lt;enumeration value="urn:ferd:CrossIndustryDocument:invoice:1p0:basic"/>
 *     &lt;enumeration value="urn:ferd:CrossIndustryDocument:invoice:1p0:comfort"/>
 *     &lt;enumeration value="urn:ferd:CrossIndustryDocument:invoice:1p0:extended"/>
 *     &lt;enumeration value="urn:ferd:invoice:rc"/>
 *     &lt;enumeration value="urn:cen.eu:en16931:2017"/>
 *     &lt;enumeration value="urn:cen.eu:en16931:2017#conformant#urn:zugferd.de:2p0:extended"/>
 *     &lt;enumeration value="urn:cen.eu:en16931:2017#compliant#urn:zugferd.de:2p0:basic"/>
 *     &lt;enumeration value="urn:zugferd.de:2p0:basicwl"/>
 *     &lt;enumeration value="urn:zugferd.de:2p0:minimum"/>
 *     &lt;enumeration value="urn:factur-x.eu:1p0:minimum"/>
 *     &lt;enumeration value="urn:factur-x.eu:1p0:basicwl"/>
 *     &lt;enumeration value="urn:cen.eu:en16931:2017#compliant#urn:factur-x.eu:1p0:basic"/>
 *     &lt;enumeration value="urn:cen.eu:en16931:2017#conformant#urn:factur-x.eu:1p0:extended"/>
 *     &lt;enumeration value="urn:ce.eu:en16931:2017:xoev-de:kosit:standard:xrechnung_1.1"/>
 *     &lt;enumeration value="urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_1.2"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "InvoiceStandardURIType")
@XmlEnum
enum configuration_InvoiceStandardURIType {

    @XmlEnumValue("urn:ferd:CrossIndustryDocument:invoice:1p0")
    URN_FERD_CROSS_INDUSTRY_DOCUMENT_INVOICE_1_P_0("urn:ferd:CrossIndustryDocument:invoice:1p0"),
    @XmlEnumValue("urn:ferd:CrossIndustryDocument:invoice:1p0:basic")
    URN_FERD_CROSS_INDUSTRY_DOCUMENT_INVOICE_1_P_0_BASIC("urn:ferd:CrossIndustryDocument:invoice:1p0:basic"),
    @XmlEnumValue("urn:ferd:CrossIndustryDocument:invoice:1p0:comfort")
    URN_FERD_CROSS_INDUSTRY_DOCUMENT_INVOICE_1_P_0_COMFORT("urn:ferd:CrossIndustryDocument:invoice:1p0:comfort"),
    @XmlEnumValue("urn:ferd:CrossIndustryDocument:invoice:1p0:extended")
    URN_FERD_CROSS_INDUSTRY_DOCUMENT_INVOICE_1_P_0_EXTENDED("urn:ferd:CrossIndustryDocument:invoice:1p0:extended"),
    @XmlEnumValue("urn:ferd:invoice:rc")
    URN_FERD_INVOICE_RC("urn:ferd:invoice:rc"),
    /**
     * Several URIs share the urn:cen.eu:en16931:2017 prefix and differ only after a '#'; lookup
     * compares whole strings, so this bare one matches only input with nothing appended.
     */
    @XmlEnumValue("urn:cen.eu:en16931:2017")
    URN_EN16931("urn:cen.eu:en16931:2017"),
    @XmlEnumValue("urn:cen.eu:en16931:2017#conformant#urn:zugferd.de:2p0:extended")
    URN_ZUGFeRD_2p0_Extended("urn:cen.eu:en16931:2017#conformant#urn:zugferd.de:2p0:extended"),
    @XmlEnumValue("urn:cen.eu:en16931:2017#compliant#urn:zugferd.de:2p0:basic")
    URN_ZUGFeRD_2p0_Basic("urn:cen.eu:en16931:2017#compliant#urn:zugferd.de:2p0:basic"),
    @XmlEnumValue("urn:zugferd.de:2p0:basicwl")
    URN_ZUGFeRD_2p0_BasicWL("urn:zugferd.de:2p0:basicwl"),
    @XmlEnumValue("urn:zugferd.de:2p0:minimum")
    URN_ZUGFeRD_2p0_Minimum("urn:zugferd.de:2p0:minimum"),
    @XmlEnumValue("urn:factur-x.eu:1p0:minimum")
    URN_FacturX_1p03_Minimum("urn:factur-x.eu:1p0:minimum"),
    @XmlEnumValue("urn:factur-x.eu:1p0:basicwl")
    URN_FacturX_1p03_BasicWL("urn:factur-x.eu:1p0:basicwl"),
    @XmlEnumValue("urn:cen.eu:en16931:2017#compliant#urn:factur-x.eu:1p0:basic")
    URN_FacturX_1p03_Basic("urn:cen.eu:en16931:2017#compliant#urn:factur-x.eu:1p0:basic"),
    @XmlEnumValue("urn:cen.eu:en16931:2017#conformant#urn:factur-x.eu:1p0:extended")
    URN_FacturX_1p03_Extended("urn:cen.eu:en16931:2017#conformant#urn:factur-x.eu:1p0:extended"),
    @XmlEnumValue("urn:ce.eu:en16931:2017:xoev-de:kosit:standard:xrechnung_1.1")
    URN_XRechnung_1p1("urn:ce.eu:en16931:2017:xoev-de:kosit:standard:xrechnung_1.1"),
    @XmlEnumValue("urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_1.2")
    URN_XRechnung_1p2("urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_1.2");
    /**
     * Holds the exact URI text for the constant; it is final and set once, in the constructor.
     */
    private final String value;

    /**
     * Runs once for each of the sixteen constants when the enum is initialized, storing the URI
     * given in its declaration.
     */
    configuration_InvoiceStandardURIType(String v) {
        value = v;
    }

    /**
     * Returns the stored URI unchanged, so fromValue(c.value()) gives back c for every constant.
     */
    public String value() {
        return value;
    }

    /**
     * Walks values() in declaration order and returns the first constant whose text equals v,
     * case-sensitively; for example "urn:zugferd.de:2p0:minimum" returns URN_ZUGFeRD_2p0_Minimum
     * after ten comparisons.
     */
    public static configuration_InvoiceStandardURIType fromValue(String v) {
        for (configuration_InvoiceStandardURIType c: configuration_InvoiceStandardURIType.values()) {
            // equals is called on the stored value, never on v, so a null argument does not fail
            // here; it matches nothing and falls through to the throw.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached for null, unlisted or differently cased text; the exception message is the
        // rejected input itself.
        throw new IllegalArgumentException(v);
    }

}
