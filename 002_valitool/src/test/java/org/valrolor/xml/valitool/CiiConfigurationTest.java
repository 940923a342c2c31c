package org.valrolor.xml.valitool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;
import org.valrolor.xml.valitool.report.ErrorTypeCodes;
import org.valrolor.xml.valitool.report.ValidationDetailsXMLType;
import org.valrolor.xml.valitool.report.ValidationReportType;
import org.valrolor.xml.valitool.report.ValidationReportWrapper;
import org.xml.sax.InputSource;

/** The CII and ZUGFeRD 1.0 configurations of /vdc, checked with one sample invoice each. */
class CiiConfigurationTest {

    private static String sample(String name) throws Exception {
        try (InputStream in = CiiConfigurationTest.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Validates behind the licence check, as if a check had passed just now. */
    private static ValidationReportType validate(String xml) throws Exception {
        ValidationReportWrapper wrapper = new ValidationReportWrapper();
        wrapper.getReport().setLanguageCode("en");
        InputSource source = new InputSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        XMLValitool valitool = new XMLValitool(wrapper, source);
        valitool.DeActivateStatistics(false);
        Field lastValidLic = XMLValitool.class.getDeclaredField("lastValidLic");
        lastValidLic.setAccessible(true);
        lastValidLic.setLong(valitool, System.currentTimeMillis());
        valitool.validate();
        return wrapper.getReport();
    }

    private static List<ValidationDetailsXMLType> errors(ValidationReportType report) {
        return report.getValidationDetailsXML().getDetails().stream()
                .filter(d -> d.getErrorType() == ErrorTypeCodes.ERROR).collect(Collectors.toList());
    }

    private static String describe(List<ValidationDetailsXMLType> details) {
        return details.stream().map(d -> d.getErrorNumber() + " " + d.getXPath() + ": " + d.getErrorDescription())
                .collect(Collectors.joining("\n"));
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
