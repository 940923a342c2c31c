package org.valrolor.xml.valitool;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.GregorianCalendar;

import org.valrolor.xml.valitool.configuration.ConfigurationErrorException;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;

public class XMLValitool {

    private Logichecks_Values logicCheck;
    private String currentInvoiceSyntax;
    private String currentInvoiceStandardURI;
    private String currentInvoiceStandardProfile;

    /**
     * Accepted by BR-CO-25 in place of a due date.
     */
    private boolean bt20IsSet;

    private Calculation_IncludedSupplyChainTradeLineItem currentLineItem;
    private Calculation_DocumentLevelSettlement currentDocumentLevelSettlement;

    /**
     * Runs the document-wide rules once the values in logicCheck have been collected. The rules
     * are independent: each failing rule adds its own report entry, so one document can collect
     * many. logicCheck, currentDocumentLevelSettlement, the URI, syntax and profile strings, and
     * the compared string fields must be non-null. Only currentLineItem and the date fields are
     * null-checked.
     */
    private void CheckGlobalLogicals() throws ConfigurationErrorException {
        if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
            // In CII only, reverse charge requires both the buyer's and the seller's VAT id, and
            // each missing one is reported separately.
            if (logicCheck.HasReverseCharge && !logicCheck.USTIdBuyerSet) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES.getString("ZF1-BUSINESS_RULE_REVERSECHARGE_WITHOUT_BUYERUSTID"),
                        "", "", 0, "ZF1-BUSINESS_RULE_REVERSECHARGE_WITHOUT_BUYERUSTID");
            }
            if (logicCheck.HasReverseCharge && !logicCheck.USTIdSellerSet) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES.getString("ZF1-BUSINESS_RULE_REVERSECHARGE_WITHOUT_SELLERUSTID"),
                        "", "", 0, "ZF1-BUSINESS_RULE_REVERSECHARGE_WITHOUT_SELLERUSTID");
            }
        }

        // These categories need some seller tax identifier: VAT id, tax registration or BT-32.
        // Rule suffix 02 is for lines, 03 for allowances and 04 for charges. One error is added
        // per place a category occurs.
        if (!logicCheck.USTIdSellerSet && !logicCheck.USTIdSellerTaxSet
                && !logicCheck.SellerLocalTaxBT32Set) {
            if (logicCheck.LineTaxCategories.contains("E")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-E-02"), "", "",
                        0, "BR-E-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("E")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-E-03"), "", "",
                        0, "BR-E-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("E")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-E-04"), "", "",
                        0, "BR-E-04");
            }
            if (logicCheck.LineTaxCategories.contains("G")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-G-02"), "", "",
                        0, "BR-G-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("G")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-G-03"), "", "",
                        0, "BR-G-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("G")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-G-04"), "", "",
                        0, "BR-G-04");
            }
            if (logicCheck.LineTaxCategories.contains("L")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IG-02"), "", "",
                        0, "BR-IG-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("L")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IG-03"), "", "",
                        0, "BR-IG-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("L")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IG-04"), "", "",
                        0, "BR-IG-04");
            }
            if (logicCheck.LineTaxCategories.contains("M")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IP-02"), "", "",
                        0, "BR-IP-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("M")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IP-03"), "", "",
                        0, "BR-IP-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("M")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IP-04"), "", "",
                        0, "BR-IP-04");
            }
            if (logicCheck.LineTaxCategories.contains("S")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-S-02"), "", "",
                        0, "BR-S-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("S")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-S-03"), "", "",
                        0, "BR-S-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("S")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-S-04"), "", "",
                        0, "BR-S-04");
            }
            if (logicCheck.LineTaxCategories.contains("Z")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-Z-02"), "", "",
                        0, "BR-Z-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("Z")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-Z-03"), "", "",
                        0, "BR-Z-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("Z")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-Z-04"), "", "",
                        0, "BR-Z-04");
            }
        }
        // AE and K fail if either the buyer has neither VAT id nor legal id, or the seller has no
        // tax identifier.
        if ((!logicCheck.USTIdBuyerSet && !logicCheck.BuyerLegalIDSet)
                || (!logicCheck.USTIdSellerSet && !logicCheck.USTIdSellerTaxSet
                && !logicCheck.SellerLocalTaxBT32Set)) {
            if (logicCheck.LineTaxCategories.contains("AE")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-AE-02"), "", "",
                        0, "BR-AE-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("AE")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-AE-03"), "", "",
                        0, "BR-AE-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("AE")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-AE-04"), "", "",
                        0, "BR-AE-04");
            }

            if (logicCheck.LineTaxCategories.contains("K")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IC-02"), "", "",
                        0, "BR-IC-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("K")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IC-03"), "", "",
                        0, "BR-IC-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("K")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IC-04"), "", "",
                        0, "BR-IC-04");
            }
        }
        // Category O forbids a buyer VAT id, seller VAT id and seller tax registration.
        // BuyerLegalID and BT-32 are not considered here.
        if (logicCheck.USTIdBuyerSet || logicCheck.USTIdSellerSet
                || logicCheck.USTIdSellerTaxSet) {
            if (logicCheck.LineTaxCategories.contains("O")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-O-02"), "", "",
                        0, "BR-O-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("O")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-O-03"), "", "",
                        0, "BR-O-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("O")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-O-04"), "", "",
                        0, "BR-O-04");
            }
        }

        // Mixing reverse charge with other categories is rejected only for CII.
        if (logicCheck.HasReverseCharge && logicCheck.HasOtherTax) {
            if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES.getString("ZF1-BUSINESS_RULE_REVERSECHARGE_WITH_MIXED_CATEGORIES"),
                        "", "", 0, "ZF1-BUSINESS_RULE_REVERSECHARGE_WITH_MIXED_CATEGORIES");
            }
        }

        // PaymentType must be non-null, because equals is called on it. Codes 31 and 59 require
        // the debtor IBAN.
        if ((logicCheck.PaymentType.equals("31") || logicCheck.PaymentType
                .equals("59")) && !logicCheck.IsIBANDebitorSet) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                    "",
                    Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_NOIBAN_FOR_SEPA"),
                    "", "", 0, "VD-BUSINESS_RULE_NOIBAN_FOR_SEPA");
        }
        // Codes 30 and 58 pass with either a creditor IBAN or a proprietary account id.
        if ((logicCheck.PaymentType.equals("30") || logicCheck.PaymentType
                .equals("58")) && !logicCheck.IsIBANCreditorSet && !logicCheck.IsProprietarySet) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                    "",
                    Helpers_Internals.RESOURCES.getString("BR-50"),
                    "", "", 0, "BR-50");
        }
        // Versions are compared as strings on the last three characters of the URI. A URI ending
        // in "_2.3" yields "2.3", which sorts at or above "1.2". This only orders single-digit
        // "x.y" suffixes, and substring throws if the URI is shorter than three characters.
        if (currentInvoiceStandardURI.contains("xrechnung") && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("1.2") >= 0) {
            // Applies from version 1.2 on. 58 and 59 additionally require the IBAN to be valid,
            // not just present.
            if (logicCheck.PaymentType.equals("58") && !logicCheck.IsIBANValid) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES.getString("BR-DE-19"),
                        "", "", 0, "BR-DE-19");
            }
            if (logicCheck.PaymentType.equals("59") && !logicCheck.IsIBANValid) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES.getString("BR-DE-20"),
                        "", "", 0, "BR-DE-20");
            }
        }

        // Equal invoice and tax currencies are reported. An empty invoice currency with no tax
        // currency also compares equal, so it is reported here in addition to BR-05.
        if (logicCheck.InvoiceCurrencyCode.equals(logicCheck
                .getTaxCurrencyCode())) {
            String code = "";
            boolean error_level = false;

            // The same invoice-currency conflict is reported under a different code from 3.0 on.
            if (currentInvoiceStandardURI.contains("xrechnung") && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0) {
                error_level = true;
                code = "PEPPOL-EN16931-R005";
            } else {
                code = "BR-53-1";
            }
            // Only the R005 code can become a warning, and only outside UBL. BR-53-1 and UBL
            // documents are always reported as errors.
            if (!currentInvoiceSyntax.startsWith("UBL") && error_level) {
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString(code), "", "", 0, code);
            } else {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString(code), "", "", 0, code);
            }
        }


        if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
            // Type 84 is rejected only in the "basic" profile. Type 389 is rejected in every
            // profile except "extended".
            if (logicCheck.InvoiceType.equals("84") && currentInvoiceStandardProfile.equals("basic") && "CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("ZF-BUSINESS_RULE_NO84_IN_BASIC"), "",
                        "", 0, "ZF-BUSINESS_RULE_NO84_IN_BASIC");
            }
            if (logicCheck.InvoiceType.equals("389") && !currentInvoiceStandardProfile.equals("extended") && "CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("ZF-BUSINESS_RULE_389_ONLY_IN_EXTENDED"),
                        "", "", 0, "ZF-BUSINESS_RULE_389_ONLY_IN_EXTENDED");
            }
        }


        if ("".equals(logicCheck.InvoiceCurrencyCode)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                    "", Helpers_Internals.RESOURCES.getString("BR-05"), "", "", 0, "BR-05");
        }
        // This is a substring test against the literal list. Any profile that occurs inside
        // "minimum,basicwl" skips BR-16, which includes "basic" and the empty string as well as
        // "minimum" and "basicwl". A null currentLineItem means no line item was recorded.
        if (currentLineItem == null && !"minimum,basicwl".contains(currentInvoiceStandardProfile)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                    Helpers_Internals.RESOURCES.getString("BR-16"), "", "", 0, "BR-16");
        }

        if (!"".equals(logicCheck.payee.Name)) {
            boolean isIDSet = !"".equals(logicCheck.payee.ID);
            boolean isLegalIDSet = !"".equals(logicCheck.payee.LegalID);
            boolean isIDEqual = logicCheck.payee.ID.equals(logicCheck.seller.ID);
            boolean isLegalEqual = logicCheck.payee.LegalID.equals(logicCheck.seller.LegalID);
            // BR-17 fires when the payee repeats the seller's name and the identifiers do not tell
            // them apart. That means both payee ids are empty, one is empty and the other matches
            // the seller, or both match. Equality is exact; two empty values count as equal.
            if (logicCheck.payee.Name.equals(logicCheck.seller.Name) && ((!isIDSet && !isLegalIDSet)
                    || (!isIDSet && isLegalEqual)
                    || (!isLegalIDSet && isIDEqual)
                    || (isIDEqual && isLegalEqual))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("BR-17"), "", "", 0, "BR-17");
            }
        }
        // Both bounds must be set. Dates are compared without time, so an end on the same day as
        // the start passes.
        if (logicCheck.BillingPeriodEndSet == true
                && logicCheck.BillingPeriodStartSet == true) {
            if (Helpers_Internals.compareDateWithoutTime(
                    logicCheck.BillingPeriodEnd,
                    logicCheck.BillingPeriodStart) < 0) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("BR-29"), "", "", 0, "BR-29");
            }
        }

        // A tax currency requires the tax total amount to be present in that currency.
        if (!"".equals(logicCheck.getTaxCurrencyCode()) && !currentDocumentLevelSettlement.monetarySummation.IsPresentTaxTotalAmountTaxCurrency) {
            addXMLError2Report(
                    ErrorNumberCodes.BusinessRule_Error,
                    null,
                    "",
                    Helpers_Internals.RESOURCES.getString("BR-53"),
                    "",
                    "",
                    0, "BR-53");
        }

        // Same string comparison on the last five characters. For example, "1.0.8" compares at or
        // above "1.0.7".
        if (currentInvoiceStandardURI.contains("factur-x") && currentInvoiceStandardURI.contains("extended") && (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 5)).compareTo("1.0.7") >= 0) {
            boolean bindingCurrencyCodeBT5 = !"".equals(logicCheck.getTaxCurrencyCode());
            boolean bindingTaxBasisCurrencyBT111 = !currentDocumentLevelSettlement.monetarySummation.IsSetTaxBasisAmountCurrency;
            boolean bindingCurrencyID = currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountCurrency.equals(logicCheck.InvoiceCurrencyCode);
            boolean bindingTaxBasisCurrencyBTXF28 = !"".equals(currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountExtendedCurrency);
            boolean bindingTaxBasisCurrencyBT6_111 = logicCheck.getTaxCurrencyCode().equals(currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountCurrency) || logicCheck.getTaxCurrencyCode().equals(currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountExtendedCurrency);
            boolean bindingCurrencyBT5_111 = logicCheck.InvoiceCurrencyCode.equals(currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountCurrency) || logicCheck.InvoiceCurrencyCode.equals(currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountExtendedCurrency);
            // BR-FX-3 when there is no tax currency: error if the tax basis currencyID is set and
            // either differs from the invoice currency or an extended-currency total is present.
            // When there is a tax currency: error if neither tax basis currency equals it, or if
            // an extended-currency total exists and neither equals the invoice currency.
            if ((bindingCurrencyCodeBT5 || !bindingTaxBasisCurrencyBT111)
                    && (bindingCurrencyCodeBT5 || !bindingCurrencyID || bindingTaxBasisCurrencyBTXF28)
                    && (!bindingCurrencyCodeBT5 || !bindingTaxBasisCurrencyBT6_111 || (!bindingCurrencyBT5_111 && bindingTaxBasisCurrencyBTXF28))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("BR-FX-3"), "", "", 0, "BR-FX-3");
            }
        }

        // Non-CII documents need a VAT breakdown unless the URI ends in "minimum".
        if (!("CrossIndustryDocument".equals(currentInvoiceSyntax))
                && !logicCheck.VATbreakdownSet
                && !currentInvoiceStandardURI.endsWith("minimum")) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                    Helpers_Internals.RESOURCES.getString("BR-CO-18"), "", "", 0, "BR-CO-18");
        }

        // The seller needs at least one of VAT id, global id, id or legal id.
        if (!logicCheck.USTIdSellerSet && "".equals(logicCheck.seller.GlobalID)
                && "".equals(logicCheck.seller.ID)
                && "".equals(logicCheck.seller.LegalID)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                    Helpers_Internals.RESOURCES.getString("BR-CO-26"), "", "", 0, "BR-CO-26");
        }

        // Header category K needs a delivery date or either billing period bound, and a ship-to
        // country. Each missing item is reported separately.
        if (logicCheck.HeaderTaxCategories.contains("K")) {
            if (logicCheck.LeistungsdatumKopf == null
                    && !logicCheck.BillingPeriodStartSet
                    && !logicCheck.BillingPeriodEndSet) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("BR-IC-11"), "", "", 0, "BR-IC-11");
            }
            if ("".equals(logicCheck.ShipToCountry)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("BR-IC-12"), "", "", 0, "BR-IC-12");
            }
        }

        // Tax point date and due date type code must not both be present.
        if (!"".equals(logicCheck.TaxPointDate)
                && !"".equals(logicCheck.DueDateTypeCode)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                    Helpers_Internals.RESOURCES.getString("BR-CO-03"), "", "", 0, "BR-CO-03");
        }

        // An amount due above zero needs a due date or BT-20 (bt20IsSet), except for a URI ending
        // in "minimum". A zero or negative amount never triggers BR-CO-25. getDuePayableAmount
        // must not return null.
        if (currentDocumentLevelSettlement.monetarySummation.getDuePayableAmount().compareTo(BigDecimal.ZERO) > 0
                && logicCheck.DueDate == null && !bt20IsSet
                && !currentInvoiceStandardURI.endsWith("minimum")) {
            addXMLError2Report(
                    ErrorNumberCodes.BusinessRule_Error,
                    null,
                    "",
                    Helpers_Internals.RESOURCES.getString("BR-CO-25"),
                    "",
                    "",
                    0, "BR-CO-25");
        }

        if (currentInvoiceStandardURI.contains("xrechnung")) {
            // Below 2.1, exactly one of three payment setups is accepted: card alone, payee
            // account alone, or debtor account together with mandate. Any other combination,
            // including none, raises BR-DE-13.
            if (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("2.1") < 0) {
                if (!(logicCheck.IsFinancialCardSet == true
                        && logicCheck.IsPayeePartyCreditorFinancialAccountSet == false
                        && logicCheck.IsPayerPartyDebtorFinancialAccountSet == false && logicCheck.IsDirectDebitMandateIDSet == false)
                        && !(logicCheck.IsFinancialCardSet == false
                        && logicCheck.IsPayeePartyCreditorFinancialAccountSet == true
                        && logicCheck.IsPayerPartyDebtorFinancialAccountSet == false && logicCheck.IsDirectDebitMandateIDSet == false)
                        && !(logicCheck.IsFinancialCardSet == false
                        && logicCheck.IsPayeePartyCreditorFinancialAccountSet == false
                        && logicCheck.IsPayerPartyDebtorFinancialAccountSet == true && logicCheck.IsDirectDebitMandateIDSet == true)) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                            "",
                            Helpers_Internals.RESOURCES
                                    .getString("BR-DE-13"), "", "", 0, "BR-DE-13");
                }
            }
            // Each of these two warnings names the one missing element when the debtor account and
            // exactly one of creditor reference or mandate are present.
            if (("59".equals(logicCheck.PaymentType))
                    && (logicCheck.IsPayerPartyDebtorFinancialAccountSet && !logicCheck.IsCreditorReferenceIDSet && logicCheck.IsDirectDebitMandateIDSet)) {
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("VD-BR-DE-13-CreditorMissing"), "", "", 0, "VD-BR-DE-13-CreditorMissing");
            }
            if (("59".equals(logicCheck.PaymentType))
                    && (logicCheck.IsPayerPartyDebtorFinancialAccountSet && logicCheck.IsCreditorReferenceIDSet && !logicCheck.IsDirectDebitMandateIDSet)) {
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("VD-BR-DE-13-MandateMissing"), "", "", 0, "VD-BR-DE-13-MandateMissing");
            }
            if (currentInvoiceStandardURI.contains("xrechnung") && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("2.3") >= 0) {
                boolean DueDebtorSet = logicCheck.IsDirectDebitMandateIDSet;
                boolean BuyerASet = logicCheck.IsCreditorReferenceIDSet;
                boolean SellerASet = logicCheck.IsPayerPartyDebtorFinancialAccountSet;
                boolean Warnings = !DueDebtorSet && !BuyerASet && !SellerASet;
                // DueDebtorSet holds the mandate flag here, BuyerASet the creditor reference, and
                // SellerASet the debtor account. When none of the three is set, all three rules
                // are skipped. Otherwise each rule requires its own element plus at least one
                // other, so only all three together pass. For example, a mandate and a creditor
                // reference without an account raise BR-DE-31 only.
                if (!((BuyerASet || SellerASet) && DueDebtorSet) && !Warnings) {
                    // From 3.0 on, the mandate rule is reported as PEPPOL-EN16931-R061: an error
                    // for UBL, a warning for other syntaxes. Below 3.0 it is BR-DE-29, always an
                    // error.
                    if (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0) {
                        if (currentInvoiceSyntax.startsWith("UBL")) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                    Helpers_Internals.RESOURCES
                                            .getString("PEPPOL-EN16931-R061"), "", "", 0, "PEPPOL-EN16931-R061");
                        } else {
                            addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                    Helpers_Internals.RESOURCES
                                            .getString("PEPPOL-EN16931-R061"), "", "", 0, "PEPPOL-EN16931-R061");
                        }
                    } else {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-29"), "", "", 0, "BR-DE-29");
                    }
                }
                if (!((DueDebtorSet || SellerASet) && BuyerASet) && !Warnings) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES
                                    .getString("BR-DE-30"), "", "", 0, "BR-DE-30");
                }
                if (!((DueDebtorSet || BuyerASet) && SellerASet) && !Warnings) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES
                                    .getString("BR-DE-31"), "", "", 0, "BR-DE-31");
                }
            }
            // BR-DE-16 needs no seller VAT id, tax registration or BT-32, plus a known issue date.
            // The issue date must also be either before the given calendar date or paired with a
            // category from the list. GregorianCalendar months are zero-based. The regex runs on
            // the collections' toString, and \b keeps "E" from matching inside "AE".
            if (!logicCheck.USTIdSellerSet && !logicCheck.USTIdSellerTaxSet && !logicCheck.SellerLocalTaxBT32Set &&
                    (logicCheck.IssueDateTime != null &&
                            (Helpers_Internals.compareDateWithoutTime(logicCheck.IssueDateTime, new GregorianCalendar(2021, 6, 1)) < 0 ||
                                    logicCheck.LineTaxCategories.toString().matches(".*\\b(S|Z|E|AE|K|G|L|M)\\b.*") ||
                                    logicCheck.AllowanceTaxCategories.toString().matches(".*\\b(S|Z|E|AE|K|G|L|M)\\b.*") ||
                                    logicCheck.ChargeTaxCategories.toString().matches(".*\\b(S|Z|E|AE|K|G|L|M)\\b.*")))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES
                                .getString("BR-DE-16"), "", "", 0, "BR-DE-16");
            }
            if (currentInvoiceStandardURI.contains("xrechnung") && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("2.1") >= 0) {
                if ("30".equals(logicCheck.PaymentType) || "58".equals(logicCheck.PaymentType)) {
                    boolean DueDebtorSet = logicCheck.IsFinancialCardSet;
                    boolean DueCompanySet = logicCheck.IsPayerPartyDebtorFinancialAccountSet;
                    boolean CreditorIDSet = logicCheck.IsCreditorReferenceIDSet;
                    boolean SEPAMandateSet = logicCheck.IsDirectDebitMandateIDSet;
                    boolean PayeeCreditorSet = logicCheck.IsPayeePartyCreditorFinancialAccountSet;
                    // Credit transfer (30 or 58) must carry the payee account and none of card,
                    // debtor account, creditor reference or mandate.
                    if (DueDebtorSet || DueCompanySet || CreditorIDSet || SEPAMandateSet || !PayeeCreditorSet) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-23"), "", "", 0, "BR-DE-23");
                    }
                }
                if ("48".equals(logicCheck.PaymentType) || "54".equals(logicCheck.PaymentType) || "55".equals(logicCheck.PaymentType)) {
                    boolean DueDebtorSet = logicCheck.IsFinancialCardSet;
                    boolean CreditorIDSet = logicCheck.IsPayerPartyDebtorFinancialAccountSet;
                    boolean DueCompanySet = logicCheck.IsCreditorReferenceIDSet;
                    boolean SEPAMandateSet = logicCheck.IsDirectDebitMandateIDSet;
                    boolean PayeeCreditorSet = logicCheck.IsPayeePartyCreditorFinancialAccountSet;
                    // The flag names are swapped relative to the block above (CreditorIDSet holds
                    // the debtor account here). All flags are ORed, so only which flags are read
                    // matters. Card payment requires the card and forbids every other payment
                    // element.
                    if (!DueDebtorSet || CreditorIDSet || DueCompanySet || SEPAMandateSet || PayeeCreditorSet) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-24"), "", "", 0, "BR-DE-24");
                    }
                }
                if ("59".equals(logicCheck.PaymentType)) {
                    boolean BuyerBanktransferSet = logicCheck.IsPayerPartyDebtorFinancialAccountSet;
                    boolean DueCompanySet = logicCheck.IsCreditorReferenceIDSet;
                    boolean SEPAMandateSet = logicCheck.IsDirectDebitMandateIDSet;
                    // Direct debit (59) needs all three of debtor account, creditor reference and
                    // mandate (BR-DE-25a). Separately, it forbids card and payee account
                    // (BR-DE-25b). Both errors can appear together.
                    if (!BuyerBanktransferSet || !DueCompanySet || !SEPAMandateSet) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-25a"), "", "", 0, "BR-DE-25a");
                    }
                    boolean DueDebtorSet = logicCheck.IsFinancialCardSet;
                    boolean PayeeCreditorSet = logicCheck.IsPayeePartyCreditorFinancialAccountSet;
                    if (DueDebtorSet || PayeeCreditorSet) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-25b"), "", "", 0, "BR-DE-25b");
                    }
                }
                // A 384 invoice without a preceding invoice reference gets only a warning.
                if ("384".equals(logicCheck.InvoiceType)) {
                    boolean PrecedingSet = !"".equals(logicCheck.PrecedingInvoiceID);
                    if (!PrecedingSet) {
                        addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-26"), "", "", 0, "BR-DE-26");
                    }
                }
            }
        }
        // Code 30 forbids both the debtor account and the card. This is checked for every
        // standard, not only XRechnung.
        if ("30".equals(logicCheck.PaymentType)
                && (logicCheck.IsPayerPartyDebtorFinancialAccountSet || logicCheck.IsFinancialCardSet)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                    Helpers_Internals.RESOURCES.getString("BR-ZF-01"), "", "", 0, "BR-ZF-01");
        }

        for (Logichecks_Values.CurrencyLine currency : logicCheck.currencies) {
            // && binds tighter than ||, so a currencyID passes if it equals the invoice currency
            // on any element, or if it equals the tax currency on one of the four tax amount
            // elements only. For example, a LineTotalAmount in the tax currency still gets the
            // warning. One warning is added per offending element, at that element's location.
            if (!(currency.currency.equals(logicCheck.InvoiceCurrencyCode)
                    || currency.currency.equals(logicCheck.getTaxCurrencyCode())
                    && ("TaxAmount".equals(currency.elementName)
                    || "TaxTotalAmount".equals(currency.elementName)
                    || "TaxBasisTotalAmount".equals(currency.elementName)
                    || "GrandTotalAmount".equals(currency.elementName)))) {
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error,
                        currency.location, currency.xPath,
                        MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-WRONG_CURRENCY_CODE"),
                                currency.currency, logicCheck.InvoiceCurrencyCode), "", "currencyID", 0, "VD-WRONG_CURRENCY_CODE");
            }
        }

        if (currentInvoiceStandardURI.contains("CIUS-RO")) {

            // At least one of invoice or tax currency must be RON.
            if (!"RON".equals(logicCheck.InvoiceCurrencyCode) && !"RON".equals(logicCheck.getTaxCurrencyCode())) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("BR-RO-030"), "", "", 0, "BR-RO-030");
            }
            // Seller and buyer identifier checks repeat for CIUS-RO whatever the tax categories
            // are.
            if (!logicCheck.SellerLocalTaxBT32Set && !logicCheck.USTIdSellerTaxSet && !logicCheck.USTIdSellerSet) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("BR-RO-065"), "", "", 0, "BR-RO-065");
            }
            if (!logicCheck.BuyerLegalIDSet && !logicCheck.USTIdBuyerSet) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("BR-RO-120"), "", "", 0, "BR-RO-120");
            }
            if ("RO".equals(logicCheck.SellerCountryCode)) {
                // The "RO-B" subdivision additionally requires the city name to be in the sector
                // code list.
                if ("RO-B".equals(logicCheck.SellerCountrySubentity) && !checkCodelist(logicCheck.SellerCityName, "xRO-SECTOR")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-100"), "", "", 0, "BR-RO-100");
                }
                if (!checkCodelist(logicCheck.SellerCountrySubentity, "xISO-3166-RO")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-110"), "", "", 0, "BR-RO-110");
                }
            }
            if ("RO".equals(logicCheck.BuyerCountryCode)) {
                if ("RO-B".equals(logicCheck.BuyerCountrySubentity) && !checkCodelist(logicCheck.BuyerCityName, "xRO-SECTOR")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-101"), "", "", 0, "BR-RO-101");
                }
                if (!checkCodelist(logicCheck.BuyerCountrySubentity, "xISO-3166-RO")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-111"), "", "", 0, "BR-RO-111");
                }
            }
            if ("RO".equals(logicCheck.TaxRepCountryCode)) {
                if ("RO-B".equals(logicCheck.TaxRepCountrySubentity) && !checkCodelist(logicCheck.TaxRepCityName, "xRO-SECTOR")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-160"), "", "", 0, "BR-RO-160");
                }
                // For the tax representative and the delivery address, an empty subdivision is
                // accepted. For seller and buyer, the code list check runs even on an empty value.
                if (!("".equals(logicCheck.TaxRepCountrySubentity) || checkCodelist(logicCheck.TaxRepCountrySubentity, "xISO-3166-RO"))) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-170"), "", "", 0, "BR-RO-170");
                }

            }
            if ("RO".equals(logicCheck.DeliverCountryCode)) {
                if ("RO-B".equals(logicCheck.DeliverCountrySubentity) && !checkCodelist(logicCheck.DeliverCityName, "xRO-SECTOR")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-202"), "", "", 0, "BR-RO-202");
                }
                if (!("".equals(logicCheck.DeliverCountrySubentity) || checkCodelist(logicCheck.DeliverCountrySubentity, "xISO-3166-RO"))) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-212"), "", "", 0, "BR-RO-212");
                }
            }
        }

        // The header-versus-line period comparison is skipped once a line period error was already
        // found. The start must not be later than the earliest line start. The end must not be
        // earlier than the latest line end. UBL gets errors, other syntaxes warnings.
        if (!logicCheck.LineBillingPeriodErrorFound) {
            if (logicCheck.BillingPeriodStart != null && logicCheck.BillingPeriodLineStartMin != null &&
                    Helpers_Internals.compareDateWithoutTime(logicCheck.BillingPeriodStart, logicCheck.BillingPeriodLineStartMin) > 0) {
                if (currentInvoiceSyntax.startsWith("UBL")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R110"), "", "", 0, "PEPPOL-EN16931-R110");
                } else {
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R110"), "", "", 0, "PEPPOL-EN16931-R110");
                }
            }
            if (logicCheck.BillingPeriodEnd != null && logicCheck.BillingPeriodLineEndMax != null &&
                    Helpers_Internals.compareDateWithoutTime(logicCheck.BillingPeriodLineEndMax, logicCheck.BillingPeriodEnd) > 0) {
                if (currentInvoiceSyntax.startsWith("UBL")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R111"), "", "", 0, "PEPPOL-EN16931-R111");
                } else {
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R111"), "", "", 0, "PEPPOL-EN16931-R111");
                }
            }
        }

        if (currentInvoiceSyntax.startsWith("UBL") && currentInvoiceStandardURI.contains("xrechnung") && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0) {
            // UBL XRechnung from 3.0 expects exactly one tax total without subtotals when a tax
            // currency is set, and none otherwise. A count of 2 fails in both cases.
            if ((logicCheck.isSetTaxCurrencyCode && logicCheck.TaxTotalWithoutSubtotal != 1) || (!logicCheck.isSetTaxCurrencyCode && logicCheck.TaxTotalWithoutSubtotal != 0)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R054"), "", "", 0, "PEPPOL-EN16931-R054");
            }
        }
    }

}
