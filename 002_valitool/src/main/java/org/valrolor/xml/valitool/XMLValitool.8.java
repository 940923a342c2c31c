package org.valrolor.xml.valitool;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.Location;
import org.valrolor.xml.valitool.configuration.configuration_XMLProfileType;
import org.valrolor.xml.valitool.configuration.configuration_XMLTypeCode;
import org.valrolor.xml.valitool.report.ErrorCategoryCodes;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;
import org.valrolor.xml.valitool.report.ErrorTypeCodes;

/**
 * Per-document checks driven by the XPath of each value read. Results go into logicCheck and into
 * the report.
 */
public class XMLValitool {

    /**
     * Profile names as strings, compared with the toString() of configuration_XMLProfileType
     * values.
     */
    private final ArrayList<String> profiles2CheckList;
    private final DateFormat dateFormat;

    /**
     * Tested only by substring ("extended", "xrechnung") and by its last three characters as a
     * version.
     */
    private String currentInvoiceStandardURI;
    /**
     * Compared with "CrossIndustryInvoice" and "CrossIndustryDocument", and by the prefix "UBL".
     */
    private String currentInvoiceSyntax;
    private boolean lastIndicatorValue;

    // key = currentXPath, value = tests for that path
    private HashMap<String, ArrayList<Helpers_XMLTest>> testMap;
    private Logichecks_Values logicCheck;

    /**
     * Builds a new list and a new element object for every entry, so resetting counters on the
     * copy leaves the element objects in origin untouched.
     */
    private HashMap<String, ArrayList<Helpers_XMLElementCount>> CopyECM(
            HashMap<String, ArrayList<Helpers_XMLElementCount>> origin) {
        HashMap<String, ArrayList<Helpers_XMLElementCount>> currentECM = new HashMap<>(origin.size());
        for (Map.Entry<String, ArrayList<Helpers_XMLElementCount>> entry : origin.entrySet()) {
            ArrayList<Helpers_XMLElementCount> countList = entry.getValue();
            ArrayList<Helpers_XMLElementCount> currentCountList = new ArrayList<>(countList.size());
            for (Helpers_XMLElementCount elementTemp : countList) {
                currentCountList.add(new Helpers_XMLElementCount(elementTemp, false));
            }
            currentECM.put(entry.getKey(), currentCountList);
        }
        return currentECM;
    }

    /**
     * Keys and values are strings, so a shallow copy is already independent of origin.
     */
    private HashMap<String, String> CopyUST14(HashMap<String, String> origin) {
        return new HashMap<>(origin);
    }

    /**
     * Resets the counters for this path and, recursively, for every child path that has an entry
     * in ECM. currentXPath is reused as a buffer and cut back to the parent length before each
     * child is appended. On return it ends with the last child's path, so a caller that needs the
     * original must restore its length.
     */
    private void ResetCounterCurrentXPath(HashMap<String, ArrayList<Helpers_XMLElementCount>> ECM, StringBuilder currentXPath) {
        ArrayList<Helpers_XMLElementCount> countList = ECM.get(currentXPath.toString());
        if (countList == null) {
            return;
        }
        int currentlen = currentXPath.length();
        for (Helpers_XMLElementCount elementTemp : countList) {
            elementTemp.resetCount();
            currentXPath.setLength(currentlen);
            currentXPath.append("/").append(elementTemp.getName());
            ResetCounterCurrentXPath(ECM, currentXPath);
        }
    }

    /**
     * Returns -2 when no entry exists for the path, -1 when its test list is empty, and -3 when no
     * Schema_Check test is present. Otherwise it returns the ordinal of the first Schema_Check
     * test.
     */
    private int getOrdinalForPath(String currentXPath) {
        if (!testMap.containsKey(currentXPath)) {
            return -2;
        }

        ArrayList<Helpers_XMLTest> list = testMap.get(currentXPath);
        if (list.isEmpty()) {
            return -1;
        }

        for (Helpers_XMLTest test : list) {
            if (test.getType() == configuration_XMLTypeCode.Schema_Check) {
                return test.getOrdinal();
            }
        }
        return -3;
    }

