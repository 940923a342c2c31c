package org.valrolor.xml.valitool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolor.xml.valitool.Samples.describe;
import static org.valrolor.xml.valitool.Samples.errors;
import static org.valrolor.xml.valitool.Samples.sample;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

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
        "cii-xrechnung-3.0.xml, urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_3.0, 3.0.0",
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
