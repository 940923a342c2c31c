/*
 * Keeps usage counters in an INI statistics file, each counter a property under a section. A
 * single-property count goes into four sections: totals, year, quarter and month. The list
 * overloads sort messages by prefix into warning, information or error counters. One Ini instance
 * is loaded on the first count and shared by all calls. Counts change only in memory until Store
 * writes them back.
 */
package org.valrolor.xml.valitool;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ini4j.Ini;

class Helpers_Statistics {

    private static Ini ini = null;

    /**
     * Evaluated once at class load, so the period sections stay fixed for the life of the process.
     */
    private static final Date TODAY = new Date();

    private static final String YEAR_SECTION = new SimpleDateFormat("yyyy").format(TODAY);
    private static final String MONTH_SECTION = new SimpleDateFormat("yyyyMM").format(TODAY);
    /**
     * Calendar months count from 0, so May (4) gives 4/3+1 = quarter 2.
     */
    private static final String QUARTER_SECTION = YEAR_SECTION + "Q" + (Calendar.getInstance().get(Calendar.MONTH) / 3 + 1);
    private static final String TOTAL_SECTION = "totals" ;

    private static final Logger LOG = Logger.getLogger(Helpers_Globals.class.getName());

    /**
     * Exceptions other than IOException end up here, and one failing section skips the sections
     * after it.
     */
    static void AddCountStatistic(String property) {
        
        if (!Helpers_Globals.ENABLE_STATISTICS) { return; }
        
        try {
            AddCountStatistic(TOTAL_SECTION, property);
            AddCountStatistic( YEAR_SECTION, property);
            AddCountStatistic(QUARTER_SECTION, property);
            AddCountStatistic(MONTH_SECTION, property);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Time-specific statistic could not be created.", e);
        }
        
    }
    
    static void AddCountStatistic(String section, String property) {
        
        if (!Helpers_Globals.ENABLE_STATISTICS) { return; }
        
        try {
            // The file is loaded once and reused. A missing file is created empty first, with its
            // folder, so that Ini can read it.
            if (ini == null) {
                File file = new File(Helpers_Globals.STATISTICS_PATH + File.separator + Helpers_Globals.STATISTICS_FILENAME);
                if (!file.exists()) {
                    file.getAbsoluteFile().getParentFile().mkdirs();
                    file.createNewFile();
                }
                ini = new Ini(file);
            }
            int oldValue = ini.get(section, property, int.class);
            ini.put(section, property, oldValue + 1);
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Error setting statistics file", e);
        }

    }
    
    static void Store() {
        
        // No count was ever recorded, so there is nothing to write.
        if (ini == null) { return; }
        
        try {
            ini.store();
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "Error storing statistics file", e);
        }
        
    }

    /**
     * "[WARNING]" is 9 characters and "[INFORMATION]" is 13, so the substrings drop the prefix:
     * "[WARNING]X" counts property X in section "<section>-warnings". Any exception silently ends
     * the loop.
     */
    static void AddCountStatistic(String errorTypesSection, ArrayList<String> errorTypes) {

        try {
            for (String error : errorTypes) {
                if (error.startsWith("[WARNING]")) {
                    AddCountStatistic(errorTypesSection + "-warnings", error.substring(9));
                } else if (error.startsWith("[INFORMATION]")) {
                    AddCountStatistic(errorTypesSection + "-information", error.substring(13));
                } else {
                    AddCountStatistic(errorTypesSection + "-errors", error);
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Warnings and errors become property names counted in the four period sections. Information
     * keeps the single section "system-information" and uses the stripped text as its property.
     */
    static void AddCountStatistic(ArrayList<String> errorTypes) {

        try {
            for (String error : errorTypes) {
                if (error.startsWith("[WARNING]")) {
                    AddCountStatistic("system-warning-" + error.substring(9));
                } else if (error.startsWith("[INFORMATION]")) {
                    AddCountStatistic("system-information", error.substring(13));
                } else {
                    AddCountStatistic("system-error-" + error);
                }
            }
        } catch (Exception ignored) {
        }

    }
}
