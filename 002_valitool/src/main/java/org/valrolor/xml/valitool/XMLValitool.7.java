package org.valrolor.xml.valitool;

import javax.xml.stream.Location;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;

public class XMLValitool {
	private Logichecks_Values 			logicCheck;
	private String 						lastSchemeID;
	
	/*
	 * Logical checks run when an element starts: sets flags on logicCheck for the elements seen
	 * and reports BR-56 when a tax representative ID appears before the tax representative's company ID was set.
	 */
	private void doLogicalTestStartElements(String path, Location location, String elementName) {
		// contains, unlike the endsWith tests, matches every element nested anywhere under a
		// TaxSubtotal, so each of them sets the flag again.
		if (path.endsWith("HeaderTradeSettlement/ram:ApplicableTradeTax") || path.contains("cac:TaxSubtotal")) {
			logicCheck.VATbreakdownSet = true;
		}
		//Header allowances/charges: reset and track reason code / reason text
		if (path.endsWith("AppliedTradeAllowanceCharge")
		 || path.endsWith("HeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge")
		 || path.endsWith("Invoice/cac:AllowanceCharge")
		 || path.endsWith("CreditNote/cac:AllowanceCharge")) {
			// The flags are cleared when each allowance/charge starts, so they describe only the
			// one currently open, not the whole document.
			logicCheck.ReasonCodeSet = false;
			logicCheck.ReasonTextSet = false;
		}
		if (path.endsWith("AppliedTradeAllowanceCharge/ram:ReasonCode")
		 || path.endsWith("HeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ReasonCode")
		 || path.endsWith("Invoice/cac:AllowanceCharge/cbc:AllowanceChargeReasonCode")
		 || path.endsWith("CreditNote/cac:AllowanceCharge/cbc:AllowanceChargeReasonCode")) {
			logicCheck.ReasonCodeSet = true;
		}
		// endsWith keeps this apart from the ReasonCode paths above, since "ram:ReasonCode" does
		// not end with "ram:Reason".
		if (path.endsWith("AppliedTradeAllowanceCharge/ram:Reason")
		 || path.endsWith("HeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:Reason")
		 || path.endsWith("Invoice/cac:AllowanceCharge/cbc:AllowanceChargeReason")
		 || path.endsWith("CreditNote/cac:AllowanceCharge/cbc:AllowanceChargeReason")) {
			logicCheck.ReasonTextSet = true;
		}	
		//Line allowances/charges: reset and track reason code / reason text
		if (path.endsWith("AppliedTradeAllowanceCharge")
		 || path.endsWith("LineTradeSettlement/ram:SpecifiedTradeAllowanceCharge")
		 || path.endsWith("cac:InvoiceLine/cac:AllowanceCharge")
		 || path.endsWith("cac:CreditNoteLine/cac:AllowanceCharge")) {
			logicCheck.LineReasonCodeSet = false;
			logicCheck.LineReasonTextSet = false;
		}
		if (path.endsWith("AppliedTradeAllowanceCharge/ram:ReasonCode")
		 || path.endsWith("LineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ReasonCode")
		 || path.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:AllowanceChargeReasonCode")
		 || path.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:AllowanceChargeReasonCode")) {
			logicCheck.LineReasonCodeSet = true;
		}
		if (path.endsWith("AppliedTradeAllowanceCharge/ram:Reason")
		 || path.endsWith("LineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:Reason")
		 || path.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:AllowanceChargeReason")
		 || path.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:AllowanceChargeReason")) {
			logicCheck.LineReasonTextSet = true;
		}
		
		//Tax categories: reset and track exemption reason code / text
		if (path.endsWith("TradeTax") || path.endsWith("TaxSubtotal/cac:TaxCategory")) {
			logicCheck.ExemptionReasonCodeSet = false;
			logicCheck.ExemptionReasonTextSet = false;
		}
		if (path.endsWith("TradeTax/ram:ExemptionReason")
		 || path.endsWith("TaxExemptionReason")) {
			logicCheck.ExemptionReasonTextSet = true;
		}
		if (path.endsWith("TradeTax/ram:ExemptionReasonCode")
		 || path.endsWith("TaxExemptionReasonCode")) {
			logicCheck.ExemptionReasonCodeSet = true;
		}
		// lastSchemeID must already hold the scheme of this ID when the element starts; the
		// constant-first equals also handles a null value.
		if (path.endsWith("CreditorReferenceID")
		 || ("SEPA".equals(lastSchemeID) 
		    && (path.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyIdentification/cbc:ID")
		     || path.endsWith("cac:PayeeParty/cac:PartyIdentification/cbc:ID")))) {
			// The payment-related flags below are only ever set here, never cleared, so they stay
			// true for the rest of the document.
			logicCheck.IsCreditorReferenceIDSet=true;
		}
		if (path.endsWith("DirectDebitMandateID")
		 || path.endsWith("cac:PaymentMeans/cac:PaymentMandate/cbc:ID")) {
			logicCheck.IsDirectDebitMandateIDSet=true;
		}
		if (( path.endsWith("cac:CardAccount/cbc:PrimaryAccountNumberID")
	     ||   path.endsWith("ApplicableTradeSettlementFinancialCard"))) {
			logicCheck.IsFinancialCardSet = true;
		}
		if (path.endsWith("PayerPartyDebtorFinancialAccount/ram:ProprietaryID")) {
			logicCheck.IsProprietarySet	= true;
		}
		if (path.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PartyTaxScheme/cbc:CompanyID")) {
			logicCheck.USTIdBuyerSet 	= true;
		}
		if (path.endsWith("SellerTradeParty/ram:SpecifiedLegalOrganization/ram:ID/@schemeID")) {
			logicCheck.SellerLegalSchemeIDSet = true;
		}
		if (path.endsWith("cac:TaxRepresentativeParty/cac:PartyTaxScheme/cbc:CompanyID")) {
			logicCheck.USTIdSellerTaxSet 		= true;
		}
		if (path.endsWith("BuyerTradeParty/ram:SpecifiedLegalOrganization/ram:ID")
		 || path.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PartyLegalEntity/cbc:CompanyID")) {
			logicCheck.BuyerLegalIDSet 			= true;
		}
		//Billing period on header and line level
		if (path.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod")
		 || path.endsWith("Invoice/cac:InvoicePeriod")
		 || path.endsWith("CreditNote/cac:InvoicePeriod")) {
			logicCheck.HeaderBillingPeriodPresent 	= true;
		}
		if (path.endsWith("SpecifiedLineTradeSettlement/ram:BillingSpecifiedPeriod")
		 || path.endsWith("cac:InvoiceLine/cac:InvoicePeriod")
		 || path.endsWith("cac:CreditNoteLine/cac:InvoicePeriod")) {
			logicCheck.LineBillingPeriodPresent 	= true;
		}
		//BR-56
		if (!(logicCheck.USTIdSellerTaxSet) 
			&& 
		    (path.endsWith("cac:TaxRepresentativeParty/cac:PartyTaxScheme/cbc:CompanyID")
			 || path.endsWith("SellerTaxRepresentativeTradeParty/ram:SpecifiedTaxRegistration/ram:ID"))) {
			this.addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
		    						location, 
		    						path, 
		    						Helpers_Internals.RESOURCES.getString("BR-56"), 
		    						"", 
		    						"", 
		    						0, 
		    						"BR-56");
		}	
	}



}
