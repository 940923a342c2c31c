package org.valrolor.xml.valitool;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.stream.Location;
import org.valrolor.xml.valitool.report.ErrorCategoryCodes;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;
import org.valrolor.xml.valitool.report.ErrorTypeCodes;

/**
 * Validates one document while it is being read. The logical tests do not look back at the XML;
 * they rely on flags and amounts already collected in logicCheck and currentLineItem when an
 * element's path is reached.
 */
public class XMLValitool {
    private String currentInvoiceStandardURI;
    private String currentInvoiceSyntax;
    private boolean lastIndicatorValue;
    private Calculation_IncludedSupplyChainTradeLineItem currentLineItem;
    private Logichecks_Values logicCheck;
    private String licenseKey;
    /**
     * Time in milliseconds of the last License_OK; zero until the first successful check.
     */
    private long lastValidLic;

    //***********************Hier beginnen alle Logical Tests
    private void doLogicalTestBlock(String path, Location location) {
        // Only for the CrossIndustryDocument syntax is a reason code without a reason text
        // reported. UBL documents skip this rule.
        if (("CrossIndustryDocument".equals(currentInvoiceSyntax)) && (logicCheck.ReasonCodeSet) && (!logicCheck.ReasonTextSet)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BUSINESS_RULE_REASONCODE_WITHOUT_TEXT"), "", "", 0, "BUSINESS_RULE_REASONCODE_WITHOUT_TEXT");
        }

        //BR-AE-10,BR-E-10,BR-G-10,BR-IC-10,BR-O-10: tax categories AE, E, G, K and O need an exemption reason code or text
        if ((!logicCheck.ExemptionReasonCodeSet) && (!logicCheck.ExemptionReasonTextSet) && (path.endsWith("ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax") || path.endsWith("TaxSubtotal/cac:TaxCategory"))) {
            // lastHeaderTaxCategory must not be null when a tax element is reached, because a
            // switch on a null String throws NullPointerException. Categories not listed here need
            // no exemption reason.
            switch (logicCheck.lastHeaderTaxCategory) {
                case "AE":
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-AE-10"), "", "", 0, "BR-AE-10");
                    break;
                case "E":
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-E-10"), "", "", 0, "BR-E-10");
                    break;
                case "G":
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-G-10"), "", "", 0, "BR-G-10");
                    break;
                case "K":
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-IC-10"), "", "", 0, "BR-IC-10");
                    break;
                case "O":
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-O-10"), "", "", 0, "BR-O-10");
                    break;
            }
        }

        //BR-IG-10, BR-IP-10, BR-S-10, BR-Z-10: tax categories L, M, S and Z must not have an exemption reason code or text
        //CEF-VATEX-1: for AE, E, G, K and O the exemption reason code must fit the tax category
        if ((logicCheck.ExemptionReasonCodeSet) || (logicCheck.ExemptionReasonTextSet)) {
            if (path.endsWith("ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax") || path.endsWith("TaxSubtotal/cac:TaxCategory")) {
                switch (logicCheck.lastHeaderTaxCategory) {
                    case "L":
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-IG-10"), "", "", 0, "BR-IG-10");
                        break;
                    case "M":
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-IP-10"), "", "", 0, "BR-IP-10");
                        break;
                    case "S":
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-S-10"), "", "", 0, "BR-S-10");
                        break;
                    case "Z":
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-Z-10"), "", "", 0, "BR-Z-10");
                        break;
                    case "AE":
                        if (logicCheck.ExemptionReasonCodeSet && (!"VATEX-EU-AE".equals(logicCheck.LastExemptionReasonCode))) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, MessageFormat.format(Helpers_Internals.RESOURCES.getString("CEF-VATEX-1"), logicCheck.LastExemptionReasonCode, logicCheck.lastHeaderTaxCategory), "", "", 0, "CEF-VATEX-1");
                        }
                        break;
                    case "E":
                        // For E, a code reserved for AE, G, K or O is rejected. The test is a
                        // substring search in the joined list, so any other code passes.
                        if (logicCheck.ExemptionReasonCodeSet && ("VATEX-EU-AE,VATEX-EU-G,VATEX-EU-IC,VATEX-EU-O".contains(logicCheck.LastExemptionReasonCode))) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, MessageFormat.format(Helpers_Internals.RESOURCES.getString("CEF-VATEX-1"), logicCheck.LastExemptionReasonCode, logicCheck.lastHeaderTaxCategory), "", "", 0, "CEF-VATEX-1");
                        }
                        break;
                    case "G":
                        if (logicCheck.ExemptionReasonCodeSet && (!"VATEX-EU-G".equals(logicCheck.LastExemptionReasonCode))) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, MessageFormat.format(Helpers_Internals.RESOURCES.getString("CEF-VATEX-1"), logicCheck.LastExemptionReasonCode, logicCheck.lastHeaderTaxCategory), "", "", 0, "CEF-VATEX-1");
                        }
                        break;
                    case "K":
                        if (logicCheck.ExemptionReasonCodeSet && (!"VATEX-EU-IC".equals(logicCheck.LastExemptionReasonCode))) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, MessageFormat.format(Helpers_Internals.RESOURCES.getString("CEF-VATEX-1"), logicCheck.LastExemptionReasonCode, logicCheck.lastHeaderTaxCategory), "", "", 0, "CEF-VATEX-1");
                        }
                        break;
                    case "O":
                        if (logicCheck.ExemptionReasonCodeSet && (!"VATEX-EU-O".equals(logicCheck.LastExemptionReasonCode))) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, MessageFormat.format(Helpers_Internals.RESOURCES.getString("CEF-VATEX-1"), logicCheck.LastExemptionReasonCode, logicCheck.lastHeaderTaxCategory), "", "", 0, "CEF-VATEX-1");
                        }
                        break;
                }
            }
        }
        //BR-CO-19
        if (logicCheck.HeaderBillingPeriodPresent) {
            if ((!logicCheck.BillingPeriodStartSet) && (!logicCheck.BillingPeriodEndSet)) {
                if (path.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod") || path.endsWith("Invoice/cac:InvoicePeriod") || path.endsWith("CreditNote/cac:InvoicePeriod")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-19"), "", "", 0, "BR-CO-19");
                }
            }
        }
        //BR-CO-20
        if (logicCheck.LineBillingPeriodPresent) {
            if ((!logicCheck.LineBillingPeriodStartSet) && (!logicCheck.LineBillingPeriodEndSet)) {
                if (path.endsWith("LineTradeSettlement/ram:BillingSpecifiedPeriod") || path.endsWith("cac:InvoiceLine/cac:InvoicePeriod") || path.endsWith("cac:CreditNoteLine/cac:InvoicePeriod")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-20"), "", "", 0, "BR-CO-20");
                }
            }
        }

        //
        //BR-CO21/22 Each Document level allowance (BG-20) and Document level charge (BG-21) shall contain a Document level allowance or charge reason code (BT-98) or a Document level allowance or charge reason (BT-97).
        //

        //if we have neither code nor text but we've reached either allowance:
        if ((!logicCheck.ReasonCodeSet) && (!logicCheck.ReasonTextSet) && (path.endsWith("HeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge")
                || path.endsWith("Invoice/cac:AllowanceCharge") || path.endsWith("CreditNote/cac:AllowanceCharge"))) {
            // lastIndicatorValue holds the charge indicator read last. It must already belong to
            // this allowance/charge when its path is reached, or the wrong rule number is
            // reported.
            if (lastIndicatorValue) {
                //Charge
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-22"), "", "", 0, "BR-CO-22");
            } else {
                //Allowance
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-21"), "", "", 0, "BR-CO-21");
            }
        }

        //
        //BR-CO23/24 Each line level allowance and line level charge shall contain a reason code or a reason.
        //
        //if we have neither code nor text but we've reached either allowance:
        if ((!logicCheck.LineReasonCodeSet) && (!logicCheck.LineReasonTextSet) && (path.endsWith("LineTradeSettlement/ram:SpecifiedTradeAllowanceCharge")
                || path.endsWith("cac:InvoiceLine/cac:AllowanceCharge") || path.endsWith("cac:CreditNoteLine/cac:AllowanceCharge"))) {
            if (lastIndicatorValue) {
                //Charge
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-24"), "", "", 0, "BR-CO-24");
            } else {
                //Allowance
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-23"), "", "", 0, "BR-CO-23");
            }
        }

        //
        //ZF-02 Kommentar "Omit for extended profile"
        //

        if ((path.endsWith("GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:Reason"))
                && (!(currentInvoiceStandardURI.contains("extended")))) {
            // Add error if Charge reason present in gross prices and not extended profile
            add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BadInteroperability_Information,
                    location, path, Helpers_Internals.RESOURCES.getString("ERR-ZF-02"),
                    "", "", 0, "ERR-ZF-02");

        }

        //ZF-03: seller legal organization without scheme ID on invoices issued before 1 July 2020 (not for factur-x or xrechnung)
        if (!currentInvoiceStandardURI.contains("factur-x") && !currentInvoiceStandardURI.contains("xrechnung") && path.endsWith("SellerTradeParty/ram:SpecifiedLegalOrganization") && (!logicCheck.SellerLegalSchemeIDSet) && (logicCheck.IssueDateTime != null)) {
            // Only issue dates strictly before 1 July 2020 are reported. The comparison ignores
            // the time of day, so an issue at any time on 1 July is not reported.
            if (Helpers_Internals.compareDateWithoutTime(logicCheck.IssueDateTime, new GregorianCalendar(2020, Calendar.JULY, 1)) < 0) {
                add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BadInteroperability_Information,
                        location, path, Helpers_Internals.RESOURCES.getString("ERR-ZF-03"),
                        "", "", 0, "ERR-ZF-03");
            }
        }

        //ZF-04: postal address of the buyer's legal organization outside the extended and xrechnung profiles
        if (path.endsWith("BuyerTradeParty/ram:SpecifiedLegalOrganization/ram:PostalTradeAddress")
                && (!(currentInvoiceStandardURI.contains("extended"))) && (!(currentInvoiceStandardURI.contains("xrechnung")))) {

            add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BadInteroperability_Information,
                    location, path, Helpers_Internals.RESOURCES.getString("ERR-ZF-04"),
                    "", "", 0, "ERR-ZF-04");
        }
        //ZF-05: gross price element in the basic profile
        boolean GrossAMountFound = path.endsWith("GrossPriceProductTradePrice");
        // Unlike the other profile tests, this one requires the URI to end with "basic", not just
        // contain it.
        if (GrossAMountFound && currentInvoiceStandardURI.endsWith("basic")) {
            add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BadInteroperability_Information,
                    location, path, Helpers_Internals.RESOURCES.getString("ERR-ZF-05"),
                    "", "", 0, "ERR-ZF-05");
        }

        //if we have an UBL tax total node and no subtotal, add this to an error counter
        if (currentInvoiceSyntax.startsWith("UBL") && path.endsWith("cac:TaxTotal")) {
            // One TaxTotal without a TaxSubtotal must not stop validation, so it is only counted
            // here. Each such occurrence adds one.
            if (!logicCheck.isPresentTaxSubtotal) {
                //remember that we had a TaxTotal without a TaxSubtotal. But we can have multiple occurrences
                logicCheck.TaxTotalWithoutSubtotal++;
            }
        }
        // Line totals are tracked per nesting level of InvoiceLine/SubInvoiceLine. currentLevel
        // holds the level of the previous line, so moving to a shallower level closes the deeper
        // group.
        if (path.endsWith("cac:InvoiceLine") || path.endsWith("cac:SubInvoiceLine")) {

            HashMap<Integer, BigDecimal> levelledLineTotalAmount = currentLineItem.tradeSettlement.summation.LevelledLineTotalAmount;
            HashMap<Integer, BigDecimal> lastLevelledLineTotalAmount = currentLineItem.tradeSettlement.summation.lastLevelledLineTotalAmount;
            HashMap<Integer, Boolean> hasSiblingLevelledLineTotalAmount = currentLineItem.tradeSettlement.summation.hasSiblingLevelledLineTotalAmount;

            int loite = currentLineItem.tradeSettlement.summation.GetLineItemLevel(path);

            int currSLI = currentLineItem.tradeSettlement.summation.currentLevel;

            // stepping out of a deeper line level
            if (loite < currSLI) {

                //Look what we have collected at this level (may also be intermediate transactions!)
                BigDecimal lastSLIAmount = levelledLineTotalAmount.getOrDefault(currSLI, BigDecimal.ZERO);
                //And compare it against what was declared
                BigDecimal referenceAmount = levelledLineTotalAmount.getOrDefault(loite, BigDecimal.ZERO);
                //if the reference level has siblings, compare against the amount of the last one

                if (hasSiblingLevelledLineTotalAmount.getOrDefault(loite, false)) {
                    referenceAmount = lastLevelledLineTotalAmount.getOrDefault(loite, BigDecimal.ZERO);
                }

                // compareTo ignores scale, so 50.0 and 50.00 count as equal where
                // BigDecimal.equals would not. Example: sublines 30.00 + 20.00 collected at level
                // 2 against 50 declared at level 1 give no error; against 45 they give BR-DEX-02.
                // A level with no entry counts as zero.
                if (lastSLIAmount.compareTo(referenceAmount) != 0) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-DEX-02"), "", "", 0, "BR-DEX-02");
                }
                //then, remove the data of the level we left, so that the next group at that level starts fresh
                levelledLineTotalAmount.remove(currSLI);
                lastLevelledLineTotalAmount.remove(currSLI);
                hasSiblingLevelledLineTotalAmount.remove(currSLI);
            }

            // Updated for every line, deeper, equal or shallower, so the next line is compared
            // against this one's level.
            currentLineItem.tradeSettlement.summation.currentLevel = loite;
        }
    }

    private boolean isValidLicense() throws LicenseException {
        // Returns true when the document may be validated. Within 120000 ms (two minutes) of the
        // last License_OK, no check is made and only the usage count is raised; otherwise the
        // licence service is asked again.
        String errMsg = "";
        final long CHECK_INT_MS = 120000;
        final long lastCheckIntervalMs = this.lastValidLic + CHECK_INT_MS;

        // lastValidLic starts at 0, so the first call always reaches the service. A
        // License_Warning never refreshes lastValidLic, so while it lasts every call checks again.
        if (lastCheckIntervalMs > System.currentTimeMillis()) {
            LicenseService.addLicenseCount(this.licenseKey);

            return true;
        }

        LicenseCheckResult result = LicenseService.checkLicense(licenseKey);
        switch (result.reason) {
            case INVALID_LICENSEKEY:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_KEY");
                break;
            case INVALID_LICENSEFILE:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCEFILE");
                break;
            case INVALID_DOMAIN:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENSE_DOMAINMATCH");
                break;
            case LICENSE_DEACTIVATED:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_DEACTIVATED");
                break;
            case DEMOLICENSE_TIMEOUT:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_DEMO_EXCEEDED");
                break;
            case LICENSE_TIMEOUT:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_EXCEEDED");
                break;
            case LICENSEFILE_MISMATCH:
                errMsg = Helpers_Internals.RESOURCES.getString("WRONG_KEY_IN_FILE");
                break;
            case NO_CONNECTION:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_NO_CONNECTION");
                break;
            case RESPONSE_ERROR:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_CONFIG");
                break;
            case LIMIT_EXCEEDED:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_LIMIT_EXCEEDED");
                break;
            case MULTIPLE_INSTALL:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_MULTIPLE_INSTALL");
                break;
            case OFFLINE_VALIDATED:
            case VALID:
                errMsg = "";
                break;
            default:
                // An unlisted reason throws instead of returning false, carrying the enum name as
                // its message.
                throw new LicenseException(result.reason.name());
        }

        boolean isVaild = true;

        // The status decides the result, not the reason. License_OK clears any reason text. A
        // warning is reported but still returns true. Every other status reports an error and
        // returns false.
        switch (result.status) {
            case License_OK:
                errMsg = "";
                // Only this branch starts a new two-minute window in which calls skip the service.
                lastValidLic = System.currentTimeMillis();
                break;
            case License_Warning:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_WARNING") + "\n" + errMsg;
                // Licence entries carry a null location and an empty path because they belong to
                // no element of the document.
                add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.System_Error,
                                ErrorNumberCodes.IO_Error, null, "", errMsg, "", "",
                                0, "INVALID_LICENCE_WARNING");
                break;
            default:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_ERROR") + "\n" + errMsg;
                add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.System_Error,
                                ErrorNumberCodes.IO_Error, null, "", errMsg, "", "",
                                0, "INVALID_LICENCE_ERROR");
                isVaild = false;
                break;
        }

        return isVaild;
    }

    /**
     * Every syntax in the set must match. An empty set matches.
     */
    private boolean schemaFilterMatch(HashSet<String> schemaMatchList) {
        boolean result = true;

        for (String syntax : schemaMatchList) {
            result = result && schemaFilterMatch(syntax);
        }

        return result;
    }

    private boolean schemaTest(String schemaPath) {
        return true;
    }

    private boolean schemaFilterMatch(String syntax) {
        return true;
    }

}
