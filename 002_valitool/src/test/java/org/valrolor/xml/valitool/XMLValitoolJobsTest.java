/*
 * Runs XMLValitool end to end as a caller would, through the static helpers of Samples. Most tests
 * load a bundled sample invoice, edit its text with replace or a regex, validate it, and check the
 * report's validity flag, error or warning details and message texts against the Lang resource
 * bundle. Some tests first configure a validator with a configuration set, a chosen configuration
 * or added profiles, so the order of those calls matters. Two tests change shared state: the
 * XRechnung configuration set's valid-from value and the JVM default locale. Both put that state
 * back afterwards.
 */
package org.valrolor.xml.valitool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolor.xml.valitool.Samples.describe;
import static org.valrolor.xml.valitool.Samples.errors;
import static org.valrolor.xml.valitool.Samples.sample;
import static org.valrolor.xml.valitool.Samples.validate;
import static org.valrolor.xml.valitool.Samples.validator;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.valrolor.xml.valitool.configuration.configuration_Helpers;
import org.valrolor.xml.valitool.configuration.configuration_ValidationConfigurationSet;
import org.valrolor.xml.valitool.report.ErrorCategoryCodes;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;
import org.valrolor.xml.valitool.report.ErrorTypeCodes;
import org.valrolor.xml.valitool.report.ValidationDetailsXMLType;
import org.valrolor.xml.valitool.report.ValidationReportType;
import org.valrolor.xml.valitool.report.ValidationReportWrapper;

/** The public jobs of XMLValitool as a caller runs them, and the faults found on the way. */
class XMLValitoolJobsTest {

    /**
     * Name of the XRechnung 3.0 CII sample that most tests start from.
     */
    private static final String XRECHNUNG_CII = "cii-xrechnung-3.0.xml";

    @Test
    void sharedConfigurationSetValidatesWithoutReading() throws Exception {
        // The configuration set comes from a separate, freshly built instance and is then handed
        // to the validator under test.
        Object configurationSet = new XMLValitool().GetConfigurationSet();
        XMLValitool valitool = validator();

        // The test expects the handed-over set to supply the configuration names and a valid
        // result for the sample.
        assertTrue(valitool.SetConfigurationSet(configurationSet));
        assertTrue(valitool.GetConfigurationNames().contains("XRechnung3p0p0C.vdc"));
        assertTrue(validate(valitool, sample(XRECHNUNG_CII), "en").isIsValid());
    }

    @Test
    void chosenConfigurationHoldsUntilDetectionIsReactivated() throws Exception {
        XMLValitool valitool = validator();
        // Forcing the ZUGFeRD minimum configuration makes the XRechnung sample fail.
        assertTrue(valitool.SetConfigurationByName("ZUGFeRD2p0Minimum.vdc"));

        ValidationReportType chosen = validate(valitool, sample(XRECHNUNG_CII), "en");
        // Must come after the first validation. From here on the configuration is detected again,
        // and the same sample is recognised as version 3.0.0.
        valitool.ReActivateProfileDetection();
        ValidationReportType detected = validate(valitool, sample(XRECHNUNG_CII), "en");

        assertFalse(chosen.isIsValid());
        assertTrue(detected.isIsValid(), () -> describe(errors(detected)));
        assertEquals("3.0.0", detected.getValidationDetailsEmbedding().getVersionFromXML());
    }

    @Test
    void profileTestsRunOnlyForAddedProfiles() throws Exception {
        // the invoice number of 40 characters is longer than profile 2 allows
        String document = sample(XRECHNUNG_CII).replace("RE-2024-0042</ram:ID>", "RE-2024-0042-000000000000000000000000000</ram:ID>");
        // Only this instance gets profile 2. validate(document) without a validator runs the
        // standard checks alone.
        XMLValitool withProfile = validator();
        withProfile.addProfile("2");

        ValidationReportType standardOnly = validate(document);
        ValidationReportType profiled = validate(withProfile, document, "en");

        // No error without the profile shows that the 40-character limit comes from profile 2
        // only.
        assertTrue(errors(standardOnly).isEmpty(), () -> describe(errors(standardOnly)));
        // One isValidProfile entry per added profile. Here that is exactly one: profile 2, marked
        // invalid.
        assertEquals(1, profiled.getValidationDetailsXML().getisValidProfile().size());
        assertEquals(2, profiled.getValidationDetailsXML().getisValidProfile().get(0).getProfile());
        assertFalse(profiled.getValidationDetailsXML().getisValidProfile().get(0).isValue());
        List<ValidationDetailsXMLType> errors = errors(profiled);
        assertEquals(1, errors.size(), () -> describe(errors));
        assertEquals(ErrorNumberCodes.FieldLengthTargetSystem_Error, errors.get(0).getErrorNumber());
    }

