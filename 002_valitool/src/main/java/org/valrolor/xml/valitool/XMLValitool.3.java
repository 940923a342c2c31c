package org.valrolor.xml.valitool;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.stream.Location;

import org.valrolor.xml.valitool.configuration.ConfigurationErrorException;
import org.valrolor.xml.valitool.configuration.ConfigurationTestException;
import org.valrolor.xml.valitool.configuration.configuration_ValidationConfigurationSet;
import org.valrolor.xml.valitool.configuration.configuration_XMLProfileType;
import org.valrolor.xml.valitool.configuration.configuration_XMLTypeCode;
import org.valrolor.xml.valitool.report.ErrorCategoryCodes;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;
import org.valrolor.xml.valitool.report.ErrorTypeCodes;
import org.valrolor.xml.valitool.report.ValidationDetailsXMLType;
import org.valrolor.xml.valitool.report.ValidationReportType;

public class XMLValitool {

    public ValidationReportType report;
    private String currentInvoiceSyntax;
    private boolean lastIndicatorValue;
    private String lastSchemeID;
    //Überprüfungseinstellungen
    private configuration_ValidationConfigurationSet appliedConfiguration;
    private HashMap<String, ArrayList<Helpers_XMLTest>> testMap;
    private HashMap<String, HashSet<Helpers_xPathTest>> testSchema;
    private HashMap<String, String> schemaMap;
    private HashMap<String, ArrayList<Helpers_XMLMandatories>> mandatoryMap;
    //Array für die Profilgültigkeiten
    private final boolean[] profilesValid = new boolean[6];

    private Calculation_DocumentLevelSettlement currentDocumentLevelSettlement;
    private Logichecks_Values logicCheck;

