package org.valrolor.xml.valitool;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.stream.Location;
import org.valrolor.xml.valitool.configuration.configuration_ValidationConfigurationSet;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;

public class XMLValitool {
    private String currentInvoiceStandardProfile;
    private String currentInvoiceStandardURI;
    private String currentInvoiceSyntax;
    /**
     * Read by the UBL price allowance branch to decide whether a base amount is taken as the gross
     * price.
     */
    private boolean lastIndicatorValue;
    /**
     * Raised once a payment terms description or note is read.
     */
    private boolean bt20IsSet;
    private configuration_ValidationConfigurationSet appliedConfiguration;
    /**Hier stehen alle Profile drin, die überprüft werden sollen*/
    private final ArrayList<String> profiles2CheckList;

    private Calculation_IncludedSupplyChainTradeLineItem currentLineItem;
    private Calculation_DocumentLevelSettlement currentDocumentLevelSettlement;
    private Calculation_ApplicableTradeTax currentHeaderTradeTax;

    private Logichecks_Values logicCheck;
    
    /**
     * Routes one parsed path and value into the calculation model by matching path suffixes for
     * CII and UBL. Every branch is an independent if with no else, so one path can update several
     * targets. currentHeaderTradeTax, currentDocumentLevelSettlement, currentLineItem and
     * logicCheck are used without null checks and must be set before matching paths arrive.
     */
    private void Add2Calculation(String xmlpath, String value, Location loc)
    {
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:CalculatedAmount") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:CalculatedAmount")//Cross
            || xmlpath.endsWith("cac:TaxTotal/cac:TaxSubtotal/cbc:TaxAmount")){//UBL
            currentHeaderTradeTax.setCalculatedAmount(parseBigDecimal(xmlpath, value));
        }

        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:TypeCode") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:TypeCode") //Cross
            || xmlpath.endsWith("TaxSubtotal/cac:TaxCategory/cac:TaxScheme/cbc:ID")){//UBL
            currentHeaderTradeTax.Type = value;
        }

        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:BasisAmount") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:BasisAmount")//Cross
            || xmlpath.endsWith("cac:TaxTotal/cac:TaxSubtotal/cbc:TaxableAmount")){//UBL
            currentHeaderTradeTax.BasisAmount = parseBigDecimal(xmlpath, value);
        }

        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode") //Cross
            || xmlpath.endsWith("cac:TaxTotal/cac:TaxSubtotal/cac:TaxCategory/cbc:ID")){//UBL
            // Marks the header tax entry as filled from header data, so it can be told apart from
            // an entry that only has defaults.
            currentHeaderTradeTax.setCategory(value);
            currentHeaderTradeTax.isSetOnHeader = true;
        }

        // Matches both the CII form with a udt:DateString child and any path ending in
        // TaxPointDate. A later match overwrites an earlier one.
        if (xmlpath.endsWith("TaxPointDate/udt:DateString") || xmlpath.endsWith("TaxPointDate")){
            logicCheck.TaxPointDate = value;
        }

        if (xmlpath.endsWith("ram:DueDateTypeCode") || xmlpath.endsWith("cac:InvoicePeriod/cbc:DescriptionCode")){
            logicCheck.DueDateTypeCode = value;
        }

        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:ApplicablePercent") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:RateApplicablePercent")//Cross
            || xmlpath.endsWith("cac:TaxTotal/cac:TaxSubtotal/cac:TaxCategory/cbc:Percent")){//UBL
            currentHeaderTradeTax.ApplicablePercent = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator")//Cross
            || xmlpath.endsWith("Invoice/cac:AllowanceCharge/cbc:ChargeIndicator") || xmlpath.endsWith("CreditNote/cac:AllowanceCharge/cbc:ChargeIndicator")){//UBL
            // Writes into the most recently added document-level allowance or charge. The list
            // must already hold an entry for this element, otherwise get(size() - 1) throws. The
            // same rule holds for every get(size() - 1) in this method.
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).IsCharge = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1");
        }

        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:SequenceNumeric")){
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).SequenceNumeric = parseInt(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CalculationPercent") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CalculationPercent")//Cross
            || xmlpath.endsWith("Invoice/cac:AllowanceCharge/cbc:MultiplierFactorNumeric") || xmlpath.endsWith("CreditNote/cac:AllowanceCharge/cbc:MultiplierFactorNumeric")){//UBL
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).setCalculationPercent(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:BasisAmount") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:BasisAmount")//Cross
            || xmlpath.endsWith("Invoice/cac:AllowanceCharge/cbc:BaseAmount") || xmlpath.endsWith("CreditNote/cac:AllowanceCharge/cbc:BaseAmount")){//UBL
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).setBasisAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount")//Cross
            || xmlpath.endsWith("Invoice/cac:AllowanceCharge/cbc:Amount") || xmlpath.endsWith("CreditNote/cac:AllowanceCharge/cbc:Amount")){//UBL
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).ActualAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:TypeCode") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:TypeCode")//Cross
            || xmlpath.endsWith("Invoice/cac:AllowanceCharge/cac:TaxCategory/cac:TaxScheme/cbc:ID") || xmlpath.endsWith("CreditNote/cac:AllowanceCharge/cac:TaxCategory/cac:TaxScheme/cbc:ID")){//UBL
            // Two levels of "last entry": the newest allowance or charge and, within it, its
            // newest CategoryTradeTax. Both lists must be non-empty.
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.size() - 1).Type = value;
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:CategoryCode") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:CategoryCode")//Cross
            || xmlpath.endsWith("Invoice/cac:AllowanceCharge/cac:TaxCategory/cbc:ID") || xmlpath.endsWith("CreditNote/cac:AllowanceCharge/cac:TaxCategory/cbc:ID")){//UBL
            // Passes the IsCharge value the entry holds at this moment. If the ChargeIndicator for
            // this allowance or charge has not been read yet, the entry's initial value is used.
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.size() - 1).setAllowanceChargeCategory(value, currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).IsCharge);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:ApplicablePercent") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:RateApplicablePercent")//Cross
            || xmlpath.endsWith("Invoice/cac:AllowanceCharge/cac:TaxCategory/cbc:Percent") || xmlpath.endsWith("CreditNote/cac:AllowanceCharge/cac:TaxCategory/cbc:Percent")){//UBL
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.size() - 1).setApplicablePercent(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedAmount")){
            currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedTradeTax/ram:TypeCode")){
            // Newest logistics service charge and its newest AppliedTradeTax. Both lists must be
            // non-empty.
            currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.size() - 1).Type = value;
        }

        if (xmlpath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedTradeTax/ram:CategoryCode")){
            currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.size() - 1).setCategory(value);
        }

        if (xmlpath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedTradeTax/ram:ApplicablePercent") || xmlpath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedTradeTax/ram:RateApplicablePercent")){
            currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.size() - 1).setApplicablePercent(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:SpecifiedTradePaymentTerms/ram:PartialPaymentAmount")){
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).PartialPaymentAmount = parseBigDecimal(xmlpath, value);
        }
        
        // Description (CII) and Note (UBL) both land in the newest payment terms entry. bt20IsSet
        // records that at least one was seen. This method never resets it.
        if (xmlpath.endsWith("ram:SpecifiedTradePaymentTerms/ram:Description") || xmlpath.endsWith("cac:PaymentTerms/cbc:Note")){
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).Description = value;
            bt20IsSet = true;
        }
        
        if (xmlpath.endsWith("ram:ApplicableTradePaymentPenaltyTerms/ram:BasisAmount")){
            // Newest payment terms entry and its newest penalty entry. The discount branches below
            // follow the same rule with the discount list.
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.size() - 1).setBasisAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:ApplicableTradePaymentPenaltyTerms/ram:CalculationPercent")){
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.size() - 1).setCalculationPercent(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:ApplicableTradePaymentPenaltyTerms/ram:ActualPenaltyAmount")){
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.size() - 1).ActualAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:ApplicableTradePaymentDiscountTerms/ram:BasisAmount")){
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).discount.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).discount.size() - 1).setBasisAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:ApplicableTradePaymentDiscountTerms/ram:CalculationPercent")){
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).discount.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).discount.size() - 1).setCalculationPercent(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:ApplicableTradePaymentDiscountTerms/ram:ActualDiscountAmount")){
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).discount.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).discount.size() - 1).ActualAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:LineTotalAmount") || xmlpath.endsWith("ram:SpecifiedTradeSettlementHeaderMonetarySummation/ram:LineTotalAmount")//Cross
            || xmlpath.endsWith("cac:LegalMonetaryTotal/cbc:LineExtensionAmount")){//UBL
            currentDocumentLevelSettlement.monetarySummation.LineTotalAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:ChargeTotalAmount") || xmlpath.endsWith("SpecifiedTradeSettlementHeaderMonetarySummation/ram:ChargeTotalAmount")//Cross
            || xmlpath.endsWith("cac:LegalMonetaryTotal/cbc:ChargeTotalAmount")){//UBL
            currentDocumentLevelSettlement.monetarySummation.ChargeTotalAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:AllowanceTotalAmount") || xmlpath.endsWith("SpecifiedTradeSettlementHeaderMonetarySummation/ram:AllowanceTotalAmount")//Cross
            || xmlpath.endsWith("cac:LegalMonetaryTotal/cbc:AllowanceTotalAmount")){//UBL
            currentDocumentLevelSettlement.monetarySummation.AllowanceTotalAmount = parseBigDecimal(xmlpath, value);
        }
        
        // The older CII summation and the newer header summation or UBL TaxExclusiveAmount both
        // feed the same setter. Whichever comes last wins.
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:TaxBasisTotalAmount")){
            currentDocumentLevelSettlement.monetarySummation.setTaxBasisTotalAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("SpecifiedTradeSettlementHeaderMonetarySummation/ram:TaxBasisTotalAmount") || xmlpath.endsWith("cac:LegalMonetaryTotal/cbc:TaxExclusiveAmount")){
            currentDocumentLevelSettlement.monetarySummation.setTaxBasisTotalAmount(parseBigDecimal(xmlpath, value));
        }
        
        // Takes the three characters just before the last one of the path. Example: a path of
        // length 60 yields the characters at positions 56 to 58. This is computed on every call,
        // not only for attribute paths, so every path must be at least 4 characters long or
        // substring throws. The branches below use it only when the path contains a currencyID or
        // unitCode attribute step.
        String cur = xmlpath.substring(xmlpath.length() - 4,xmlpath.length() - 1);
        // The tax basis currency is taken only from the CII header summation attribute. UBL has no
        // matching branch here.
        if (xmlpath.contains("SpecifiedTradeSettlementHeaderMonetarySummation/ram:TaxBasisTotalAmount[@currencyID")){
            currentDocumentLevelSettlement.monetarySummation.setTaxBasisTotalAmountCurrency(cur);
        }
        
        if (xmlpath.endsWith("SpecifiedTradeSettlementHeaderMonetarySummation/ram:TaxTotalAmount") || xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:TaxTotalAmount")//Cross
            || xmlpath.endsWith("cac:TaxTotal/cbc:TaxAmount")){//UBL
            // The amount counts as invoice-currency tax total only when the currency last stored
            // by the currencyID branch below equals the invoice currency. An amount whose currency
            // matches neither the invoice nor the tax currency is parsed nowhere and dropped.
            if (logicCheck.InvoiceCurrencyCode.equals(currentDocumentLevelSettlement.monetarySummation.TaxTotalAmountCurrency)){
                // The presence flag is read before it is set below, so the first amount in invoice
                // currency passes and each further one is reported. UBL reports
                // PEPPOL-EN16931-R053 as an error, CII only as a warning with its own text key.
                if (currentDocumentLevelSettlement.monetarySummation.IsPresentTaxTotalAmountInvoiceCurrency){
                    if (currentInvoiceSyntax.startsWith("UBL")){
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, loc, xmlpath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R053"), "", "", 0, "PEPPOL-EN16931-R053");
                    } else {
                        addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, loc, xmlpath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R053-CII"), "", "", 0, "PEPPOL-EN16931-R053");
                    }
                }
                // The flag must be set after the check above; setting it first would report even
                // the first occurrence.
                currentDocumentLevelSettlement.monetarySummation.TaxTotalAmount = parseBigDecimal(xmlpath, value);
                currentDocumentLevelSettlement.monetarySummation.IsPresentTaxTotalAmountInvoiceCurrency = true;
            }
            // This is a separate if, not an else. When the tax currency equals the invoice
            // currency, both blocks run and the same value fills both fields.
            if (logicCheck.isSetTaxCurrencyCode && logicCheck.getTaxCurrencyCode().equals(currentDocumentLevelSettlement.monetarySummation.TaxTotalAmountCurrency)){
                // A repeated tax-currency total is reported as R054 only for CII. For UBL the
                // later value silently overwrites the earlier one.
                if (currentDocumentLevelSettlement.monetarySummation.IsPresentTaxTotalAmountTaxCurrency && !currentInvoiceSyntax.startsWith("UBL")){//Cross
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, loc, xmlpath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R054"), "", "", 0, "PEPPOL-EN16931-R054");
                }
                currentDocumentLevelSettlement.monetarySummation.TaxTotalAmountTaxCurrency = parseBigDecimal(xmlpath, value);
                currentDocumentLevelSettlement.monetarySummation.IsPresentTaxTotalAmountTaxCurrency = true;
            }
        }

        // Stores the currency for the tax total amount that follows. The comparisons above read
        // whatever was stored last, so an amount with no currencyID step is compared with the
        // previous currency.
        if (xmlpath.contains("SpecifiedTradeSettlementMonetarySummation/ram:TaxTotalAmount[@currencyID") || xmlpath.contains("SpecifiedTradeSettlementHeaderMonetarySummation/ram:TaxTotalAmount[@currencyID")//Cross
            || xmlpath.contains("cac:TaxTotal/cbc:TaxAmount[@currencyID")){//UBL
            currentDocumentLevelSettlement.monetarySummation.TaxTotalAmountCurrency = cur;
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:GrandTotalAmount") || xmlpath.endsWith("SpecifiedTradeSettlementHeaderMonetarySummation/ram:GrandTotalAmount")//Cross
            || xmlpath.endsWith("cac:LegalMonetaryTotal/cbc:TaxInclusiveAmount")){//UBL
            currentDocumentLevelSettlement.monetarySummation.setGrandTotalAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.contains("SpecifiedTradeSettlementHeaderMonetarySummation/ram:GrandTotalAmount[@currencyID")){
            currentDocumentLevelSettlement.monetarySummation.setGrandTotalAmountCurrency(cur);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:TotalPrepaidAmount") || xmlpath.endsWith("SpecifiedTradeSettlementHeaderMonetarySummation/ram:TotalPrepaidAmount")//Cross
            || xmlpath.endsWith("cac:LegalMonetaryTotal/cbc:PrepaidAmount")){//UBL
            currentDocumentLevelSettlement.monetarySummation.setTotalPrepaidAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("SpecifiedTradeSettlementHeaderMonetarySummation/ram:RoundingAmount") || xmlpath.endsWith("cac:LegalMonetaryTotal/cbc:PayableRoundingAmount")){//Cross, UBL
            currentDocumentLevelSettlement.monetarySummation.RoundingAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:DuePayableAmount") || xmlpath.endsWith("SpecifiedTradeSettlementHeaderMonetarySummation/ram:DuePayableAmount")//Cross
            || xmlpath.endsWith("cac:LegalMonetaryTotal/cbc:PayableAmount")){//UBL
            currentDocumentLevelSettlement.monetarySummation.setDuePayableAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("cac:PrepaidPayment/cbc:PaidAmount")){//UBL
            // Adds to ThirdPartyAmount instead of replacing it, so repeated PrepaidPayment
            // elements sum up. Example: 10.00 and 5.50 give 15.50.
            currentDocumentLevelSettlement.monetarySummation.ThirdPartyAmount = currentDocumentLevelSettlement.monetarySummation.ThirdPartyAmount.add(parseBigDecimal(xmlpath, value));
        }
        
        // Only the opening of the trade agreement element sets isUsed, not its child paths.
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement") || xmlpath.endsWith("SpecifiedLineTradeAgreement")) {//Cross
            currentLineItem.tradeAgreement.isUsed = true;
        }
        
        // In UBL, a price allowance base amount counts as gross price only while
        // lastIndicatorValue is false. The CII gross price paths are taken unconditionally.
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:GrossPriceProductTradePrice/ram:ChargeAmount") || xmlpath.endsWith("ram:SpecifiedLineTradeAgreement/ram:GrossPriceProductTradePrice/ram:ChargeAmount") //Cross
            || ((xmlpath.endsWith("cac:InvoiceLine/cac:Price/cac:AllowanceCharge/cbc:BaseAmount") || xmlpath.endsWith("cac:CreditNoteLine/cac:Price/cac:AllowanceCharge/cbc:BaseAmount")) && !lastIndicatorValue)){//UBL
            currentLineItem.tradeAgreement.grossPrice.ChargeAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator") || xmlpath.endsWith("ram:SpecifiedLineTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cac:Price/cac:AllowanceCharge/cbc:ChargeIndicator") || xmlpath.endsWith("cac:CreditNoteLine/cac:Price/cac:AllowanceCharge/cbc:ChargeIndicator")){//UBL
            // Only "true" or "1", ignoring case, mean charge. Any other text, including an empty
            // one, means allowance. The same parsing is used for every ChargeIndicator in this
            // method.
            currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.get(currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.size() - 1).isCharge = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1");
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:SequenceNumeric")){
            currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.get(currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.size() - 1).Sequence = parseInt(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:CalculationPercent")){
            currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.get(currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.size() - 1).setCalculationPercent(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:BasisAmount")){
            currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.get(currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.size() - 1).setBasisAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:ActualAmount") || xmlpath.endsWith("SpecifiedLineTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:ActualAmount")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cac:Price/cac:AllowanceCharge/cbc:Amount") || xmlpath.endsWith("cac:CreditNoteLine/cac:Price/cac:AllowanceCharge/cbc:Amount")){//UBL
            currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.get(currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.size() - 1).ActualAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:NetPriceProductTradePrice/ram:ChargeAmount") || xmlpath.endsWith("SpecifiedLineTradeAgreement/ram:NetPriceProductTradePrice/ram:ChargeAmount")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cac:Price/cbc:PriceAmount") || xmlpath.endsWith("cac:CreditNoteLine/cac:Price/cbc:PriceAmount")){//UBL
            currentLineItem.tradeAgreement.netPrice.ChargeAmount = parseBigDecimal(xmlpath, value);
        }

        if (xmlpath.endsWith("ram:NetPriceProductTradePrice/ram:BasisQuantity") || xmlpath.endsWith("cac:InvoiceLine/cac:Price/cbc:BaseQuantity")
            || xmlpath.endsWith("cac:CreditNoteLine/cac:Price/cbc:BaseQuantity")){//UBL
            currentLineItem.tradeAgreement.netPrice.BasisQuantity = parseBigDecimal(xmlpath, value);
        }

        if (xmlpath.contains("ram:NetPriceProductTradePrice/ram:BasisQuantity[@unitCode") || xmlpath.contains("Line/cac:Price/cbc:BaseQuantity[@unitCode")){
            currentLineItem.tradeAgreement.netPrice.setBasisQuantityUnit(cur);
            // Copies the net price unit only when a gross price object exists. CII sets the gross
            // unit from its own attribute in the branch below.
            if (currentInvoiceSyntax.startsWith("UBL") && currentLineItem.tradeAgreement.grossPrice != null){// UBL: gross price takes over the net price unit
                currentLineItem.tradeAgreement.grossPrice.setBasisQuantityUnit(currentLineItem.tradeAgreement.netPrice.getBasisQuantityUnit());
            }
        }

        if (xmlpath.contains("ram:GrossPriceProductTradePrice/ram:BasisQuantity[@unitCode")){
            currentLineItem.tradeAgreement.grossPrice.setBasisQuantityUnit(cur);
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeDelivery/ram:BilledQuantity") || xmlpath.endsWith("SpecifiedLineTradeDelivery/ram:BilledQuantity")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cbc:InvoicedQuantity") || xmlpath.endsWith("cac:CreditNoteLine/cbc:CreditedQuantity")){//UBL
            currentLineItem.tradeDelivery.setBilledQuantity(parseBigDecimal(xmlpath, value));
        }

        if (xmlpath.contains("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeDelivery/ram:BilledQuantity[@unitCode") || xmlpath.contains("SpecifiedLineTradeDelivery/ram:BilledQuantity[@unitCode")//Cross
            || xmlpath.contains("cac:InvoiceLine/cbc:InvoicedQuantity[@unitCode") || xmlpath.contains("cac:CreditNoteLine/cbc:CreditedQuantity[@unitCode")){//UBL
            currentLineItem.tradeDelivery.BilledQuantityUnit = cur;
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:CalculatedAmount")){
            currentLineItem.tradeSettlement.applicableTradeTax.get(currentLineItem.tradeSettlement.applicableTradeTax.size() - 1).setCalculatedAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:TypeCode") || xmlpath.endsWith("SpecifiedLineTradeSettlement/ram:ApplicableTradeTax/ram:TypeCode")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cac:Item/cac:ClassifiedTaxCategory/cac:TaxScheme/cbc:ID") || xmlpath.endsWith("cac:CreditNoteLine/cac:Item/cac:ClassifiedTaxCategory/cac:TaxScheme/cbc:ID")){//UBL
            currentLineItem.tradeSettlement.applicableTradeTax.get(currentLineItem.tradeSettlement.applicableTradeTax.size() - 1).Type = value;
        }

        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode") || xmlpath.endsWith("SpecifiedLineTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cac:Item/cac:ClassifiedTaxCategory/cbc:ID") || xmlpath.endsWith("cac:CreditNoteLine/cac:Item/cac:ClassifiedTaxCategory/cbc:ID")){//UBL
            currentLineItem.tradeSettlement.applicableTradeTax.get(currentLineItem.tradeSettlement.applicableTradeTax.size() - 1).setLineCategory(value);
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:ApplicablePercent") || xmlpath.endsWith("SpecifiedLineTradeSettlement/ram:ApplicableTradeTax/ram:RateApplicablePercent")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cac:Item/cac:ClassifiedTaxCategory/cbc:Percent") || xmlpath.endsWith("cac:CreditNoteLine/cac:Item/cac:ClassifiedTaxCategory/cbc:Percent")){//UBL
            // ApplicablePercentIsSet is raised together with the value, so a percent that is
            // present but zero can be told apart from one that is absent.
            currentLineItem.tradeSettlement.applicableTradeTax.get(currentLineItem.tradeSettlement.applicableTradeTax.size() - 1).ApplicablePercent = parseBigDecimal(xmlpath, value);
            currentLineItem.tradeSettlement.applicableTradeTax.get(currentLineItem.tradeSettlement.applicableTradeTax.size() - 1).ApplicablePercentIsSet = true;

        }

        if (xmlpath.endsWith("ram:SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge") || xmlpath.endsWith("cac:InvoiceLine/cac:AllowanceCharge")
            || xmlpath.endsWith("cac:CreditNoteLine/cac:AllowanceCharge")) {//Cross//UBL
            // Opening a line-level allowance or charge element appends a fresh entry. All later
            // line allowance fields write into this last entry, so this path must arrive before
            // its child paths.
            currentLineItem.tradeSettlement.specifiedTradeAllowanceCharge.add(new Calculation_SpecifiedTradeAllowanceCharge(currentInvoiceStandardURI, currentInvoiceSyntax));
        }

        if (xmlpath.endsWith("ram:SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator") || xmlpath.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:ChargeIndicator")//Cross//UBL
            || xmlpath.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:ChargeIndicator")){//UBL
            currentLineItem.tradeSettlement.specifiedTradeAllowanceCharge.get(currentLineItem.tradeSettlement.specifiedTradeAllowanceCharge.size() - 1).IsCharge = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1");
        }
        
        if (xmlpath.endsWith("ram:SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CalculationPercent") || xmlpath.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:MultiplierFactorNumeric")//Cross//UBL
            || xmlpath.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:MultiplierFactorNumeric")){//UBL
            currentLineItem.tradeSettlement.specifiedTradeAllowanceCharge.get(currentLineItem.tradeSettlement.specifiedTradeAllowanceCharge.size() - 1).setCalculationPercent(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:BasisAmount") || xmlpath.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:BaseAmount")//Cross//UBL
            || xmlpath.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:BaseAmount")){//UBL
            currentLineItem.tradeSettlement.specifiedTradeAllowanceCharge.get(currentLineItem.tradeSettlement.specifiedTradeAllowanceCharge.size() - 1).setBasisAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount") || xmlpath.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:Amount")//Cross//UBL
            || xmlpath.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:Amount")){//UBL
            currentLineItem.tradeSettlement.specifiedTradeAllowanceCharge.get(currentLineItem.tradeSettlement.specifiedTradeAllowanceCharge.size() - 1).ActualAmount = parseBigDecimal(xmlpath, value);
        }

        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:LineTotalAmount") || xmlpath.endsWith("SpecifiedTradeSettlementLineMonetarySummation/ram:LineTotalAmount")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cbc:LineExtensionAmount") || xmlpath.endsWith("cac:CreditNoteLine/cbc:LineExtensionAmount")){//UBL
            currentLineItem.tradeSettlement.summation.LineTotalAmount = parseBigDecimal(xmlpath, value);
        }

        // Starting a new InvoiceLine empties the per-level sums and last amounts, so sums never
        // carry over from the previous line. hasSiblingLevelledLineTotalAmount is not cleared
        // here.
        if (xmlpath.endsWith("cac:InvoiceLine")){//UBL
            currentLineItem.tradeSettlement.summation.LevelledLineTotalAmount.clear();
            currentLineItem.tradeSettlement.summation.lastLevelledLineTotalAmount.clear();
        }
        // This suffix also matches the line paths handled by the LineExtensionAmount branch above,
        // so the same value is written there and summed here. Example: two amounts 10.00 and 5.00
        // at level 2 leave LevelledLineTotalAmount[2] = 15.00 and lastLevelledLineTotalAmount[2] =
        // 5.00.
        if (xmlpath.endsWith("Line/cbc:LineExtensionAmount")){//UBL: line amounts summed per nesting level
            HashMap<Integer, BigDecimal> LevelledLineTotalAmount = currentLineItem.tradeSettlement.summation.LevelledLineTotalAmount;
            HashMap<Integer, BigDecimal> lastLevelledLineTotalAmount = currentLineItem.tradeSettlement.summation.lastLevelledLineTotalAmount;
            HashMap<Integer, Boolean> hasSiblingLevelledLineTotalAmount = currentLineItem.tradeSettlement.summation.hasSiblingLevelledLineTotalAmount;

            BigDecimal lineExtAmount = parseBigDecimal(xmlpath, value);

            // Everything below stores under this level, so amounts of nested lines are kept apart
            // from their parent line.
            int level = currentLineItem.tradeSettlement.summation.GetLineItemLevel(xmlpath);// Die aktuelle Ebene ermitteln
            currentLineItem.tradeSettlement.summation.currentLevel = level;

            // Must be read before lastLevelledLineTotalAmount is updated below. Otherwise the
            // first amount on a level would already find itself and count as having a sibling. For
            // the example above, level 2 gets false on the first amount and true on the second.
            boolean HasSibling = lastLevelledLineTotalAmount.containsKey(level);
            hasSiblingLevelledLineTotalAmount.put(level, HasSibling);

            LevelledLineTotalAmount.put(level, LevelledLineTotalAmount.getOrDefault(level, BigDecimal.ZERO).add(lineExtAmount));// (LineExtensionAmount)

            lastLevelledLineTotalAmount.put(level, lineExtAmount);
        }

        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:TotalAllowanceChargeAmount")){
            currentLineItem.tradeSettlement.summation.setTotalAllowanceChargeAmount(parseBigDecimal(xmlpath, value));
        }
    }

    /**
     * Reports every entry of the three lists when isValid fails or any list is non-empty. Entries
     * the caller already put into the lists are reported too. The report gets no location and an
     * empty path. Statistics are counted once per call, not once per message. Does nothing when no
     * document settlement exists.
     */
    private void CheckDocumentCalculation(ArrayList<String> messages, ArrayList<String> warning, ArrayList<String> information, ArrayList<String> statisticProfiles)
    {
        if (currentDocumentLevelSettlement == null){return;}
        
        // isValid is always called first. The list sizes are read only when it returns true.
        if (!currentDocumentLevelSettlement.isValid(messages, warning, information, statisticProfiles) || messages.size() > 0 || warning.size() > 0 || information.size() > 0){
            for (String msg : messages){
                addXMLError2Report(ErrorNumberCodes.Calculation_Error, null, "", msg, "", "", 0, null);
            }

            for (String msg : warning){
                addXMLWarning2Report(ErrorNumberCodes.Calculation_Error, null, "", msg, "", "", 0, null);
            }

            for (String msg : information){
                addXMLInformation2Report(ErrorNumberCodes.Calculation_Error, null, "", msg, "", "", 0, null);
            }
            
            Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName(), statisticProfiles);
        }
    }

    private void CalculateCurrentLineItem(Location loc, String xmlPath)
    {
        // Returns quietly when no line item has been started, so calling this before the first
        // line is harmless.
        if (currentLineItem == null) {return;}

        ArrayList<String> messages = new ArrayList<>();
        ArrayList<String> warnings = new ArrayList<>();
        ArrayList<String> statisticProfiles = new ArrayList<>();
        
        // Unlike the document check, messages are reported only when isValid returns false.
        // Entries collected under a true result are dropped. Every call starts with fresh lists,
        // so nothing carries over between line items.
        if (!currentLineItem.isValid(messages, warnings, currentInvoiceStandardProfile, statisticProfiles, currentInvoiceStandardURI))
        {
            for (String msg : messages){
                // Line messages are reported at the location and path the caller passes in, not at
                // the individual fields.
                addXMLError2Report(ErrorNumberCodes.Calculation_Error, loc, xmlPath, msg, "", "", 0, null);
            }

            for (String msg : warnings){
                addXMLWarning2Report(ErrorNumberCodes.Calculation_Error, loc, xmlPath, msg, "", "", 0, null);
            }
            
            Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName(), statisticProfiles);
        }
    }

    private boolean checkCurrentProfile(String profile)
    {
        // Exact, case-sensitive match against the profile list. An empty list matches nothing.
        return profiles2CheckList.contains(profile);
    }
}