    /**
     * Each row gives the language code passed to validate and the locale used to load the expected
     * text. For example, "en" is compared with the en_US bundle.
     */
    @ParameterizedTest
    @CsvSource({"de, de, DE", "en, en, US", "fr, fr, FR"})
    void reportSpeaksItsLanguage(String languageCode, String language, String country) throws Exception {
        // A PaymentReference placed before the currency code is a field that the Factur-X minimum
        // profile forbids. The message names that profile's guideline URN.
        String document = sample("cii-facturx-minimum.xml").replace("<ram:InvoiceCurrencyCode>",
                "<ram:PaymentReference>FA-2024-017</ram:PaymentReference><ram:InvoiceCurrencyCode>");

        ValidationReportType report = validate(validator(), document, languageCode);

        // The text is built with MessageFormat from the same key and argument, so the test checks
        // the translation and not the wording.
        String expected = MessageFormat.format(ResourceBundle.getBundle("Lang", new Locale(language, country))
                .getString("FIELD_MUST_NOT_BE_USED_ERROR"), "urn:factur-x.eu:1p0:minimum");
        assertEquals(expected, errors(report).get(0).getErrorDescription());
    }

    @Test
    void lineAllowanceWithoutWhiteSpaceIsCalculated() throws Exception {
        // Removes every whitespace run between tags. The report must still be valid, so
        // calculations such as the line allowance must not rely on whitespace text nodes.
        String compact = sample(XRECHNUNG_CII).replaceAll(">\\s+<", "><");

        ValidationReportType report = validate(compact);

        assertTrue(report.isIsValid(), () -> describe(errors(report)));
    }

    @Test
    void missingMandatoryChildOfTheStandardIsAnXmlError() throws Exception {
        // Dropping this Name element leaves a mandatory child missing. Exactly one error is
        // expected, categorised as an XML error.
        ValidationReportType report = validate(sample(XRECHNUNG_CII).replace("<ram:Name>Stadt Beispielstadt</ram:Name>", ""));

        List<ValidationDetailsXMLType> errors = errors(report);
        assertEquals(1, errors.size(), () -> describe(errors));
        assertEquals(ErrorCategoryCodes.XML_Error, errors.get(0).getErrorCategory());
        assertEquals(ErrorNumberCodes.MandatoryFieldMissing_Error, errors.get(0).getErrorNumber());
    }

    @Test
    void overlongValueOfTheStandardIsAWarning() throws Exception {
        // The reference is 13 characters plus 140 "x", 153 in all.
        String reference = "RE-2024-0042 " + "x".repeat(140);
        ValidationReportType report = validate(sample(XRECHNUNG_CII).replace(">RE-2024-0042</ram:PaymentReference>", ">" + reference + "</ram:PaymentReference>"));

        // The overlong value leaves the report valid. It only adds a warning.
        assertTrue(report.isIsValid(), () -> describe(errors(report)));
        // Warnings are picked from all details by their ErrorTypeCodes.WARNING type.
        List<ValidationDetailsXMLType> warnings = report.getValidationDetailsXML().getDetails().stream()
                .filter(d -> d.getErrorType() == ErrorTypeCodes.WARNING).collect(java.util.stream.Collectors.toList());
        assertEquals(1, warnings.size(), () -> describe(warnings));
        assertEquals(ErrorNumberCodes.FieldLength_Error, warnings.get(0).getErrorNumber());
        // The expected message is filled with "140".
        assertEquals(MessageFormat.format(ResourceBundle.getBundle("Lang", Locale.US).getString("VD-MAX_FIELDLENGTH_ERROR"), "140"),
                warnings.get(0).getErrorDescription());
    }

