package org.valrolor.xml.valitool;

import java.util.logging.Logger;

public class Helpers_Globals {

    /**
     * Holds only static settings and is never instantiated.
     */
    private Helpers_Globals() {}

    /**
     * Version
     */
    public static final String XML_CHECKER_VERSION_INTERNAL = "2023-12-01:2p2309";
    /**
     * Unlike XML_CHECKER_VERSION_INTERNAL, this copy is not final and may be reassigned at
     * runtime.
     */
    public static String XML_CHECKER_VERSION = XML_CHECKER_VERSION_INTERNAL;
    /**
     * Relativer Pfad zur Lizenz-Datei
     */
    public static String LICENSE_PATH = "license";
    /**
     * Regulärer Dateiname der Lizenz-Datei
     */
    public static String LICENSE_FILENAME = "license.xml";
    public static String FILE_PATH = "testfiles";


    /**
     * Definiert, ob Statistiken genutzt werden
     */
    public static boolean ENABLE_STATISTICS = true;
    /**
     * Relativer Pfad für Speicherort der Statistik-Datei
     */
    public static String STATISTICS_PATH = "license";
    /**
     * Regulärer Dateiname des Statistik-Datei
     */
    public static String STATISTICS_FILENAME = "xml.valitool.stats.txt";

    private static final Logger LOG = Logger.getLogger(Helpers_Globals.class.getName());
}