    private void doLogicalTest(String currentXPath, String currentElementValue, Location eventLocation, String elementQName) {

        // The date is parsed with the format from the preceding @format. A parse failure is
        // signalled through DateError, not an exception. The message formats the returned
        // calendar, so this relies on SetDate returning a calendar even when it sets DateError.
        if (currentXPath.endsWith("ExchangedDocument/ram:IssueDateTime/udt:DateTimeString")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.IssueDateTime = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "IssueDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.IssueDateTime.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
            // Both basis dates start out as the same calendar object as the issue date. A
            // BasisDateTime element read later replaces one of them.
            logicCheck.BasisDateDiscount = logicCheck.IssueDateTime;
            logicCheck.BasisDatePenalty = logicCheck.IssueDateTime;
        }
        // tempFormat is shared by all cross-industry dates. The @format attribute must be handled
        // before the date text it qualifies. Whatever format was read last applies to the next
        // such date.
        if (currentXPath.endsWith("ExchangedDocument/ram:IssueDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        // UBL dates always use the "xml" format. That value stays in tempFormat until the next
        // @format replaces it.
        if (currentXPath.endsWith("CreditNote/cbc:IssueDate") || currentXPath.endsWith("Invoice/cbc:IssueDate")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.tempFormat = "xml";
            logicCheck.DateError = false;
            logicCheck.IssueDateTime = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "IssueDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.IssueDateTime.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
            logicCheck.BasisDateDiscount = logicCheck.IssueDateTime;  //default if no BasisDate specified
            logicCheck.BasisDatePenalty = logicCheck.IssueDateTime;
        }
        if (currentXPath.endsWith("BuyerTradeParty/ram:PostalTradeAddress/ram:CountryID")
            || currentXPath.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PostalAddress/cac:Country/cbc:IdentificationCode")) {
            logicCheck.BuyerCountryCode = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:PostalTradeAddress/ram:CountryID")
            || currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PostalAddress/cac:Country/cbc:IdentificationCode")) {
            logicCheck.SellerCountryCode = currentElementValue;
        }
        if (currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PostalAddress/cbc:CountrySubentity")
            || currentXPath.endsWith("ram:SellerTradeParty/ram:PostalTradeAddress/ram:CountrySubDivisionName")) {
            logicCheck.SellerCountrySubentity = currentElementValue;
        }
        if (currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PostalAddress/cbc:CityName")
            || currentXPath.endsWith("ram:SellerTradeParty/ram:PostalTradeAddress/ram:CityName")) {
            logicCheck.SellerCityName = currentElementValue;
        }
        if (currentXPath.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PostalAddress/cbc:CountrySubentity")
            || currentXPath.endsWith("ram:BuyerTradeParty/ram:PostalTradeAddress/ram:CountrySubDivisionName")) {
            logicCheck.BuyerCountrySubentity = currentElementValue;
        }
        if (currentXPath.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PostalAddress/cbc:CityName")
            || currentXPath.endsWith("ram:BuyerTradeParty/ram:PostalTradeAddress/ram:CityName")) {
            logicCheck.BuyerCityName = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTaxRepresentativeTradeParty/ram:PostalTradeAddress/ram:CountryID")
            || currentXPath.endsWith("cac:TaxRepresentativeParty/cac:PostalAddress/cac:Country/cbc:IdentificationCode")) {
            logicCheck.TaxRepCountryCode = currentElementValue;
        }
        if (currentXPath.endsWith("cac:TaxRepresentativeParty/cac:PostalAddress/cbc:CountrySubentity")
            || currentXPath.endsWith("SellerTaxRepresentativeTradeParty/ram:PostalTradeAddress/ram:CountrySubDivisionName")) {
            logicCheck.TaxRepCountrySubentity = currentElementValue;
        }
        if (currentXPath.endsWith("cac:TaxRepresentativeParty/cac:PostalAddress/cbc:CityName")
            || currentXPath.endsWith("SellerTaxRepresentativeTradeParty/ram:PostalTradeAddress/ram:CityName")) {
            logicCheck.TaxRepCityName = currentElementValue;
        }
        if (currentXPath.endsWith("ShipToTradeParty/ram:PostalTradeAddress/ram:CountryID")
            || currentXPath.endsWith("cac:DeliveryLocation/cac:Address/cac:Country/cbc:IdentificationCode")) {
            logicCheck.DeliverCountryCode = currentElementValue;
        }
        if (currentXPath.endsWith("cac:DeliveryLocation/cac:Address/cbc:CountrySubentity")
            || currentXPath.endsWith("ShipToTradeParty/ram:PostalTradeAddress/ram:CountrySubDivisionName")) {
            logicCheck.DeliverCountrySubentity = currentElementValue;
        }
        if (currentXPath.endsWith("cac:DeliveryLocation/cac:Address/cbc:CityName")
            || currentXPath.endsWith("ShipToTradeParty/ram:PostalTradeAddress/ram:CityName")) {
            logicCheck.DeliverCityName = currentElementValue;
        }
        // Reads the same values as DeliverCountryCode into a second field.
        if (currentXPath.endsWith("cac:Delivery/cac:DeliveryLocation/cac:Address/cac:Country/cbc:IdentificationCode")
            || currentXPath.endsWith("ShipToTradeParty/ram:PostalTradeAddress/ram:CountryID")) {
            logicCheck.ShipToCountry = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:ID")
            || currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyIdentification/cbc:ID")) {
            logicCheck.seller.ID = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:GlobalID")) {
            logicCheck.seller.GlobalID = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:Name")
            || currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyLegalEntity/cbc:RegistrationName")) {
            logicCheck.seller.Name = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:SpecifiedLegalOrganization/ram:ID")
            || currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyLegalEntity/cbc:CompanyID")) {
            logicCheck.seller.LegalID = currentElementValue;
        }
        if (currentXPath.endsWith("PayeeTradeParty/ram:ID")
            || currentXPath.endsWith("cac:PayeeParty/cac:PartyIdentification/cbc:ID")) {
            logicCheck.payee.ID = currentElementValue;
        }
        if (currentXPath.endsWith("PayeeTradeParty/ram:Name")
            || currentXPath.endsWith("cac:PayeeParty/cac:PartyName/cbc:Name")) {
            logicCheck.payee.Name = currentElementValue;
        }
        if (currentXPath.endsWith("PayeeTradeParty/ram:SpecifiedLegalOrganization/ram:ID")
            || currentXPath.endsWith("cac:PayeeParty/cac:PartyLegalEntity/cbc:CompanyID")) {
            logicCheck.payee.LegalID = currentElementValue;
        }
        //store the header delivery date for later checks on line item level
        if (currentXPath.endsWith("HeaderTradeDelivery/ram:ActualDeliverySupplyChainEvent/ram:OccurrenceDateTime/udt:DateTimeString")
            || currentXPath.endsWith("ApplicableSupplyChainTradeDelivery/ram:ActualDeliverySupplyChainEvent/ram:OccurrenceDateTime/udt:DateTimeString")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.LeistungsdatumKopf = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "ActualDeliveryDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.LeistungsdatumKopf.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        // The suffix has no header prefix, so it also sets the format for line-level delivery
        // dates.
        if (currentXPath.endsWith("ram:ActualDeliverySupplyChainEvent/ram:OccurrenceDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        //UBL
        if (currentXPath.endsWith("cbc:ActualDeliveryDate")) {
            logicCheck.tempFormat = "xml";
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.LeistungsdatumKopf = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "ActualDeliveryDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.LeistungsdatumKopf.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        if (currentXPath.endsWith("ExchangedDocument/ram:TypeCode")
            || currentXPath.endsWith("InvoiceTypeCode")
            || currentXPath.endsWith("CreditNoteTypeCode")) {
            logicCheck.InvoiceType = currentElementValue;
        }
        if (currentXPath.endsWith("InvoiceReferencedDocument/ram:IssuerAssignedID")
            || currentXPath.endsWith("InvoiceDocumentReference/cbc:ID")) {
            logicCheck.PrecedingInvoiceID = currentElementValue;
        }
        //negative prices are reported as errors
        if (currentXPath.endsWith("ram:NetPriceProductTradePrice/ram:ChargeAmount")
            || currentXPath.endsWith("Price/cbc:PriceAmount")) {
            // The leading "-" marks the price as negative, so "-0" is reported too.
            if (currentElementValue.startsWith("-")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-27") + Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_NEGATIVE_PRICE"), "", "", 0, "BR-27");
            }
        }
        if (currentXPath.endsWith("ram:GrossPriceProductTradePrice/ram:ChargeAmount")
            || currentXPath.endsWith("Price/cac:AllowanceCharge/cbc:BaseAmount")) {
            if (currentElementValue.startsWith("-")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-28") + Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_NEGATIVE_PRICE"), "", "", 0, "BR-28");
            }
        }
        if (currentXPath.endsWith("TradeTax/ram:ExemptionReasonCode")
            || currentXPath.endsWith("TaxExemptionReasonCode")) {
            logicCheck.ExemptionReasonCodeSet = true;
            logicCheck.LastExemptionReasonCode = currentElementValue;
        }
        if (currentXPath.endsWith("ram:SpecifiedTradeSettlementPaymentMeans/ram:TypeCode")
            || currentXPath.endsWith("cac:PaymentMeans/cbc:PaymentMeansCode")) {
            // BR-ZF-01 applies only to CrossIndustryInvoice outside the extended and xrechnung
            // URIs. It fires when a payment means was already read (PaymentType not empty) and the
            // new code is not 30/58 or differs from the previous one.
            if (("CrossIndustryInvoice".equals(currentInvoiceSyntax))
                && (!currentInvoiceStandardURI.contains("extended"))
                && (!currentInvoiceStandardURI.contains("xrechnung"))
                && (!"".equals(logicCheck.PaymentType))
                && ((!"30,58".contains(currentElementValue)) || (!currentElementValue.equals(logicCheck.PaymentType)))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-ZF-01"), "", "", 0, "BR-ZF-01");
            }
            // A second payment means whose code differs from the first is reported, except under
            // extended or xrechnung URIs. PaymentType must start as an empty string, not null, for
            // the first payment means to pass.
            if ((!"".equals(logicCheck.PaymentType))
                && (!currentElementValue.equals(logicCheck.PaymentType))
                && (!currentInvoiceStandardURI.contains("extended"))
                && (!currentInvoiceStandardURI.contains("xrechnung"))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-BR-BG-16"), "", "", 0, "VD-BR-BG-16");
            }
            // The code is stored only after both checks, so they compare against the previous
            // payment means.
            logicCheck.PaymentType = currentElementValue;
            // A new payment means of one of these codes starts its account flags afresh.
            if ("30,58,31,59".contains(currentElementValue)) {
                //reset flags
                logicCheck.IsIBANCreditorSet = false;
                logicCheck.IsIBANDebitorSet = false;
                logicCheck.IsProprietarySet = false;
            }
        }
        if (currentXPath.endsWith("ram:SpecifiedTradeSettlementPaymentMeans/ram:Information")
            || currentXPath.endsWith("cac:PaymentMeans/cbc:PaymentMeansCode/@name")) {
            // Same rule as for the code: a differing second payment information text is reported.
            if ((!"".equals(logicCheck.PaymentInfo))
                && (!currentElementValue.equals(logicCheck.PaymentInfo))
                && (!currentInvoiceStandardURI.contains("extended"))
                && (!currentInvoiceStandardURI.contains("xrechnung"))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-BR-BG-16"), "", "", 0, "VD-BR-BG-16");
            }
            logicCheck.PaymentInfo = currentElementValue;
        }
        if (currentXPath.endsWith("cac:PaymentMeans/cbc:PaymentMeansCode/cbc:PaymentID")
            || currentXPath.endsWith("ram:PaymentReference")) {
            // Same rule for the remittance information.
            if ((!"".equals(logicCheck.RemittanceInfo))
                && (!currentElementValue.equals(logicCheck.RemittanceInfo))
                && (!currentInvoiceStandardURI.contains("extended"))
                && (!currentInvoiceStandardURI.contains("xrechnung"))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-BR-BG-16"), "", "", 0, "VD-BR-BG-16");
            }
            logicCheck.RemittanceInfo = currentElementValue;
        }
        // The flag is only ever set here, never cleared. The payable-amount check below reads it,
        // so the grand total must be read before the payable amount.
        if (currentXPath.endsWith("ram:SpecifiedTradeSettlementMonetarySummation/ram:GrandTotalAmount")
            || currentXPath.endsWith("TaxInclusiveAmount")) {
            if (currentElementValue.startsWith("-")) {
                logicCheck.TotalAmountIsNegative = true;
            }
        }
        // This branch only adds the error for CrossIndustryDocument. The general creditor-IBAN
        // branch below matches the same path and runs as well.
        if (currentXPath.endsWith("PayeePartyCreditorFinancialAccount/ram:IBANID")
            && (currentInvoiceSyntax.equals("CrossIndustryDocument"))) {
            logicCheck.IsIBANCreditorSet = true;
            if (!Helpers_IBAN.checkIBAN(currentElementValue)) {
                logicCheck.IsIBANValid = false;
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-INVALID_IBAN"), "", "", 0, "VD-INVALID_IBAN");
            }
        }
        if (currentXPath.endsWith("PayerPartyDebtorFinancialAccount/ram:IBANID")
            || currentXPath.endsWith("cac:PaymentMeans/cac:PaymentMandate/cac:PayerFinancialAccount/cbc:ID")) {
            logicCheck.IsIBANDebitorSet = true;
            logicCheck.IsPayerPartyDebtorFinancialAccountSet = true;
            if (!Helpers_IBAN.checkIBAN(currentElementValue)) {
                logicCheck.IsIBANValid = false;
                // An invalid IBAN is an error under xrechnung URIs and a warning everywhere else.
                if (currentInvoiceStandardURI.contains("xrechnung")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-INVALID_IBAN"), "", "", 0, "VD-INVALID_IBAN");
                } else {
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-INVALID_IBAN"), "", "", 0, "VD-INVALID_IBAN");
                }
            }
        }
        if (currentXPath.endsWith("PayeePartyCreditorFinancialAccount/ram:IBANID")
            || currentXPath.endsWith("cac:PaymentMeans/cac:PayeeFinancialAccount/cbc:ID")) {
            logicCheck.IsIBANCreditorSet = true;
            logicCheck.IsPayeePartyCreditorFinancialAccountSet = true;
            if (!Helpers_IBAN.checkIBAN(currentElementValue)) {
                logicCheck.IsIBANValid = false;
                if (currentInvoiceStandardURI.contains("xrechnung")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-INVALID_IBAN"), "", "", 0, "VD-INVALID_IBAN");
                } else {
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-INVALID_IBAN"), "", "", 0, "VD-INVALID_IBAN");
                }
            }
        }
        // negative payable amount
        if (currentXPath.endsWith("ram:SpecifiedTradeSettlementMonetarySummation/ram:DuePayableAmount")
                || currentXPath.endsWith("cbc:PayableAmount")) {
            // The leading "-" marks the amount as negative, so "-0.00" counts too.
            if (currentElementValue.startsWith("-")) {
                logicCheck.AmoundPayableIsNegative = true;
                //report it, if payment type is 31, 42 or 58 and the total amount is not negative
                if (("31,42,58".contains(logicCheck.PaymentType))
                        && (!logicCheck.TotalAmountIsNegative)) {
                    // For CrossIndustryDocument this is an error; for every other syntax it is a
                    // warning.
                    if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-ZF1-BUSINESS_RULE_NEGATIVE_DUE"), "", "", 0, "VD-ZF1-BUSINESS_RULE_NEGATIVE_DUE");
                    } else {
                        addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-ZF1-BUSINESS_RULE_NEGATIVE_DUE"), "", "", 0, "VD-ZF1-BUSINESS_RULE_NEGATIVE_DUE");
                    }
                }
            }
        }
        if (currentXPath.endsWith("BuyerTradeParty/ram:SpecifiedTaxRegistration/ram:ID/@schemeID")) {
            // Scheme VA marks the buyer's VAT ID.
            if (currentElementValue.equals("VA")) {
                logicCheck.USTIdBuyerSet = true;
            }
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:SpecifiedTaxRegistration/ram:ID/@schemeID")) {
            if ("VA".equals(currentElementValue)) {
                logicCheck.USTIdSellerSet = true;
            }
            // VA marks the seller's VAT ID and FC its local tax ID.
            if ("FC".equals(currentElementValue)) {
                logicCheck.SellerLocalTaxBT32Set = true;
            }
        }
        // The UBL CompanyID precedes its TaxScheme, so this flag is set before the scheme ID below
        // is read.
        if (currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyTaxScheme/cbc:CompanyID")) {
            logicCheck.SellerTaxIDSet = true;
        }
        // A scheme ID only counts when a CompanyID came first. VAT marks a VAT ID, and any other
        // scheme counts as the local tax ID.
        if (currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyTaxScheme/cac:TaxScheme/cbc:ID")) {
            if (logicCheck.SellerTaxIDSet) {
                if (currentElementValue.equals("VAT")) {
                    logicCheck.USTIdSellerSet = true;
                } else {
                    logicCheck.SellerLocalTaxBT32Set = true;
                }
            }
        }
        if (currentXPath.endsWith("SellerTaxRepresentativeTradeParty/ram:SpecifiedTaxRegistration/ram:ID/@schemeID")) {
            if (currentElementValue.equals("VA")) {
                logicCheck.USTIdSellerTaxSet = true;
            }
        }
        // AE marks reverse charge; any other category sets HasOtherTax.
        if (currentXPath.endsWith("TradeTax/ram:CategoryCode")
            || currentXPath.endsWith("TaxCategory/cbc:ID")) {
            if (currentElementValue.equals("AE")) {
                logicCheck.HasReverseCharge = true;
                // "Line" matches any path with a line element in it, in either syntax.
                if (currentXPath.contains("Line")) {
                    logicCheck.HasLineAE = true;
                }
                // lastIndicatorValue holds the charge indicator read most recently. true counts as
                // a charge, false as an allowance.
                if (currentXPath.contains("AllowanceCharge")) {
                    if (lastIndicatorValue) {
                        logicCheck.HasChargeAE = true;
                    } else {
                        logicCheck.HasAllowanceAE = true;
                    }
                }
            } else {
                logicCheck.HasOtherTax = true;
            }
        }
        if (currentXPath.endsWith("InvoiceCurrencyCode")
            || currentXPath.endsWith("DocumentCurrencyCode")) {
            logicCheck.InvoiceCurrencyCode = currentElementValue;
        }
        if (currentXPath.endsWith("TaxCurrencyCode")) {
            logicCheck.setTaxCurrencyCode(currentElementValue);
        }
        if (currentXPath.endsWith("ApplicableSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString/@format")
            || currentXPath.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        // UBL period dates force the "xml" format. Cross-industry dates use the @format read just
        // before them.
        if (currentXPath.endsWith("ApplicableSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString")
            || currentXPath.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString")
            || currentXPath.endsWith("Invoice/cac:InvoicePeriod/cbc:StartDate")
            || currentXPath.endsWith("CreditNote/cac:InvoicePeriod/cbc:StartDate")) {
            if (currentXPath.endsWith("cac:InvoicePeriod/cbc:StartDate")) {
                logicCheck.tempFormat = "xml";
            }
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.BillingPeriodStart = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            // The start is marked as set even when parsing fails.
            logicCheck.BillingPeriodStartSet = true;
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "BillingPeriodStart",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.BillingPeriodStart.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        if (currentXPath.endsWith("ApplicableSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString/@format")
            || currentXPath.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("ApplicableSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString")
            || currentXPath.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString")
            || currentXPath.endsWith("Invoice/cac:InvoicePeriod/cbc:EndDate")
            || currentXPath.endsWith("CreditNote/cac:InvoicePeriod/cbc:EndDate")) {
            if (currentXPath.endsWith("cac:InvoicePeriod/cbc:EndDate")) {
                logicCheck.tempFormat = "xml";
            }
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.BillingPeriodEnd = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            logicCheck.BillingPeriodEndSet = true;
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "BillingPeriodEnd",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.BillingPeriodEnd.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        if (currentXPath.endsWith("SpecifiedSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString/@format")
            || currentXPath.endsWith("SpecifiedLineTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("SpecifiedSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString/@format")
            || currentXPath.endsWith("SpecifiedLineTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("SpecifiedTradePaymentTerms/ram:DueDateDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("SpecifiedTradePaymentTerms/ram:DueDateDateTime/udt:DateTimeString")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.DueDate = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "DueDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.DueDate.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        // The suffix matches any element whose name ends in DueDate. It is always parsed with the
        // "xml" format.
        if (currentXPath.endsWith("DueDate")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.DueDate = logicCheck.SetDate(logicCheck.tempValue, "xml"); //UBL
        }
        if (currentXPath.endsWith("ApplicableTradePaymentPenaltyTerms/ram:BasisDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("ApplicableTradePaymentPenaltyTerms/ram:BasisDateTime/udt:DateTimeString")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.BasisDatePenalty = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
        }
        if (currentXPath.endsWith("ApplicableTradePaymentDiscountTerms/ram:BasisDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("ApplicableTradePaymentDiscountTerms/ram:BasisDateTime/udt:DateTimeString")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.BasisDateDiscount = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "BasisDate for Discount",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.BasisDateDiscount.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        if (currentXPath.endsWith("BasisPeriodMeasure/@unitCode")) {
            logicCheck.PeriodUnit = currentElementValue;
        }
        //registration note (REG) present
        if (currentXPath.endsWith("SubjectCode")) {
            if (currentElementValue.equals("REG")) { //ZUGFeRD
                logicCheck.REGset = true;
            }
        }
        if (currentXPath.endsWith("Note")) {
            if (currentElementValue.startsWith("#REG#")) {
                logicCheck.REGset = true;
            }
        }
        if ((currentXPath.endsWith("SellerTradeParty/ram:Description") || currentXPath.endsWith("CompanyLegalForm"))) {
            logicCheck.REGset = true;//any description counts as REG
        }

        if (currentXPath.endsWith("ConversionRate")) {
            logicCheck.ConversionRate = parseBigDecimal(currentXPath, currentElementValue);
        }
        // The version is the last three characters of the URI, compared as text: a URI ending in
        // 2.3 gives "2.3" >= "2.0". The contains check runs first, so the URI is at least nine
        // characters long and substring cannot fail.
        if (currentInvoiceStandardURI.contains("xrechnung")
            && (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("2.0") >= 0)
            && (currentXPath.endsWith("filename"))) {
            // Names are compared in lower case, so "A.pdf" followed by "a.PDF" reports BR-DE-22 on
            // the second. Only the first name is kept.
            if (logicCheck.AttachmentFilenames.contains(currentElementValue.toLowerCase())) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-DE-22"), "", "", 0, "BR-DE-22");
            } else {
                logicCheck.AttachmentFilenames.add(currentElementValue.toLowerCase());
            }
        }
        // Every currencyID attribute is collected together with its element, location and path for
        // later checks.
        if (currentXPath.endsWith("currencyID")) {
            Logichecks_Values.CurrencyLine currencyLine = new Logichecks_Values.CurrencyLine();
            currencyLine.currency = currentElementValue;
            currencyLine.elementName = elementQName;
            currencyLine.location = eventLocation;
            currencyLine.xPath = currentXPath;
            logicCheck.currencies.add(currencyLine);
        }

        // The warning needs the reference date to be strictly later than the issue date, since >=
        // 0 and != 0 together mean > 0. It is raised only when the GS1 profile is among the
        // profiles checked. One day later warns; the same day does not.
        if (currentXPath.endsWith("ReferencedDocument/ram:IssueDateTime")) {
            logicCheck.DateError = false;
            GregorianCalendar referenceDate = logicCheck.SetDate(currentElementValue);
            if ((Helpers_Internals.compareDateWithoutTime(referenceDate, logicCheck.IssueDateTime) >= 0)
                && (Helpers_Internals.compareDateWithoutTime(referenceDate, logicCheck.IssueDateTime) != 0)
                && profiles2CheckList.contains(configuration_XMLProfileType.GS1.toString())) {
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_DATE2LATE"),
                        dateFormat.format(referenceDate.getTime()), dateFormat.format(logicCheck.IssueDateTime.getTime())), "", "", 0, "VD-BUSINESS_RULE_DATE2LATE");
            }
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "ReferencedDocument.IssueDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(referenceDate.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        //delivery date per line item, compared with the header delivery date
        if (currentXPath.endsWith("SpecifiedSupplyChainTradeDelivery/ram:ActualDeliverySupplyChainEvent/ram:OccurrenceDateTime/udt:DateTimeString")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            if (logicCheck.LeistungsdatumKopf != null) {
                GregorianCalendar DeliveryDateLineGreg = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
                if (logicCheck.DateError) {
                    logicCheck.DateError = false;
                    addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                            Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "LineItem.ActualDeliveryDate",
                            new SimpleDateFormat("dd.MM.yyyy").format(DeliveryDateLineGreg.getTime())),
                            "", "", 0, "NO_DATETIME_ERROR");
                }

                if ((Helpers_Internals.compareDateWithoutTime(DeliveryDateLineGreg, logicCheck.LeistungsdatumKopf) <= 0)) {
                    // ok, Header-Date is equal or later
                } else {
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, MessageFormat.format(
                            Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_WRONG_LINEITEM_DELIVERYDATE"),
                            dateFormat.format(DeliveryDateLineGreg.getTime()), dateFormat.format(logicCheck.LeistungsdatumKopf.getTime())), "", "", 0, "VD-BUSINESS_RULE_WRONG_LINEITEM_DELIVERYDATE");
                }
            }
        }
        // billing period start on line level
        if (currentXPath.endsWith("SpecifiedSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString")
            || currentXPath.endsWith("SpecifiedLineTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString")
            || currentXPath.endsWith("cac:InvoiceLine/cac:InvoicePeriod/cbc:StartDate")
            || currentXPath.endsWith("cac:CreditNoteLine/cac:InvoicePeriod/cbc:StartDate")) {
            // A line's start is paired with the next end date read. The end branch below clears
            // both values, so the start must be read before the end of the same line. A line with
            // only an end date gets no day count and no BR-30 check.
            logicCheck.LineBillingPeriodStartSet = true;
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            if ((currentXPath.endsWith("cac:InvoiceLine/cac:InvoicePeriod/cbc:StartDate")) //UBL
                || (currentXPath.endsWith("cac:CreditNoteLine/cac:InvoicePeriod/cbc:StartDate"))) {
                logicCheck.tempFormat = "xml";
            }
            GregorianCalendar lineBillingStartLine = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            logicCheck.BillingPeriodStartLine = lineBillingStartLine;
            // BillingPeriodLineStartMin keeps the earliest line start over all lines. It is
            // replaced when the stored minimum is later than the new start.
            if ((logicCheck.BillingPeriodLineStartMin == null) || (Helpers_Internals.compareDateWithoutTime(logicCheck.BillingPeriodLineStartMin, logicCheck.BillingPeriodStartLine) > 0)) {
                logicCheck.BillingPeriodLineStartMin = logicCheck.BillingPeriodStartLine;
            }

            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "LineItem.PeriodStart",
                        new SimpleDateFormat("dd.MM.yyyy").format(lineBillingStartLine.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
            // A line start before the header period start gives a warning and marks
            // LineBillingPeriodErrorFound.
            if ((logicCheck.BillingPeriodStart != null) && (Helpers_Internals.compareDateWithoutTime(lineBillingStartLine, logicCheck.BillingPeriodStart) < 0)) {
                logicCheck.LineBillingPeriodErrorFound = true;
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_WRONG_ITEMLEVEL_BILLINGPERIODSTART"),
                        dateFormat.format(lineBillingStartLine.getTime()), dateFormat.format(logicCheck.BillingPeriodStart.getTime())), "", "", 0, "VD-BUSINESS_RULE_WRONG_ITEMLEVEL_BILLINGPERIODSTART");
                // Same text comparison of the last three URI characters, here against "3.0". An
                // xrechnung URI ending in 3.0 or higher escalates to R110: an error for UBL
                // syntax, a warning otherwise.
                if (currentInvoiceStandardURI.contains("xrechnung")
                    && (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0)) {
                    if (currentInvoiceSyntax.startsWith("UBL")) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R110"), "", "", 0, "PEPPOL-EN16931-R110");
                    } else {
                        addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R110"), "", "", 0, "PEPPOL-EN16931-R110");
                    }
                }
            }
        }
        if (currentXPath.endsWith("SpecifiedSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString")
            || currentXPath.endsWith("SpecifiedLineTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString")
            || currentXPath.endsWith("cac:InvoiceLine/cac:InvoicePeriod/cbc:EndDate")
            || currentXPath.endsWith("cac:CreditNoteLine/cac:InvoicePeriod/cbc:EndDate")) {
            logicCheck.LineBillingPeriodEndSet = true;
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            if ((currentXPath.endsWith("cac:InvoiceLine/cac:InvoicePeriod/cbc:EndDate")) //UBL
                || (currentXPath.endsWith("cac:CreditNoteLine/cac:InvoicePeriod/cbc:EndDate"))) {
                logicCheck.tempFormat = "xml";
            }
            GregorianCalendar lineBillingPeriodEnd = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            logicCheck.BillingPeriodEndLine = lineBillingPeriodEnd;
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "LineItem.PeriodEnd",
                        new SimpleDateFormat("dd.MM.yyyy").format(lineBillingPeriodEnd.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            } else if (logicCheck.BillingPeriodStartLine != null) {
                // The day count is taken only when the end parsed without error and a start for
                // this line is known.
                logicCheck.LineDaysInPeriod = Helpers_Internals.getDaysBetween(logicCheck.BillingPeriodStartLine, lineBillingPeriodEnd);
            }
            // A line end after the header period end gives a warning and marks
            // LineBillingPeriodErrorFound.
            if ((logicCheck.BillingPeriodEnd != null) && (Helpers_Internals.compareDateWithoutTime(lineBillingPeriodEnd, logicCheck.BillingPeriodEnd) > 0)) {
                logicCheck.LineBillingPeriodErrorFound = true;
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_WRONG_ITEMLEVEL_BILLINGPERIODEND"),
                        dateFormat.format(lineBillingPeriodEnd.getTime()), dateFormat.format(logicCheck.BillingPeriodEnd.getTime())), "", "", 0, "VD-BUSINESS_RULE_WRONG_ITEMLEVEL_BILLINGPERIODEND");
                // Same version gate as the start date. R111 is an error for UBL syntax and a
                // warning otherwise.
                if (currentInvoiceStandardURI.contains("xrechnung")
                    && (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0)) {
                    if (currentInvoiceSyntax.startsWith("UBL")) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R111"), "", "", 0, "PEPPOL-EN16931-R111");
                    } else {
                        addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R111"), "", "", 0, "PEPPOL-EN16931-R111");
                    }
                }
            }
            // BR-30 applies when a line's start falls after its own end. The time of day is
            // ignored.
            if ((logicCheck.BillingPeriodStartLine != null) && (Helpers_Internals.compareDateWithoutTime(logicCheck.BillingPeriodStartLine, lineBillingPeriodEnd) > 0)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath,
                        Helpers_Internals.RESOURCES.getString("BR-30"), "", "", 0, "BR-30");
            }
            // BillingPeriodLineEndMax keeps the latest line end over all lines.
            if (logicCheck.BillingPeriodLineEndMax == null) {
                logicCheck.BillingPeriodLineEndMax = logicCheck.BillingPeriodEndLine;
            } else if (Helpers_Internals.compareDateWithoutTime(logicCheck.BillingPeriodEndLine, logicCheck.BillingPeriodLineEndMax) > 0) {
                logicCheck.BillingPeriodLineEndMax = logicCheck.BillingPeriodEndLine;
            }
            // Clearing here keeps one line's start from being paired with a later line's end.
            logicCheck.BillingPeriodStartLine = null;
            logicCheck.BillingPeriodEndLine = null;
        }
        //line IDs have to increase
        if ("CrossIndustryDocument".equals(currentInvoiceSyntax)
            && currentXPath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:AssociatedDocumentLineDocument/ram:LineID")) {
            if (!firstLineIDIsGreater(currentElementValue, logicCheck.LastLineID)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("ZF1-BUSINESS_RULE_LINEID_ERROR"), "", "", 0, "ZF1-BUSINESS_RULE_LINEID_ERROR");
            }
            logicCheck.LastLineID = currentElementValue;
        }
        if (currentXPath.endsWith("ram:AssociatedDocumentLineDocument/ram:LineID")
            || currentXPath.endsWith("cac:InvoiceLine/cbc:ID")
            || currentXPath.endsWith("cac:CreditNoteLine/cbc:ID")) {
            // Only a completely empty ID hits BR-21; whitespace is not trimmed.
            if ("".equals(currentElementValue)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-21"), "", "", 0, "BR-21");
            }
        }
        // The due date must equal the basis date plus the measure in days. A basis date on the
        // 10th with a measure of 14 expects a due date on the 24th; time of day is ignored.
        // PeriodUnit holds the last unitCode read, so the attribute must be handled before the
        // measure value. Any unit other than DAY only yields an information entry.
        if ((logicCheck.DueDate != null)
            && currentXPath.endsWith("BasisPeriodMeasure")) {
            if (!logicCheck.PeriodUnit.equals("DAY")) {
                add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath,
                        MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-ZF-BUSINESS_RULE_INFO_PAYMENT_PERIOD_UNIT_NOT_DAY"), logicCheck.PeriodUnit), "", "", 0, "VD-ZF-BUSINESS_RULE_INFO_PAYMENT_PERIOD_UNIT_NOT_DAY");
            } else {
                // work on a copy, so the basis dates (and the issue date they may share) stay unchanged
                GregorianCalendar calculatedDueDate;
                // A path containing PenaltyTerms uses the penalty basis date. Every other path
                // uses the discount basis date. Both basis dates default to the issue date.
                if (currentXPath.contains("PenaltyTerms")) {
                    calculatedDueDate = (GregorianCalendar) logicCheck.BasisDatePenalty.clone();
                } else {
                    calculatedDueDate = (GregorianCalendar) logicCheck.BasisDateDiscount.clone();
                }
                calculatedDueDate.add(GregorianCalendar.DATE, parseInt(currentXPath, currentElementValue));
                if (Helpers_Internals.compareDateWithoutTime(logicCheck.DueDate, calculatedDueDate) != 0) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, MessageFormat.format(
                            Helpers_Internals.RESOURCES.getString("BR-ZF-BUSINESS_RULE_WRONG_CALCULATED_DUEDATE"),
                            dateFormat.format(logicCheck.DueDate.getTime()), dateFormat.format(calculatedDueDate.getTime())), "", "", 0, "BR-ZF-BUSINESS_RULE_WRONG_CALCULATED_DUEDATE");
                }
            }
        }
        // BR-ZF-02
        if ((currentXPath.endsWith("ram:SpecifiedLineTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator") //ZUGFeRD
            || currentXPath.endsWith("cac:InvoiceLine/cac:Price/cac:AllowanceCharge/cbc:ChargeIndicator") //UBL
            || currentXPath.endsWith("cac:CreditNoteLine/cac:Price/cac:AllowanceCharge/cbc:ChargeIndicator")) //UBL
            && ((currentElementValue.equalsIgnoreCase("true")) || (currentElementValue.equalsIgnoreCase("1")))
            && (!currentInvoiceStandardURI.contains("extended"))
            && (!currentInvoiceStandardURI.contains("xrechnung"))
            && (!"CrossIndustryDocument".equals(currentInvoiceSyntax))) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-ZF-02"), "", "", 0, "BR-ZF-02");
        }
        //BR-ZF-03
        if ((currentXPath.endsWith("SourceCurrencyCode")) && (!currentElementValue.equals(logicCheck.InvoiceCurrencyCode))) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-ZF-03"), "", "", 0, "BR-ZF-03");
        }
        //BR-ZF-04
        if ((currentXPath.endsWith("TargetCurrencyCode")) && (!currentElementValue.equals(logicCheck.getTaxCurrencyCode()))) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-ZF-04"), "", "", 0, "BR-ZF-04");
        }
    }

    /**
     * Decides whether a line ID comes after the previous one. An empty previous ID always passes.
     * If either ID is not a number, only identical IDs are rejected. If both are numbers, their
     * numeric values decide. So "10" after "9" passes, although "10" sorts before "9" as text. "2"
     * after "2.0" fails, because both parse to 2.0. "A" after "3" passes, because "A" is not a
     * number and differs from "3".
     */
    private boolean firstLineIDIsGreater(String first, String last) {
        if (last.isEmpty()) {
            return true;
        }
        double FirstLineIDNumeric;
        double LastLineIDNumeric;
        try {
            FirstLineIDNumeric = Double.parseDouble(first);
        } catch (NumberFormatException e) {
            //not a number, only equal IDs are rejected
            if (first.compareTo(last) == 0) {
                return false;
            } else {
                return true;
            }
        }
        try {
            LastLineIDNumeric = Double.parseDouble(last);
        } catch (NumberFormatException e) {
            //not a number, only equal IDs are rejected
            if (first.compareTo(last) == 0) {
                return false;
            } else {
                return true;
            }
        }
        // now compare both numbers
        return FirstLineIDNumeric > LastLineIDNumeric;
    }
}
