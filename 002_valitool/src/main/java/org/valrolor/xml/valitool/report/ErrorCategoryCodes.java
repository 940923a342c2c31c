package org.valrolor.xml.valitool.report;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Error categories of the validation report
 */
@XmlType(name = "ErrorCategoryCodes")
@XmlEnum
public enum ErrorCategoryCodes {

    /**
     * error category if something like exception. 0 does get also not used from other methods so it can not be confused.
     */
    @XmlEnumValue("0")
    System_Error("0"),
    /**
     * Testcase pdf1001, ...
     */
    @XmlEnumValue("1000")
    PDF_Error("1000"),
    /**
     * Testcase pdf2001, ...
     */
    @XmlEnumValue("2000")
    Embedding_Error("2000"),
    /**
     * Testcase xml3001, ... from schematron (all errors, no warnings!)
     */
    @XmlEnumValue("3000")
    XML_Error("3000"),
    /**
     * Testcase targetsystem4001; use case: check if data in xml fits the requirement of the target system (e.g. SAP); only errors available here (no warnings, no information as this does not fit in the target system, do not load); every element must be mandatory or not in the target system
     */
    @XmlEnumValue("4000")
    TargetSystem_Error("4000"),
    /**
     * Tescase Ust14.5xxx; just used by format check of VAT number (standalone, not directly visible by the user; not used when UST14Check is activated); use case: unterscheidung von "to much check" der xrechnung und eigentlichen fehlern.
     */
    @XmlEnumValue("5000")
    CheckUSt14Identity_Error("5000");
    /**
     * Categories are 0 and multiples of 1000. The codes in ErrorNumberCodes share the leading
     * digit, e.g. Codelist_Error "3004" with XML_Error "3000".
     */
    private final String value;

    ErrorCategoryCodes(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Only the exact strings "0", "1000" to "5000" in steps of 1000 map to a constant. "3001" or
     * null throws IllegalArgumentException with the input as message.
     */
    public static ErrorCategoryCodes fromValue(String v) {
        for (ErrorCategoryCodes c: ErrorCategoryCodes.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
