/*
 * Validates IBANs against per-country formats held in a static map, which is filled on first use.
 * Each map entry turns a compact pattern of three-character groups into an anchored regular
 * expression. checkIBAN strips separators and picks the entry by the first two characters. It then
 * requires a full regex match and a Helpers_Modulo97 checksum of 1. Unknown country codes,
 * including lower-case ones, are rejected before any checksum is computed.
 */
package org.valrolor.xml.valitool;

import java.util.HashMap;

/**
 * IBAN-Prüfung per regulärem Ausdruck und Modulo-97-Prüfsumme
 */
class Helpers_IBAN {


    /**
     * Keyed by upper-case country code. It is null until init runs, which checkIBAN triggers on
     * its first call.
     */
    static HashMap<String, ibans> iban_defs;

    static class ibans {

        private final String country;
        private final String reg;

        ibans(String country, int len, String pattern) {
            this.country = country;
            this.reg = this.parse(pattern);
        }

        String parse(String pattern) {
            // The \G lookbehind splits after every third character, so F04F04A12 becomes F04, F04
            // and A12. Each group is read as one letter followed by a two-digit count.
            String[] gs = pattern.split("(?<=\\G...)");
            // Every expression begins with the country code and two check digits.
            StringBuilder x = new StringBuilder("^" + this.country + "[0-9]{2}");
            for (String g : gs) {
                // The letter picks a character class and the remaining digits become its repeat
                // count. A letter not listed here adds no class.
                switch (g.substring(0, 1)) {
                    case "A" -> x.append("[0-9A-Za-z]");
                    case "B" -> x.append("[0-9A-Z]");
                    case "C" -> x.append("[A-Za-z]");
                    case "F" -> x.append("[0-9]");
                    case "L" -> x.append("[a-z]");
                    case "U" -> x.append("[A-Z]");
                    case "W" -> x.append("[0-9a-z]");
                    default -> {
                    }
                }
                x.append("{").append(g.substring(1)).append("}");
            }

            // Example: DE with F08F10 yields ^DE[0-9]{2}[0-9]{08}[0-9]{10}$, which is 22
            // characters in all.
            return x + "$";
        }

        boolean isValid(String iban) {
            // The regex runs first, so the checksum is computed only for strings with the right
            // shape and alphabet.
            return iban.matches(this.reg) && Helpers_Modulo97.checksum(iban) == 1;
        }
    }

