package org.valrolor.xml.valitool;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valrolor.xml.valitool.Samples.behindLicenceCheck;
import static org.valrolor.xml.valitool.Samples.sample;
import static org.valrolor.xml.valitool.Samples.validate;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Usage statistics; the statistics file is loaded once a JVM, so this class runs in its own. */
class StatisticsTest {

    @Test
    void statisticsGoWhereSetEnvironmentSaysUnlessSwitchedOff(@TempDir Path dir) throws Exception {
        Path statistics = dir.resolve("not/yet/there");
        Path file = statistics.resolve(Helpers_Globals.STATISTICS_FILENAME);
        XMLValitool valitool = behindLicenceCheck(new XMLValitool());
        valitool.SetEnvironment(dir.toString(), dir.resolve("license").toString(), statistics.toString());

        valitool.DeActivateStatistics(false);
        validate(valitool, sample("cii-xrechnung-3.0.xml"), "en");
        assertFalse(Files.exists(file));

        valitool.DeActivateStatistics(true);
        validate(valitool, sample("cii-xrechnung-3.0.xml"), "en");
        String counts = Files.readString(file);
        assertTrue(counts.contains("xml.valitool.calls = 1"), counts);
        assertTrue(counts.contains("XRechnung3p0p0C.vdc-valid = 1"), counts);
    }
}