    /**
     * Turns the Mandatory_Element_Check and Alternative_Element tests of one path into entries in
     * mandatoryMap, which the mandatory checks read later.
     */
    private void buildMandatory(String xPath) {
        //Mandatories bequem für die Mandatorychecks aufbereiten
        ArrayList<Helpers_XMLTest> tests = testMap.get(xPath);
        if (tests == null) {
            return;
        }
        String lastMandatoryXPath = "";
        String lastAlternativeXPath = "";
        boolean lastIndicator = false;
        String lastProfile = "";
        for (Helpers_XMLTest curTest : tests) {
            switch (curTest.getType()) {
                case Mandatory_Element_Check:
                case Alternative_Element:
                    boolean newAlternative = false;
                    ArrayList<Helpers_XMLMandatories> myMandatories = new ArrayList<>();
                    if (mandatoryMap.containsKey(xPath)) {
                        myMandatories = mandatoryMap.get(xPath);
                    }
                    Helpers_XMLMandatories myMandatory = new Helpers_XMLMandatories();
                    myMandatory.setProfile(curTest.getProfile());
                    myMandatory.setMandatory(curTest.getOption1());
                    // A test counts as an alternative when its type is Alternative_Element or when
                    // option2 is "ALTERNATIVE". The indicator is only set when option2 is exactly
                    // "true" or "false".
                    if (curTest.getType().equals(configuration_XMLTypeCode.Alternative_Element) || curTest.getOption2().equals("ALTERNATIVE")) {
                        newAlternative = true;
                        myMandatory.setAlternative(curTest.getOption3());
                        if (curTest.getOption2().equals("false")) {
                            myMandatory.setIndicator(false);
                        }
                        if (curTest.getOption2().equals("true")) {
                            myMandatory.setIndicator(true);
                        }
                    }
                    myMandatory.setMessage(curTest.getMessage());
                    if (curTest.getOption2().contains("WARNING")) {
                        myMandatory.setIsWarning(true);
                    }
                    // Skips a test that repeats the entry added just before it: same profile, same
                    // mandatory path, same alternative path and, for alternatives only, the same
                    // indicator. Duplicates that are not adjacent are still added.
                    if (lastProfile.equals(myMandatory.getProfile()) && lastMandatoryXPath.equals(myMandatory.getMandatory())
                            && lastAlternativeXPath.equals(myMandatory.getAlternative())
                            && (newAlternative == false || lastIndicator == myMandatory.getIndicator())) {
                        // This continue acts on the for loop, so the repeated test is never added
                        // and the last* values stay unchanged.
                        continue;
                    }
                    myMandatories.add(myMandatory);
                    // Stores the list again so that a list created on line 55 gets into the map.
                    // An existing list is already the mapped object.
                    mandatoryMap.put(xPath, myMandatories);
                    lastIndicator = myMandatory.getIndicator();
                    lastProfile = (myMandatory.getProfile() == null ? "" : myMandatory.getProfile());
                    lastMandatoryXPath = (myMandatory.getMandatory() == null ? "" : myMandatory.getMandatory());
                    lastAlternativeXPath = (myMandatory.getAlternative() == null ? "" : myMandatory.getAlternative());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the value-level tests for one node or attribute value and its schema tests. Mandatory,
     * calculation and count checks are left to other code.
     */
    private void doValueTests(String xPath, String xPathValue, Location location, HashMap<String, String> parsedDocument,
            String nodeName, String attributeName) throws ConfigurationTestException, ConfigurationErrorException {
        String mapPath = xPath;
        ArrayList<Helpers_XMLTest> myTests = testMap.get(mapPath);
        // Paths with no schema mapping look up the "" key in testSchema.
        String mapPathSchema = schemaMap.get(mapPath);
        if (mapPathSchema == null) {
            mapPathSchema = "";
        }
        HashSet<Helpers_xPathTest> mySchemas = testSchema.get(mapPathSchema);
        // This return comes before the indicator and schemeID updates, so a node whose path has no
        // value tests and no schema tests never changes lastIndicatorValue or lastSchemeID.
        if (myTests == null && mySchemas == null) {
            return;
        }
        // These values carry over to later calls and are set before this node's own tests run.
        // Codelist and format checks on this node and on later nodes read them. Only the exact
        // text "true" sets the indicator; "1" or "TRUE" clear it.
        if (nodeName.endsWith("Indicator")) {
            lastIndicatorValue = "true".equals(xPathValue);
        }
        if (attributeName.endsWith("schemeID")) {
            lastSchemeID = xPathValue;
        }
        if (myTests != null) {
            for (Helpers_XMLTest myTest : myTests) {
                switch (myTest.getType()) {
                    case Mandatory_Element_Check:
                    case Alternative_Element:
                    case Calculation_Check:
                    case UNDEFINED:
                    case InvoiceStandardProfileUsage_Check:
                    case Schema_Check:
                    case ElementCount_Check:
                        break; //Mandatory-Checks werden insgesamt an anderer Stelle durchgeführt
                    case Codelist_Check:
                        // An empty option2 applies the codelist always. Otherwise the test runs
                        // only when option2 parsed as a boolean equals the last indicator value.
                        if ((isBlankString(myTest.getOption2()) || Boolean.parseBoolean(myTest.getOption2()) == lastIndicatorValue) && !checkCodelist(xPathValue, myTest.getOption1())) {
                            if (isBlankString(myTest.getMessage())) { //Hier handelt es sich um einen Standardfehler
                                addXMLError2Report(ErrorNumberCodes.Codelist_Error, location, xPath,
                                        MessageFormat.format(Helpers_Internals.RESOURCES.getString("WRONG_CODE_ERROR"), xPathValue, getProfiletext(myTest.getProfile())),
                                        nodeName, attributeName, 0, "WRONG_CODE_ERROR");
                            } else { //Eigene Message
                                // A custom message key that is not in the resources makes
                                // getString throw. The catch then reports the standard
                                // WRONG_CODE_ERROR instead.
                                try {
                                    if (myTest.getMessage().contains("-WARN")) {
                                        String myMessage = myTest.getMessage();
                                        // Cuts the 8-character suffix "-WARNING", so
                                        // "BR-X-WARNING" becomes the key "BR-X". A key that
                                        // contains "-WARN" but does not end in "-WARNING" is used
                                        // unchanged, still as a warning.
                                        if (myMessage.endsWith("-WARNING")) {
                                            myMessage = myMessage.substring(0, myMessage.length() - 8);
                                        }
                                        add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error,
                                                ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString(myMessage), nodeName, attributeName, 0, myMessage);
                                    } else {
                                        add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                                ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString(myTest.getMessage()), nodeName, attributeName, 0, myTest.getMessage());
                                    }
                                } catch (Exception myE) {
                                    addXMLError2Report(ErrorNumberCodes.Codelist_Error, location, xPath,
                                            MessageFormat.format(Helpers_Internals.RESOURCES.getString("WRONG_CODE_ERROR"), xPathValue, getProfiletext(myTest.getProfile())),
                                            nodeName, attributeName, 0, "WRONG_CODE_ERROR");
                                }
                            }
                        }
                        // With the last schemeID "0160", a value outside the codelist is still
                        // accepted if its GS1 check digit is valid.
                        if ("EDNA".equals(myTest.getOption2()) && !checkCodelist(xPathValue, myTest.getOption1())) {
                            if ("0160".equals(lastSchemeID)) {
                                if (!Helpers_Internals.checkGS1NumberCheckDigit(xPathValue)) {
                                    add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                            ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString(myTest.getMessage()), nodeName, attributeName, 0, myTest.getMessage());
                                }
                            } else {
                                add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                        ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString(myTest.getMessage()), nodeName, attributeName, 0, myTest.getMessage());
                            }
                        }

                        // A value found in "UNTDID 1001" but not in option1's list only gives a
                        // warning. Any other value gives BR-CL-01.
                        if ("XRECHNUNG".equals(myTest.getOption2()) && !checkCodelist(xPathValue, myTest.getOption1())) {
                            if (checkCodelist(xPathValue, "UNTDID 1001")) {
                                add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error,
                                        ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString(myTest.getMessage()), nodeName, attributeName, 0, myTest.getMessage());
                            } else {
                                add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                        ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString("BR-CL-01"), nodeName, attributeName, 0, "BR-CL-01");
                            }
                            // For UBL documents the value must also be in the invoice or credit
                            // note subset, chosen by whether the syntax name contains
                            // "creditnote". currentInvoiceSyntax must be non-null here.
                            if (currentInvoiceSyntax.startsWith("UBL")) {
                                if (currentInvoiceSyntax.toLowerCase().contains("creditnote")) {
                                    if (!checkCodelist(xPathValue, "UNTDID 1001ENCreditNote")) {
                                        add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                                ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString("VD-SYN-UBL-CN"), nodeName, attributeName, 0, "VD-SYN-UBL-CN");
                                    }
                                } else {
                                    if (!checkCodelist(xPathValue, "UNTDID 1001ENInvoice")) {
                                        add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                                ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString("VD-SYN-UBL-INV"), nodeName, attributeName, 0, "VD-SYN-UBL-INV");
                                    }
                                }
                            }
                        }
                        break;
                    case Format_Check:
                        String myTestOption2 = (myTest.getOption2() == null ? "" : myTest.getOption2());
                        // matches needs the whole value to fit the pattern, not just part of it.
                        if (!xPathValue.matches(myTest.getOption1())) {
                            String myMessage = "NUMBER_FORMAT_WARNING";
                            if (!isBlankString(myTest.getMessage())) {
                                myMessage = myTest.getMessage();
                            }
                            // When the last indicator was true, each BR message is swapped for its
                            // partner rule, for example BR-DEC-01 becomes BR-DEC-05.
                            if ("BR-DEC-01".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-DEC-05";
                            }
                            if ("BR-DEC-02".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-DEC-06";
                            }
                            if ("BR-DEC-24".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-DEC-27";
                            }
                            if ("BR-DEC-25".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-DEC-28";
                            }
                            if ("BR-RO-L1017".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-RO-L1018";
                            }
                            if ("BR-RO-L1022".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-RO-L1023";
                            }

                            // Needs logicCheck and currentDocumentLevelSettlement to be set.
                            // BR-DEC-13 becomes BR-DEC-15 when the tax currency equals the tax
                            // total currency.
                            if ("BR-DEC-13".equals(myMessage) && logicCheck.getTaxCurrencyCode().equals(currentDocumentLevelSettlement.monetarySummation.TaxTotalAmountCurrency)) {
                                myMessage = "BR-DEC-15";
                            }

                            if (myTestOption2.contains("WARNING")) {
                                // Format arguments are {0} the value, {1} the pattern and {2} the
                                // profile text.
                                add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error,
                                        ErrorNumberCodes.WrongFormat_Error, location, xPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString(myMessage), xPathValue, myTest.getOption1(), getProfiletext(myTest.getProfile())),
                                        nodeName, attributeName, 0, myMessage);
                            } else {
                                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, location, xPath,
                                        MessageFormat.format(Helpers_Internals.RESOURCES.getString(myMessage), xPathValue, myTest.getOption1(), getProfiletext(myTest.getProfile())),
                                        nodeName, attributeName, 0, myMessage);
                            }
                        }

                        // The check digit is tested even when the pattern matched, and it only
                        // gives a warning.
                        if ("GS1NUMBER".equals(myTestOption2) && !Helpers_Internals.checkGS1NumberCheckDigit(xPathValue)) {
                            addXMLWarning2Report(ErrorNumberCodes.WrongFormat_Error, location, xPath,
                                    MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-CHECKDIGIT_ERROR"), getProfiletext(myTest.getProfile())),
                                    nodeName, attributeName, 0, "VD-CHECKDIGIT_ERROR");
                        }
                        break;
                    case UST14_Check:
                        // This changes the caller's map, so later code reading parsedDocument no
                        // longer finds this path.
                        parsedDocument.remove(xPath);
                        break;
                    case MaxFieldLength_Check:
                        // option1 must be an integer, or parseInt throws out of this method. The
                        // limit counts chars, so "abcdef" with limit 5 fails.
                        if (xPathValue.length() > Integer.parseInt(myTest.getOption1())) {
                            // Without a profile this is a plain warning for profile 0. With a
                            // profile it is a target system error that marks that profile's slot
                            // invalid.
                            if (myTest.getProfile().equals(configuration_XMLProfileType.No_Profile.toString())) {
                                addXMLWarning2Report(ErrorNumberCodes.FieldLength_Error, location, xPath,
                                        MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-MAX_FIELDLENGTH_ERROR"), myTest.getOption1()),
                                        nodeName, attributeName, 0, "VD-MAX_FIELDLENGTH_ERROR");
                            } else {
                                add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.TargetSystem_Error,
                                        ErrorNumberCodes.FieldLengthTargetSystem_Error, location, xPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-MAX_FIELDLENGTH_ERROR"), myTest.getOption1()),
                                        nodeName, attributeName, myTest.getProfileInt(), "VD-MAX_FIELDLENGTH_ERROR");
                            }
                        }
                        break;
                    case XMLType_Check:
                        switch (myTest.getOption1()) {
                            case "xs:boolean":
                                // The lowercased value replaces xPathValue for the rest of this
                                // method, so later tests in the loop and the schema tests see
                                // "true" where the document had "TRUE".
                                xPathValue = xPathValue.toLowerCase();
                                if (xPathValue.equals("true")
                                        || xPathValue.equals("false")
                                        || xPathValue.equals("0")
                                        || xPathValue.equals("1")) {
                                } else {
                                    addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, location, xPath,
                                            Helpers_Internals.RESOURCES.getString("NO_BOOLEAN_ERROR"),
                                            nodeName, attributeName, 0, "NO_BOOLEAN_ERROR");
                                }
                                break;
                            case "xs:token":
                                // Rejects CR, LF and tab, a leading or trailing space, and two
                                // spaces in a row. A single inner space is allowed.
                                if (xPathValue.contains("\r")
                                        || xPathValue.contains("\n")
                                        || xPathValue.contains("\t")
                                        || xPathValue.startsWith(" ")
                                        || xPathValue.endsWith(" ")
                                        || xPathValue.contains("  ")) {
                                    addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, location, xPath,
                                            Helpers_Internals.RESOURCES.getString("NO_TOKEN_ERROR"),
                                            nodeName, attributeName, 0, "NO_TOKEN_ERROR");
                                }
                                break;
                            default:
                        }
                        break;
                    default:
                        // Any test type not listed above stops validation with a configuration
                        // error.
                        throw new ConfigurationTestException(myTest.getType().name());
                }
            }
        }
        if (mySchemas != null) {
            for (Helpers_xPathTest mySchema : mySchemas) {
                // Only tests whose filter matches are run. A failing test is always reported as an
                // error.
                if (schemaFilterMatch(mySchema.getFilter())) {
                    if (schemaTest(mySchema.getTest()) == false) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, xPath,
                                Helpers_Internals.RESOURCES.getString(mySchema.getMessage()), nodeName, attributeName, 0, mySchema.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Schreibt die Fehlermeldung in den Report
     *
     * @param errorType enthält den jeweiligen Fehlertyp (Error, Warning etc.)
     * @param errorCategory Gibt an, ob es ein XML-Fehler ist (Syntax), ein Mathefehler, ein Fehler beim Anreichen der Werte oder ein fachlicher Fehler
     * @param errorNumber Enumeration, mit der festgelegt wird, welcher Fehler vorlag
     * @param location Interface mit Infos über den Fehler
     * @param xPath XPath, auf dem der Fehler auftritt, gelegentlich wird es leer sein
     * @param description Fehlermeldung
     * @param nodeName Der gesamte Name des Knotens
     * @param attributeName Wie der Name sagt, falls das ein Attribut ist
     * @param profile profile in dem der fehler aufgetreten ist
     * @param messageKey Enthält den Code der Meldung für die Statistik
     */
    private void add2Report(ErrorTypeCodes errorType, ErrorCategoryCodes errorCategory, ErrorNumberCodes errorNumber,
            Location location, String xPath, String description, String nodeName, String attributeName, int profile, String messageKey) {
        String systemName = "system";
        if (appliedConfiguration != null) {
            systemName = appliedConfiguration.getCheckProfileName();
        }
        // Only ERROR marks the report invalid. Every other type counts as a warning, both in the
        // report and in the statistics.
        if (ErrorTypeCodes.ERROR.equals(errorType)) {
            report.setIsValid(false);
            report.getValidationDetailsXML().setIsValidXML(false);
            // profile indexes profilesValid, so it must lie in 0..5, or the call throws.
            profilesValid[profile] = false;
            if (!isBlankString(messageKey)) {
                // Statistics are kept per profile name, for example "Name-errors", and fall back
                // to "system-errors" without a configuration.
                Helpers_Statistics.AddCountStatistic(systemName + "-errors", messageKey);
            }
        } else {
            report.getValidationDetailsXML().setHasWarnings(true);
            if (!isBlankString(messageKey)) {
                Helpers_Statistics.AddCountStatistic(systemName + "-warnings", messageKey);
            }
        }
        // The detail flags only ever go from valid to invalid. Error numbers not listed here
        // change no flag.
        switch (errorNumber) {
            case Encoding_Error:
                report.getValidationDetailsXML().setIsValidEncoding(false);
                break;
            case MandatoryFieldMissing_Error:
            case WrongOccurrence_Error:
                report.getValidationDetailsXML().setIsValidSchema(false);
                break;
            case InvalidURI_Error:
                report.getValidationDetailsXML().setIsValidSchema(false);
                break;
            case Schemastructure_Error:
                report.getValidationDetailsXML().setIsValidSchema(false);
                break;
            case Namespace_Error:
                report.getValidationDetailsXML().setIsValidNamespaces(false);
                // Falscher Namespace = falsches Schema
                report.getValidationDetailsXML().setIsValidSchema(false);
                break;
            case CodeUsedWrong_Error:
            case Codelist_Error:
                report.getValidationDetailsXML().setIsValidCodelists(false);
                break;
        }
        ValidationDetailsXMLType addMe = new ValidationDetailsXMLType();
        // Numbering is 1-based and follows insertion order: the third detail gets 3.
        addMe.setErrorCounter(report.getValidationDetailsXML().getDetails().size() + 1);
        addMe.setErrorProfile(profile);
        addMe.setErrorType(errorType);
        addMe.setErrorCategory(errorCategory);
        // Location is optional. Without it the entry has no line number.
        if (location != null) {
            addMe.setLineNumber(BigInteger.valueOf(location.getLineNumber()));
        }
        addMe.setErrorDescription(description);
        addMe.setErrorNumber(errorNumber);
        // xPath, attributeName and nodeName must be non-null. Empty strings leave the field unset.
        if (!xPath.isEmpty()) {
            addMe.setXPath(xPath);
        }
        if (!attributeName.isEmpty()) {
            addMe.setAttributeName(attributeName);
        }
        if (!nodeName.isEmpty()) {
            addMe.setNodeName(nodeName);
        }
        report.getValidationDetailsXML().getDetails().add(addMe);
    }
    //Häufig gebrauchte Meldungen

    private void addXMLError2Report(ErrorNumberCodes errorNumber, Location location, String xPath, String description, String nodeName,
            String attributeName, int profile, String messageKey) {
        add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error, errorNumber, location, xPath, description, nodeName, attributeName, profile, messageKey);
    }
}