    /**
     * Builds a new map holding every entry. Each regex string is built once here and reused on
     * every later check.
     */
    static void init() {
        iban_defs = new HashMap<>();
        iban_defs.put("AD", new ibans("AD", 24, "F04F04A12"));
        iban_defs.put("AE", new ibans("AE", 23, "F03F16"));
        iban_defs.put("AL", new ibans("AL", 28, "F08A16"));
        iban_defs.put("AO", new ibans("AO", 25, "F21"));
        iban_defs.put("AT", new ibans("AT", 20, "F05F11"));
        iban_defs.put("AZ", new ibans("AZ", 28, "U04A20"));
        iban_defs.put("BA", new ibans("BA", 20, "F03F03F08F02"));
        iban_defs.put("BE", new ibans("BE", 16, "F03F07F02"));
        iban_defs.put("BF", new ibans("BF", 27, "F23"));
        iban_defs.put("BG", new ibans("BG", 22, "U04F04F02A08"));
        iban_defs.put("BH", new ibans("BH", 22, "U04A14"));
        iban_defs.put("BI", new ibans("BI", 16, "F12"));
        iban_defs.put("BJ", new ibans("BJ", 28, "F24"));
        iban_defs.put("BR", new ibans("BR", 29, "F08F05F10U01A01"));
        iban_defs.put("CH", new ibans("CH", 21, "F05A12"));
        iban_defs.put("CI", new ibans("CI", 28, "U01F23"));
        iban_defs.put("CM", new ibans("CM", 27, "F23"));
        iban_defs.put("CR", new ibans("CR", 22, "F04F14"));
        iban_defs.put("CV", new ibans("CV", 25, "F21"));
        iban_defs.put("CY", new ibans("CY", 28, "F03F05A16"));
        iban_defs.put("CZ", new ibans("CZ", 24, "F04F06F10"));
        iban_defs.put("DE", new ibans("DE", 22, "F08F10"));
        iban_defs.put("DK", new ibans("DK", 18, "F04F09F01"));
        iban_defs.put("DO", new ibans("DO", 28, "U04F20"));
        iban_defs.put("DZ", new ibans("DZ", 24, "F20"));
        iban_defs.put("EE", new ibans("EE", 22, "F02F02F11F01"));
        iban_defs.put("ES", new ibans("ES", 24, "F04F04F01F01F10"));
        iban_defs.put("FI", new ibans("FI", 18, "F06F07F01"));
        iban_defs.put("FO", new ibans("FO", 18, "F04F09F01"));
        iban_defs.put("FR", new ibans("FR", 27, "F05F05A11F02"));
        iban_defs.put("GB", new ibans("GB", 22, "U04F06F08"));
        iban_defs.put("GE", new ibans("GE", 22, "U02F16"));
        iban_defs.put("GI", new ibans("GI", 23, "U04A15"));
        iban_defs.put("GL", new ibans("GL", 18, "F04F09F01"));
        iban_defs.put("GR", new ibans("GR", 27, "F03F04A16"));
        iban_defs.put("GT", new ibans("GT", 28, "A04A20"));
        iban_defs.put("HR", new ibans("HR", 21, "F07F10"));
        iban_defs.put("HU", new ibans("HU", 28, "F03F04F01F15F01"));
        iban_defs.put("IE", new ibans("IE", 22, "U04F06F08"));
        iban_defs.put("IL", new ibans("IL", 23, "F03F03F13"));
        iban_defs.put("IR", new ibans("IR", 26, "F22"));
        iban_defs.put("IS", new ibans("IS", 26, "F04F02F06F10"));
        iban_defs.put("IT", new ibans("IT", 27, "U01F05F05A12"));
        iban_defs.put("JO", new ibans("JO", 30, "A04F22"));
        iban_defs.put("KW", new ibans("KW", 30, "U04A22"));
        iban_defs.put("KZ", new ibans("KZ", 20, "F03A13"));
        iban_defs.put("LB", new ibans("LB", 28, "F04A20"));
        iban_defs.put("LC", new ibans("LC", 32, "U04F24"));
        iban_defs.put("LI", new ibans("LI", 21, "F05A12"));
        iban_defs.put("LT", new ibans("LT", 20, "F05F11"));
        iban_defs.put("LU", new ibans("LU", 20, "F03A13"));
        iban_defs.put("LV", new ibans("LV", 21, "U04A13"));
        iban_defs.put("MC", new ibans("MC", 27, "F05F05A11F02"));
        iban_defs.put("MD", new ibans("MD", 24, "U02A18"));
        iban_defs.put("ME", new ibans("ME", 22, "F03F13F02"));
        iban_defs.put("MG", new ibans("MG", 27, "F23"));
        iban_defs.put("MK", new ibans("MK", 19, "F03A10F02"));
        iban_defs.put("ML", new ibans("ML", 28, "U01F23"));
        iban_defs.put("MR", new ibans("MR", 27, "F05F05F11F02"));
        iban_defs.put("MT", new ibans("MT", 31, "U04F05A18"));
        iban_defs.put("MZ", new ibans("MZ", 25, "F21"));
        iban_defs.put("MU", new ibans("MU", 30, "U04F02F02F12F03U03"));
        iban_defs.put("NL", new ibans("NL", 18, "U04F10"));
        iban_defs.put("NO", new ibans("NO", 15, "F04F06F01"));
        iban_defs.put("PK", new ibans("PK", 24, "U04A16"));
        iban_defs.put("PL", new ibans("PL", 28, "F08F16"));
        iban_defs.put("PS", new ibans("PS", 29, "U04A21"));
        iban_defs.put("PT", new ibans("PT", 25, "F04F04F11F02"));
        iban_defs.put("QA", new ibans("QA", 29, "U04A21"));
        iban_defs.put("RO", new ibans("RO", 24, "U04A16"));
        iban_defs.put("RS", new ibans("RS", 22, "F03F13F02"));
        iban_defs.put("SA", new ibans("SA", 24, "F02A18"));
        iban_defs.put("SE", new ibans("SE", 24, "F03F16F01"));
        iban_defs.put("SI", new ibans("SI", 19, "F05F08F02"));
        iban_defs.put("SK", new ibans("SK", 24, "F04F06F10"));
        iban_defs.put("SM", new ibans("SM", 27, "U01F05F05A12"));
        iban_defs.put("SN", new ibans("SN", 28, "U01F23"));
        iban_defs.put("ST", new ibans("ST", 25, "F08F11F02"));
        iban_defs.put("TL", new ibans("TL", 23, "F03F14F02"));
        iban_defs.put("TN", new ibans("TN", 24, "F02F03F13F02"));
        iban_defs.put("TR", new ibans("TR", 26, "F05F01A16"));
        iban_defs.put("UA", new ibans("UA", 29, "F25"));
        iban_defs.put("VG", new ibans("VG", 24, "U04F16"));
        iban_defs.put("XK", new ibans("XK", 20, "F04F10F02"));

    }

    public static boolean checkIBAN(String iban) {

        // Removes spaces, dashes and any other non-alphanumeric characters, so input printed in
        // groups is checked as one string. Letters are not upper-cased.
        iban = iban.replaceAll("[^a-zA-Z0-9]","");

        // Protects the substring below from strings shorter than two characters, including input
        // that held only separators.
        if (iban.length() < 2) {
            return false;
        }

        String country = iban.substring(0,2);

        if (iban_defs == null) {
            Helpers_IBAN.init();
        }

        // The lookup is case-sensitive, so a lower-case country code is not found and fails here.
        if (!iban_defs.containsKey(country)) {
            return false;
        }

        return iban_defs.get(country).isValid(iban);
    }

}