    @Test
    void withoutLicenceNothingIsValidated() throws Exception {
        // Built directly rather than through validator().
        XMLValitool valitool = new XMLValitool();
        valitool.DeActivateStatistics(false);
        ValidationReportWrapper wrapper = Samples.wrapper("en");

        // validate returns false, and the wrapper's report still gets filled.
        assertFalse(valitool.validate(wrapper, Samples.source(sample(XRECHNUNG_CII))));

        ResourceBundle lang = ResourceBundle.getBundle("Lang", Locale.US);
        List<ValidationDetailsXMLType> errors = errors(wrapper.getReport());
        assertEquals(1, errors.size(), () -> describe(errors));
        // The only error joins the licence error text and the licence key text with a newline.
        assertEquals(lang.getString("INVALID_LICENCE_ERROR") + "\n" + lang.getString("INVALID_LICENCE_KEY"), errors.get(0).getErrorDescription());
        // getLicense must give a lowercase 8-4-4-4-12 hex string in UUID form.
        assertTrue(valitool.getLicense().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
    }

    @Test
    void ednaBuyerGlnPassesOnlyWithAValidCheckDigit() throws Exception {
        // XRechnung 2.0 with process EDNA; the buyer's GLN 4000001123452 is not in the EDNA list
        String document = sample("cii-xrechnung-2.0-edna.xml");

        ValidationReportType valid = validate(document);
        // Changing the last digit from 2 to 3 breaks the GLN check digit.
        ValidationReportType wrongCheckDigit = validate(document.replace("4000001123452", "4000001123453"));

        assertTrue(errors(valid).isEmpty(), () -> describe(errors(valid)));
        // A 14-digit form of the buyer GLN is also accepted without errors.
        assertTrue(errors(validate(document.replace("4000001123452", "14000001123459"))).isEmpty());
        List<ValidationDetailsXMLType> errors = errors(wrongCheckDigit);
        assertEquals(1, errors.size(), () -> describe(errors));
        // The single error's text is read from the root bundle.
        assertEquals(ResourceBundle.getBundle("Lang", Locale.ROOT).getString("VD-EDNA-BUYER-ID"), errors.get(0).getErrorDescription());
    }

    /**
     * Each row sets a line's tax category and a rate starting with the given digit. The row names
     * the one rule that must fire.
     */
    @ParameterizedTest
    @CsvSource({"E, 7, BR-E-05", "G, 7, BR-G-05", "K, 7, BR-IC-05", "L, 0, BR-IG-05", "M, 0, BR-IP-05", "S, 0, BR-S-05"})
    void lineTaxRateBreaksOnlyTheRuleOfItsCategory(String category, String percent, String rule) throws Exception {
        // Group 1 keeps the whitespace between the two elements. Only the rate's leading 0 is
        // swapped: for the row "E, 7", category E stays and the rate now starts with 7.
        ValidationReportType report = validate(sample(XRECHNUNG_CII).replaceAll("E</ram:CategoryCode>(\\s+)<ram:RateApplicablePercent>0",
                category + "</ram:CategoryCode>$1<ram:RateApplicablePercent>" + percent));

        // Only errors whose XPath ends in LineItem are compared, and they must equal exactly the
        // one message. Rules of other categories must not fire on the line.
        assertEquals(List.of(ResourceBundle.getBundle("Lang", Locale.US).getString(rule)), errors(report).stream()
                .filter(d -> d.getXPath() != null && d.getXPath().endsWith("LineItem")).map(ValidationDetailsXMLType::getErrorDescription).toList());
    }

    /**
     * Each row is a regex, its replacement, a Lang key and whether that rule's message is expected
     * among the errors.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {"VATEX-EU-132-1I|VATEX-EU-I|CEF-VATEX-1|false", "DE75512108001245126199<|<|BR-61|false",
            "PayerPartyDebtor(FinancialAccount><ram:IBANID>)DE75512108001245126199(</ram:IBANID></ram:)PayerPartyDebtor|PayeePartyCreditor$1$2PayeePartyCreditor|BR-61|true",
            "<ram:NetPriceProductTradePrice><ram:ChargeAmount>100.+?Price>|''|MANDATORY_FIELD_MISSING_ERROR|true"})
    void ruleOfAChangedSample(String from, String to, String rule, boolean reported) throws Exception {
        // Row 3 uses groups 1 and 2 to move the IBAN element from the payer-debtor account to a
        // payee-creditor account. Row 4 lazily deletes the net price element whose ChargeAmount
        // starts with 100.
        ValidationReportType report = validate(sample(XRECHNUNG_CII).replaceAll(from, to));

        // Cuts the text at its first "{", so parameterised messages match by their fixed prefix.
        // For example, "Value {0} wrong" becomes "Value ".
        String message = ResourceBundle.getBundle("Lang", Locale.US).getString(rule).split("\\{")[0];
        assertEquals(reported, errors(report).stream().anyMatch(d -> d.getErrorDescription().startsWith(message)), () -> describe(errors(report)));
    }

    @ParameterizedTest
    @CsvSource({"202101", "202201"})
    void weekDateAtTheTurnOfTheYearIsNoDateError(String week) {
        Logichecks_Values values = new Logichecks_Values();
        // Both week values lie at the start of a year and are set with qualifier 616. DateError
        // must stay false.
        values.SetDate(week, "616");
        assertFalse(values.DateError);
    }

    @Test
    void clearedConfigurationIsReadAgainAndAnOpenEndedSetValidates() throws Exception {
        XMLValitool valitool = validator();
        // Null is accepted and clears the configuration set.
        assertTrue(valitool.SetConfigurationSet(null));
        // After reactivation the configurations are read again, and the XRechnung name is
        // available once more.
        valitool.ReActivateProfileDetection();
        assertTrue(valitool.GetConfigurationNames().contains("XRechnung3p0p0C.vdc"));
        valitool.ReActivateProfileDetection();
        // The set comes from a static helper, so the change below reaches the validator.
        configuration_ValidationConfigurationSet set = (configuration_ValidationConfigurationSet) configuration_Helpers.GetConfigurationSet("XRechnung3p0p0C.vdc");
        // A valid-from date with no end date must still let the sample validate.
        set.setProfileValidFrom("20240101");

        ValidationReportType report = validate(valitool, sample(XRECHNUNG_CII), "en");
        // Reset before the assertion, so a failing assert does not leave the shared set changed
        // for later tests.
        set.setProfileValidFrom("");
        assertTrue(report.isIsValid(), () -> describe(errors(report)));
    }

    @Test
    void referencedDocumentAfterTheIssueDateWarnsForProfileTwo() throws Exception {
        // Adds a buyer order document dated 2019-04-20 to the ZUGFeRD 1.0 sample.
        String document = sample("cid-zugferd-1.0.xml").replace("</ram:BuyerTradeParty>",
                "</ram:BuyerTradeParty><ram:BuyerOrderReferencedDocument><ram:IssueDateTime>2019-04-20</ram:IssueDateTime><ram:ID>B-7</ram:ID></ram:BuyerOrderReferencedDocument>");
        XMLValitool withProfile = validator();
        withProfile.addProfile("2");

        ValidationReportType report = validate(withProfile, document, "en");

        // With profile 2 there are no errors, only a date warning. The second date, 2019-04-10, is
        // what the test expects as the invoice date.
        assertTrue(errors(report).isEmpty(), () -> describe(errors(report)));
        assertTrue(report.getValidationDetailsXML().getDetails().stream()
                .anyMatch(d -> d.getErrorType() == ErrorTypeCodes.WARNING && d.getErrorDescription().equals(MessageFormat.format(
                        ResourceBundle.getBundle("Lang", Locale.ROOT).getString("VD-BUSINESS_RULE_DATE2LATE"), date(2019, 4, 20), date(2019, 4, 10)))),
                () -> describe(report.getValidationDetailsXML().getDetails()));
    }

    private static String date(int year, int month, int day) {
        // Uses the default locale's MEDIUM style. The month is shifted by one because
        // GregorianCalendar counts months from 0, so date(2019, 4, 20) is 20 April 2019.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(year, month - 1, day).getTime());
    }

    @Test
    void englishReportOnAGermanJvmIsEnglish() throws Exception {
        Locale before = Locale.getDefault();
        // A German default locale must not change an "en" report. The cache is cleared so a bundle
        // loaded earlier is not reused.
        Locale.setDefault(Locale.GERMANY);
        ResourceBundle.clearCache();
        try {
            String document = sample("cii-facturx-minimum.xml").replace("<ram:InvoiceCurrencyCode>",
                    "<ram:PaymentReference>FA-2024-017</ram:PaymentReference><ram:InvoiceCurrencyCode>");

            ValidationReportType report = validate(validator(), document, "en");

            // The expected text comes from the root bundle.
            assertEquals(MessageFormat.format(ResourceBundle.getBundle("Lang", Locale.ROOT).getString("FIELD_MUST_NOT_BE_USED_ERROR"),
                    "urn:factur-x.eu:1p0:minimum"), errors(report).get(0).getErrorDescription());
        } finally {
            // Restores the locale and clears the cache again, so later tests load bundles for the
            // original default.
            Locale.setDefault(before);
            ResourceBundle.clearCache();
        }
    }
}
