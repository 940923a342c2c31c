package org.valrolor.xml.valitool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolor.xml.valitool.Samples.XRECHNUNG_3_0;
import static org.valrolor.xml.valitool.Samples.sample;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.valrolor.xml.valitool.report.ValidationReportType;
import org.valrolor.xml.valitool.report.ValidationReportWrapper;

/** The UBL configurations of /vdc: detection, valid samples, a CIUS-RO rule and the whole load. */
class UblConfigurationTest {

    private static final List<String> UBL_CONFIGURATIONS = List.of(
            "UBLI_EN.vdc", "UBLCN_EN.vdc", "Ro1p0p1UI.vdc", "Ro1p0p1UCN.vdc",
            "XRechnung1p2p1UI.vdc", "XRechnung1p2p1UCN.vdc", "XRechnung1p2p2UI.vdc", "XRechnung1p2p2UCN.vdc",
            "XRechnung2p0p0UI.vdc", "XRechnung2p0p0UCN.vdc", "XRechnung2p0p0ExtendedUI.vdc", "XRechnung2p0p0ExtendedUCN.vdc",
            "XRechnung2p1p1UI.vdc", "XRechnung2p1p1UCN.vdc", "XRechnung2p1p1ExtendedUI.vdc", "XRechnung2p1p1ExtendedUCN.vdc",
            "XRechnung2p2p0UI.vdc", "XRechnung2p2p0UCN.vdc", "XRechnung2p2p0ExtendedUI.vdc", "XRechnung2p2p0ExtendedUCN.vdc",
            "XRechnung2p3p1UI.vdc", "XRechnung2p3p1UCN.vdc", "XRechnung2p3p1ExtendedUI.vdc", "XRechnung2p3p1ExtendedUCN.vdc",
            "XRechnung3p0p0UI.vdc", "XRechnung3p0p0UCN.vdc", "XRechnung3p0p0ExtendedUI.vdc", "XRechnung3p0p0ExtendedUCN.vdc");

    private record Outcome(boolean valid, String configuration, ValidationReportType report) {
        List<String> errors() {
            return Samples.errors(report).stream().map(d -> d.getErrorDescription()).collect(Collectors.toList());
        }
    }

    /** Validates behind the licence check, as if a check had just passed. */
    private static Outcome validate(String document) throws Exception {
        XMLValitool valitool = Samples.validator();
        ValidationReportWrapper wrapper = Samples.wrapper("en");
        boolean valid = valitool.validate(wrapper, Samples.source(document));
        return new Outcome(valid, Samples.appliedConfiguration(valitool), wrapper.getReport());
    }

    /** The sample, which uses every term of EN 16931, with the guideline ID of the configuration, is valid under it. */
    private static void assertValidAs(String file, String configuration, String guideline) throws Exception {
        String document = sample(file).replace(XRECHNUNG_3_0, guideline);
        if (configuration.startsWith("Ro")) {
            // CIUS-RO wants the invoice or the VAT accounting currency in RON
            document = document.replace("USD", "RON");
        }
        Outcome outcome = validate(document);

        assertEquals(configuration, outcome.configuration());
        assertEquals(List.of(), outcome.errors());
        assertTrue(outcome.valid());
    }

    @ParameterizedTest
    @CsvSource({
            "XRechnung3p0p0UI.vdc,         " + XRECHNUNG_3_0,
            "XRechnung3p0p0ExtendedUI.vdc, urn:cen.eu:en16931:2017#conformant#urn:xoev-de:kosit:extension:xrechnung_3.0",
            "UBLI_EN.vdc,                  urn:cen.eu:en16931:2017",
            "Ro1p0p1UI.vdc,                urn:cen.eu:en16931:2017#compliant#urn:efactura.mfinante.ro:CIUS-RO:1.0.1",
            "XRechnung2p3p1UI.vdc,         urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_2.3",
            "XRechnung2p3p1ExtendedUI.vdc, urn:cen.eu:en16931:2017#conformant#urn:xoev-de:kosit:extension:xrechnung_2.3",
            "XRechnung2p2p0UI.vdc,         urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_2.2",
            "XRechnung2p2p0ExtendedUI.vdc, urn:cen.eu:en16931:2017#conformant#urn:xoev-de:kosit:extension:xrechnung_2.2"})
    void fullInvoiceIsValidUnderEachConfiguration(String configuration, String guideline) throws Exception {
        assertValidAs("ubl-xrechnung-3.0-invoice.xml", configuration, guideline);
    }

