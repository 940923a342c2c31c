package org.valrolor.xml.valitool.report;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * gets the error number (NOT the test case number)
 */
@XmlType(name = "ErrorNumberCodes")
@XmlEnum
public enum ErrorNumberCodes {

    /**
     * pdf2000.1, pdf2000.2, .. consists of 2 layers (which are shown up to the user)
     * Embedding error Codes:
     *       File could not be found,
     *       IO Error,
     *       ...
     */
    @XmlEnumValue("0")
    IO_Error("0"),
    /**
     * pdf1001.1
     */
    @XmlEnumValue("1001")
    InvalidPDF_Error("1001"),
    /**
     * pdf1002.1
     */
    @XmlEnumValue("1002")
    InvalidPDFA3_Error("1002"),
    /**
     * pdf2001.1
     */
    @XmlEnumValue("2001")
    InvalidFileEmbedding2PDFGeneral_Error("2001"),
    /**
     * pdf2002.1
     */
    @XmlEnumValue("2002")
    InvalidFilenameUsed_Error("2002"),
    /**
     * pdf2003.1, ...
     * cases: InvalidFilenameUsed_Error, InvalidRelationshipType_Error, InvalidRelationshipType_ZUGFeRD1_Error, WrongProductionTool_Error
     */
    @XmlEnumValue("2003")
    InvalidXMPStructure_Error("2003"),
    /**
     * pdf2004.1
     */
    @XmlEnumValue("2004")
    XMPFilenameDoesNotMatchXMLFilename_Error("2004"),
    /**
     * pdf2005.1
     */
    @XmlEnumValue("2005")
    XMPVersionDoesNotMatchXMLVersion_Error("2005"),
    /**
     * pdf2006.1
     */
    @XmlEnumValue("2006")
    XMPConformanceDoesNotMatchXMLConformance_Error("2006"),
    /**
     * pdf2007.1
     */
    @XmlEnumValue("2007")
    XMPIsMissing_Error("2007"),
    /**
     * pdf2008.1
     */
    @XmlEnumValue("2008")
    InvalidFileEmbedding2PDF_Error("2008"),
    /**
     * pdf2009.1
     */
    @XmlEnumValue("2009")
    InvalidMIMEType_Error("2009"),
    /**
     * users which have more specific error messages which are directly coming from XSD schema.
     *
     * xml3000.1 (nodeName, lineNumber are set)
     */
    @XmlEnumValue("3001")
    Schemastructure_Error("3001"),
    /**
     * xml3000.2
     */
    @XmlEnumValue("3002")
    Namespace_Error("3002"),
    /**
     * xml3000.3
     */
    @XmlEnumValue("3003")
    Encoding_Error("3003"),
    /**
     * xml3000.4
     */
    @XmlEnumValue("3004")
    Codelist_Error("3004"),
    /**
     * xml3000.5
     */
    @XmlEnumValue("3005")
    Calculation_Error("3005"),
    /**
     * xml3000.6
     */
    @XmlEnumValue("3006")
    FieldLength_Error("3006"),
    /**
     * xml3000.7
     */
    @XmlEnumValue("3007")
    BusinessRule_Error("3007"),
    /**
     * xml3000.8
     */
    @XmlEnumValue("3008")
    MandatoryFieldMissing_Error("3008"),
    /**
     * xml3000.9
     */
    @XmlEnumValue("3009")
    FieldMustNotBeUsed_Error("3009"),
    /**
     * xml3000.10
     */
    @XmlEnumValue("3010")
    InvoiceStandardProfileConformance_Warning("3010"),
    /**
     * xml3000.11
     */
    @XmlEnumValue("3011")
    UST14_Warning("3011"),
    /**
     * xml3000.12
     */
    @XmlEnumValue("3012")
    InvalidURI_Error("3012"),
    /**
     * if min or max occurrence of the xsd has been setand it is not fitting
     *
     * xml3000.13
     */
    @XmlEnumValue("3013")
    WrongOccurrence_Error("3013"),
    /**
     * xml3000.14
     */
    @XmlEnumValue("3014")
    WrongFormat_Error("3014"),
    /**
     * xml3000.15
     */
    @XmlEnumValue("3015")
    WrongCurrencyUsage_Error("3015"),
    /**
     * xml3000.16
     */
    @XmlEnumValue("3016")
    CodeUsedWrong_Error("3016"),
    /**
     * xml3000.17
     */
    @XmlEnumValue("3017")
    BadInteroperability_Information("3017"),
    /**
     * xml3000.18
     */
    @XmlEnumValue("3018")
    QDT_Namespace_Warning("3018"),
    /**
     * targetsystem4001.1, value of child is longer than allowed;
     * This can be used in order to check fields in the target system.
     */
    @XmlEnumValue("4001")
    FieldLengthTargetSystem_Error("4001"),
    /**
     * value of child is missing, if the parent field is set
     */
    @XmlEnumValue("4002")
    MandatoryFieldMissingTargetSystem_Error("4002"),
    /**
     * ust14.5001 (e.g. number between 5 and 10 digits in country code DE or wrong checksum)
     */
    @XmlEnumValue("5001")
    InformationMismatch_Error("5001");
    /**
     * The code is kept as text, not a number. Ordering or range tests, such as everything from
     * 3001 to 3018, must compare constants or parse this value first.
     */
    private final String value;

    ErrorNumberCodes(String v) {
        value = v;
    }

    /**
     * Returns the code as written to XML, e.g. "3010" for
     * InvoiceStandardProfileConformance_Warning. This is the same text given in its XmlEnumValue.
     */
    public String value() {
        return value;
    }

    /**
     * Matches the stored string exactly. "3004" gives Codelist_Error, while "3000", "03004" or
     * "4003" have no constant and throw. IO_Error and System_Error both use "0", but each enum's
     * lookup only sees its own constants, so they never collide.
     */
    public static ErrorNumberCodes fromValue(String v) {
        for (ErrorNumberCodes c: ErrorNumberCodes.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // The message is the raw input, so a null argument reports "null".
        throw new IllegalArgumentException(v);
    }

}
