package org.valrolor.xml.valitool;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.valrolor.xml.valitool.configuration.configuration_ValidationConfigurationSet;
import org.valrolor.xml.valitool.report.ErrorTypeCodes;
import org.valrolor.xml.valitool.report.ValidationDetailsXMLType;
import org.valrolor.xml.valitool.report.ValidationReportType;
import org.valrolor.xml.valitool.report.ValidationReportWrapper;
import org.xml.sax.InputSource;

/** Sample documents of the test resources, and validators started behind the licence check. */
final class Samples {

    /** The guideline ID of the XRechnung 3.0 samples, which the tests swap for a configuration's own. */
    static final String XRECHNUNG_3_0 = "urn:cen.eu:en16931:2017#compliant#urn:xoev-de:kosit:standard:xrechnung_3.0";

    private Samples() {
    }

    static String sample(String name) throws IOException {
        try (InputStream in = Samples.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    static InputSource source(String document) {
        return new InputSource(new ByteArrayInputStream(document.getBytes(UTF_8)));
    }

    static ValidationReportWrapper wrapper(String languageCode) {
        ValidationReportWrapper wrapper = new ValidationReportWrapper();
        wrapper.getReport().setLanguageCode(languageCode);
        return wrapper;
    }

    /** As if a licence check had passed just now. */
    static XMLValitool behindLicenceCheck(XMLValitool valitool) throws ReflectiveOperationException {
        Field lastValidLic = XMLValitool.class.getDeclaredField("lastValidLic");
        lastValidLic.setAccessible(true);
        lastValidLic.setLong(valitool, System.currentTimeMillis());
        return valitool;
    }

    /** A validator without statistics, behind the licence check. */
    static XMLValitool validator() throws ReflectiveOperationException {
        XMLValitool valitool = new XMLValitool();
        valitool.DeActivateStatistics(false);
        return behindLicenceCheck(valitool);
    }

    /** The name of the configuration the validator applied last, or null. */
    static String appliedConfiguration(XMLValitool valitool) throws ReflectiveOperationException {
        Field applied = XMLValitool.class.getDeclaredField("appliedConfiguration");
        applied.setAccessible(true);
        configuration_ValidationConfigurationSet set = (configuration_ValidationConfigurationSet) applied.get(valitool);
        return set == null ? null : set.getCheckProfileName();
    }

    static ValidationReportType validate(XMLValitool valitool, String document, String languageCode) throws Exception {
        ValidationReportWrapper wrapper = wrapper(languageCode);
        valitool.validate(wrapper, source(document));
        return wrapper.getReport();
    }

    static ValidationReportType validate(String document) throws Exception {
        return validate(validator(), document, "en");
    }

    static List<ValidationDetailsXMLType> errors(ValidationReportType report) {
        return report.getValidationDetailsXML().getDetails().stream()
                .filter(d -> d.getErrorType() == ErrorTypeCodes.ERROR).collect(Collectors.toList());
    }

    static String describe(List<ValidationDetailsXMLType> details) {
        return details.stream().map(d -> d.getErrorNumber() + " " + d.getXPath() + ": " + d.getErrorDescription())
                .collect(Collectors.joining("\n"));
    }
}