    @ParameterizedTest
    @CsvSource({
            "XRechnung3p0p0UCN.vdc,         " + XRECHNUNG_3_0,
            "XRechnung3p0p0ExtendedUCN.vdc, urn:cen.eu:en16931:2017#conformant#urn:xoev-de:kosit:extension:xrechnung_3.0",
            "UBLCN_EN.vdc,                  urn:cen.eu:en16931:2017",
            "Ro1p0p1UCN.vdc,                urn:cen.eu:en16931:2017#compliant#urn:efactura.mfinante.ro:CIUS-RO:1.0.1",
            "XRechnung2p3p1UCN.vdc,         urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_2.3",
            "XRechnung2p3p1ExtendedUCN.vdc, urn:cen.eu:en16931:2017#conformant#urn:xoev-de:kosit:extension:xrechnung_2.3",
            "XRechnung2p2p0UCN.vdc,         urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_2.2",
            "XRechnung2p2p0ExtendedUCN.vdc, urn:cen.eu:en16931:2017#conformant#urn:xoev-de:kosit:extension:xrechnung_2.2"})
    void fullCreditNoteIsValidUnderEachConfiguration(String configuration, String guideline) throws Exception {
        assertValidAs("ubl-xrechnung-3.0-creditnote.xml", configuration, guideline);
    }

    @Test
    void secondPaymentMeansWithAnotherPaymentIdBreaksVdBrBg16() throws Exception {
        String paymentMeans = "<cac:PaymentMeans>\n    <cbc:PaymentMeansCode name=\"SEPA-Ueberweisung\">58</cbc:PaymentMeansCode>\n"
                + "    <cbc:PaymentID>RE-2024-0042</cbc:PaymentID>";
        String document = sample("ubl-xrechnung-3.0-invoice.xml").replace(XRECHNUNG_3_0, "urn:cen.eu:en16931:2017")
                .replace(paymentMeans, paymentMeans.replace("RE-2024-0042", "KD-4711") + "\n  </cac:PaymentMeans>\n  " + paymentMeans);

        Outcome outcome = validate(document);

        assertEquals("UBLI_EN.vdc", outcome.configuration());
        assertEquals(List.of(ResourceBundle.getBundle("Lang", Locale.US).getString("VD-BR-BG-16")), outcome.errors());
    }

    @Test
    void ciusRoSampleIsDetectedAndValid() throws Exception {
        Outcome outcome = validate(sample("ubl-cius-ro-invoice.xml"));

        assertEquals("Ro1p0p1UI.vdc", outcome.configuration());
        assertEquals("urn:cen.eu:en16931:2017#compliant#urn:efactura.mfinante.ro:CIUS-RO:1.0.1",
                outcome.report().getValidationDetailsEmbedding().getGuidelineFromXML());
        assertEquals("1.0.1", outcome.report().getValidationDetailsEmbedding().getVersionFromXML());
        assertEquals(List.of(), outcome.errors());
        assertTrue(outcome.valid());
        assertTrue(outcome.report().isIsValid());
    }

    @Test
    void bucharestSellerCityThatIsNoSectorBreaksBrRo100() throws Exception {
        String document = sample("ubl-cius-ro-invoice.xml")
                .replace("<cbc:CityName>SECTOR1</cbc:CityName>", "<cbc:CityName>Bucuresti</cbc:CityName>");

        Outcome outcome = validate(document);

        assertEquals("Ro1p0p1UI.vdc", outcome.configuration());
        assertFalse(outcome.report().isIsValid());
        assertEquals(List.of(ResourceBundle.getBundle("Lang", Locale.US).getString("BR-RO-100")), outcome.errors());
    }

    @Test
    void allFiftyOneConfigurationsLoadAndAreListed() throws Exception {
        XMLValitool valitool = new XMLValitool();

        Map<?, ?> configurations = (Map<?, ?>) valitool.GetConfigurationSet();
        List<String> names = valitool.GetConfigurationNames();

        assertEquals(51, configurations.size());
        assertEquals(51, names.size());
        assertEquals(configurations.keySet(), new HashSet<>(names));
        assertTrue(names.containsAll(UBL_CONFIGURATIONS));
    }
}
