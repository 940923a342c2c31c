package org.valrolor.xml.valitool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolor.xml.valitool.Samples.describe;
import static org.valrolor.xml.valitool.Samples.errors;
import static org.valrolor.xml.valitool.Samples.XRECHNUNG_3_0;
import static org.valrolor.xml.valitool.Samples.sample;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;
import org.valrolor.xml.valitool.report.ValidationDetailsXMLType;
import org.valrolor.xml.valitool.report.ValidationReportType;
import org.valrolor.xml.valitool.report.ValidationReportWrapper;

/** The CII and ZUGFeRD 1.0 configurations of /vdc, checked with one sample invoice each. */
class CiiConfigurationTest {

    /** The two-argument constructor followed by validate(), behind the licence check. */
    private static ValidationReportType validate(String xml) throws Exception {
        ValidationReportWrapper wrapper = Samples.wrapper("en");
        XMLValitool valitool = new XMLValitool(wrapper, Samples.source(xml));
        valitool.DeActivateStatistics(false);
        Samples.behindLicenceCheck(valitool).validate();
        return wrapper.getReport();
    }

    @ParameterizedTest
    @CsvSource({
        "cii-facturx-minimum.xml, urn:factur-x.eu:1p0:minimum, 1.0.05",
        "cid-zugferd-1.0.xml, urn:ferd:CrossIndustryDocument:invoice:1p0:comfort, 1.0"})
    void sampleIsDetectedAndValid(String file, String guideline, String version) throws Exception {
        ValidationReportType report = validate(sample(file));

        assertEquals(guideline, report.getValidationDetailsEmbedding().getGuidelineFromXML());
        assertEquals(version, report.getValidationDetailsEmbedding().getVersionFromXML());
        List<ValidationDetailsXMLType> errors = errors(report);
        assertTrue(errors.isEmpty(), () -> describe(errors));
        assertTrue(report.isIsValid());
    }

    /** The sample uses every term of EN 16931; its guideline ID and issue date are set to each configuration's. */
    @ParameterizedTest
    @CsvSource({
        "XRechnung3p0p0C.vdc,         " + XRECHNUNG_3_0 + ", 20240315",
        "XRechnung3p0p0ExtendedC.vdc, urn:cen.eu:en16931:2017#conformant#urn:xoev-de:kosit:extension:xrechnung_3.0, 20240315",
        "ZUGFeRD2p0EN.vdc,            urn:cen.eu:en16931:2017, 20240315",
        "ZUGFeRD2p0Extended.vdc,      urn:cen.eu:en16931:2017#conformant#urn:zugferd.de:2p0:extended, 20240315",
        "FacturX1p0p07Extended.vdc,   urn:cen.eu:en16931:2017#conformant#urn:factur-x.eu:1p0:extended, 20240315",
        "FacturX1p0p05Extended.vdc,   urn:cen.eu:en16931:2017#conformant#urn:factur-x.eu:1p0:extended, 20230315",
        "XRechnung2p3p1C.vdc,         urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_2.3, 20240315",
        "XRechnung2p3p1ExtendedC.vdc, urn:cen.eu:en16931:2017#conformant#urn:xoev-de:kosit:extension:xrechnung_2.3, 20240315",
        "XRechnung2p2p0C.vdc,         urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_2.2, 20240315",
        "XRechnung2p2p0ExtendedC.vdc, urn:cen.eu:en16931:2017#conformant#urn:xoev-de:kosit:extension:xrechnung_2.2, 20240315",
        "XRechnung2p1p1C.vdc,         urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_2.1, 20240315"})
    void fullInvoiceIsValidUnderEachConfiguration(String configuration, String guideline, String issueDate) throws Exception {
        String document = sample("cii-xrechnung-3.0.xml").replace(XRECHNUNG_3_0, guideline)
                .replace(">20240315<", ">" + issueDate + "<");
        if (guideline.contains("factur-x")) {
            // Factur-X Extended: the tax basis total also in the VAT accounting currency (BR-FX-3)
            document = document.replace("<ram:TaxBasisTotalAmount>1075.00</ram:TaxBasisTotalAmount>",
                    "<ram:TaxBasisTotalAmount currencyID=\"EUR\">1075.00</ram:TaxBasisTotalAmount>"
                    + "<ram:TaxBasisTotalAmount currencyID=\"USD\">1171.75</ram:TaxBasisTotalAmount>");
        }
        XMLValitool valitool = Samples.validator();

        ValidationReportType report = Samples.validate(valitool, document, "en");

        assertEquals(configuration, Samples.appliedConfiguration(valitool));
        List<ValidationDetailsXMLType> errors = errors(report);
        assertTrue(errors.isEmpty(), () -> describe(errors));
    }

    private static List<ValidationDetailsXMLType> codelistErrors(ValidationReportType report) {
        return errors(report).stream().filter(d -> d.getErrorNumber() == ErrorNumberCodes.Codelist_Error).collect(Collectors.toList());
    }

    @Test
    void listsTooLongToHoldAreNotCheckedAndWholeListsAre() throws Exception {
        // a Dutch buyer, Swiss francs and metres: ISO 3166-1, ISO 4217 and UNECE Rec 20 are not checked
        String foreign = sample("cii-xrechnung-3.0.xml").replace("EUR", "CHF").replace("unitCode=\"HUR\"", "unitCode=\"MTR\"")
                .replace("<ram:CountryID>DE</ram:CountryID>\n          <ram:CountrySubDivisionName>Hamburg</ram:CountrySubDivisionName>\n        </ram:PostalTradeAddress>\n        <ram:URIUniversalCommunication>",
                        "<ram:CountryID>NL</ram:CountryID>\n          <ram:CountrySubDivisionName>Hamburg</ram:CountrySubDivisionName>\n        </ram:PostalTradeAddress>\n        <ram:URIUniversalCommunication>");
        // tax category X is not in UNTDID 5305
        String categoryX = sample("cii-xrechnung-3.0.xml").replace("<ram:CategoryCode>E</ram:CategoryCode>", "<ram:CategoryCode>X</ram:CategoryCode>");

        ValidationReportType foreignReport = validate(foreign);
        ValidationReportType categoryXReport = validate(categoryX);

        assertTrue(foreign.contains(">NL<"));
        assertEquals(List.of(), codelistErrors(foreignReport));
        assertEquals(2, codelistErrors(categoryXReport).size(), () -> describe(codelistErrors(categoryXReport)));
    }

    @Test
    void elementTheProfileDoesNotAllowIsAnError() throws Exception {
        // the payment reference (BT-83) belongs to BasicWL and up, not to Minimum
        String xml = sample("cii-facturx-minimum.xml").replace("<ram:InvoiceCurrencyCode>",
                "<ram:PaymentReference>FA-2024-017</ram:PaymentReference><ram:InvoiceCurrencyCode>");

        ValidationReportType report = validate(xml);

        assertFalse(report.isIsValid());
        String expected = MessageFormat.format(ResourceBundle.getBundle("Lang", Locale.US)
                .getString("FIELD_MUST_NOT_BE_USED_ERROR"), "urn:factur-x.eu:1p0:minimum");
        List<ValidationDetailsXMLType> errors = errors(report);
        assertEquals(1, errors.size(), () -> describe(errors));
        assertEquals(ErrorNumberCodes.FieldMustNotBeUsed_Error, errors.get(0).getErrorNumber());
        assertEquals(expected, errors.get(0).getErrorDescription());
        assertTrue(errors.get(0).getXPath().endsWith("/ram:ApplicableHeaderTradeSettlement/ram:PaymentReference"));
    }
}
