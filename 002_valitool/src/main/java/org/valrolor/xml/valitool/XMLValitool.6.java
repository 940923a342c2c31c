package org.valrolor.xml.valitool;

import javax.xml.stream.Location;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;

/**
 * Holds the state the empty-element rules depend on: the current allowance/charge indicator, the
 * tax-rate flag and the detected invoice standard. The rule results depend on these values being
 * set for the document being read.
 */
public class XMLValitool 
{
	// Default-Indikatoren 
	private boolean lastIndicatorValue;
	/**
	 * Set to true when an empty tax rate element is met; nothing here sets it back to false, so
	 * once set it stays true for later calls.
	 */
	private boolean taxRateMissing;
	//	Übergabe für Validierungs-Parameter 
	// entspricht der erkannten Rechnungs-Entität 
	private String currentInvoiceStandardURI;

	//	Hilfsmethoden (einzelne Business-Rules) 
	/** ************************************************ */
	/** doLogicalTestEmptyElement   					 */
	/** ************************************************ */
	/**
	 * logische und Fachregel-Prüfungen der 
	 * Felder, die Pflicht-Eingaben enthalten<br>
	 * Leerwert bei redundanten informationen sollte<br>
	 * nicht geprüft werden 
	 * @param path				String 
	 * @param strValue			String 
	 * @param currLoc			Location 
	 */
private void doLogicalTestEmptyElement(String path, 
									   String strValue, 
									   Location currLoc)
	{
		// Every call first dereferences path, and later currentInvoiceStandardURI as well, so both
		// must be non-null even when no rule matches. Paths are tested by suffix with the
		// namespace prefixes as literal text, so a path built with other prefixes matches none of
		// them. The checks are independent ifs, not else-if, so one path can add several reports.
		// The "Invoice/cbc:ID" suffix needs Invoice directly above the ID, so line IDs ending in
		// InvoiceLine/cbc:ID do not match here.
		if( path.endsWith("rsm:ExchangedDocument/ram:ID") 
				|| 
			path.endsWith("Invoice/cbc:ID") 
				|| 
			path.endsWith("CreditNote/cbc:ID") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-02"), 
					"", "", 0, "BR-02");

		// Each rule lists the CII path first, then the UBL Invoice and CreditNote forms, and
		// reports the same BR code for any of them.
		if( path.endsWith("rsm:ExchangedDocument/ram:IssueDateTime/udt:DateTimeString") 
				|| 
			path.endsWith("Invoice/cbc:IssueDate") 
				|| 
			path.endsWith("CreditNote/cbc:IssueDate") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-03"), 
					"", "", 0, "BR-03");

		if( path.endsWith("rsm:ExchangedDocument/ram:TypeCode") 
				|| 
			path.endsWith("Invoice/cbc:InvoiceTypeCode") 
				|| 
			path.endsWith("CreditNote/cbc:CreditNoteTypeCode") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-04"), 
					"", "", 0, "BR-04");
		
		// InvoiceCurrencyCode is matched without a prefix, so any element of that name counts.
		// DocumentCurrencyCode counts only with the cbc: prefix.
		if( path.endsWith("InvoiceCurrencyCode") 
				||  
			path.endsWith("cbc:DocumentCurrencyCode") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-05"), 
					"", "", 0, "BR-05");
		
		if( path.endsWith("ram:SellerTradeParty/ram:Name") 
				|| 
			path.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyLegalEntity/cbc:RegistrationName") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-06"), 
					"", "", 0, "BR-06");
		
		if( path.endsWith("ram:BuyerTradeParty/ram:Name") 
				|| 
			path.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PartyLegalEntity/cbc:RegistrationName") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-07"), 
					"", "", 0, "BR-07");
		
		if( path.endsWith("ram:SellerTradeParty/ram:PostalTradeAddress/ram:CountryID") 
				|| 
			path.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PostalAddress/cac:Country/cbc:IdentificationCode") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-09"), 
					"", "", 0, "BR-09");

		if( path.endsWith("ram:BuyerTradeParty/ram:PostalTradeAddress/ram:CountryID") 
				|| 
			path.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PostalAddress/cac:Country/cbc:IdentificationCode") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-11"), 
					"", "", 0, "BR-11");

		// The Header and non-Header summation suffixes are both accepted, so either CII element
		// layout is checked.
		if( path.endsWith("ram:SpecifiedTradeSettlementHeaderMonetarySummation/ram:LineTotalAmount") 
				|| 
			path.endsWith("ram:SpecifiedTradeSettlementMonetarySummation/ram:LineTotalAmount") 
				|| 
			path.endsWith("cac:LegalMonetaryTotal/cbc:LineExtensionAmount") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-12"), 
					"", "", 0, "BR-12");

		if( path.endsWith("ram:SpecifiedTradeSettlementHeaderMonetarySummation/ram:TaxBasisTotalAmount") 
				|| 
			path.endsWith("ram:SpecifiedTradeSettlementMonetarySummation/ram:TaxBasisTotalAmount") 
				|| 
			path.endsWith("cac:LegalMonetaryTotal/cbc:TaxExclusiveAmount") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-13"), 
					"", "", 0, "BR-13");

		if( path.endsWith("ram:SpecifiedTradeSettlementHeaderMonetarySummation/ram:GrandTotalAmount") 
				|| 
			path.endsWith("ram:SpecifiedTradeSettlementMonetarySummation/ram:GrandTotalAmount") 
				|| 
			path.endsWith("cac:LegalMonetaryTotal/cbc:TaxInclusiveAmount") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-14"), 
					"", "", 0, "BR-14");

		if( path.endsWith("ram:SpecifiedTradeSettlementHeaderMonetarySummation/ram:DuePayableAmount") 
				|| 
			path.endsWith("ram:SpecifiedTradeSettlementMonetarySummation/ram:DuePayableAmount") 
				|| 
			path.endsWith("cac:LegalMonetaryTotal/cbc:PayableAmount") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-15"), 
					"", "", 0, "BR-15");
		
		if( path.endsWith("SellerTaxRepresentativeTradeParty/ram:PostalTradeAddress/ram:CountryID") 
				|| 
			path.endsWith("cac:TaxRepresentativeParty/cac:PostalAddress/cac:Country/cbc:IdentificationCode") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-20"), 
					"", "", 0, "BR-20");
		
		// "Line/cbc:ID" matches the ID of both InvoiceLine and CreditNoteLine, and of any other
		// element whose name ends in Line.
		if( path.endsWith("ram:AssociatedDocumentLineDocument/ram:LineID") 
				|| 
			path.endsWith("Line/cbc:ID") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-21"), 
					"", "", 0, "BR-21");
				
		// BilledQuantity is matched wherever it appears. The UBL quantities count only directly
		// under an InvoiceLine or CreditNoteLine.
		if( path.endsWith("ram:BilledQuantity") 
				|| 
			path.endsWith("cac:InvoiceLine/cbc:InvoicedQuantity") 
				|| 
			path.endsWith("cac:CreditNoteLine/cbc:CreditedQuantity") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-22"), 
					"", "", 0, "BR-22");
		
		// The second suffix also ends with the one BR-12 tests, so an empty line total at that
		// path is reported as both BR-12 and BR-24.
		if( path.endsWith("ram:SpecifiedTradeSettlementLineMonetarySummation/ram:LineTotalAmount") 
				|| 
			path.endsWith("IncludedSupplyChainTradeLineItem/ram:SpecifiedTradeSettlementMonetarySummation/ram:LineTotalAmount") 
				|| 
			path.endsWith("cac:InvoiceLine/cbc:LineExtensionAmount") 
				|| 
			path.endsWith("cac:CreditNoteLine/cbc:LineExtensionAmount") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-24"), 
					"", "", 0, "BR-24");
		
		if( path.endsWith("ram:SpecifiedTradeProduct/ram:Name") 
				|| 
			path.endsWith("cac:InvoiceLine/cac:Item/cbc:Name") 
				|| 
			path.endsWith("cac:CreditNoteLine/cac:Item/cbc:Name") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-25"), 
					"", "", 0, "BR-25");
		
		if( path.endsWith("ram:NetPriceProductTradePrice/ram:ChargeAmount") 
				|| 
			path.endsWith("cac:InvoiceLine/cac:Price/cbc:PriceAmount") 
				|| 
			path.endsWith("cac:CreditNoteLine/cac:Price/cbc:PriceAmount") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-26"), 
					"", "", 0, "BR-26");
		
		// pathFragment is reassigned before every guarded check. The same suffix sets are built
		// again further down for the opposite indicator value.
		boolean pathFragment = (
				path.endsWith("ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount") 
				|| 
				path.endsWith("ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount") 
				|| 
				path.endsWith("Invoice/cac:AllowanceCharge/cbc:Amount") 
				|| 
				path.endsWith("CreditNote/cac:AllowanceCharge/cbc:Amount") );
		// lastIndicatorValue is only read here and must already hold the indicator of the
		// allowance or charge whose child is being checked. False selects BR-31, BR-32 and BR-33,
		// and true selects BR-36, BR-37 and BR-38, so for one element exactly one rule of each
		// pair fires.
		if( lastIndicatorValue==false && pathFragment )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-31"), 
					"", "", 0, "BR-31");

		pathFragment = (
				path.endsWith("ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:CategoryCode") 
				|| 
				path.endsWith("ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:CategoryCode") 
				|| 
				path.endsWith("Invoice/cac:AllowanceCharge/cac:TaxCategory/cbc:ID") 
				|| 
				path.endsWith("CreditNote/cac:AllowanceCharge/cac:TaxCategory/cbc:ID") );
		if( lastIndicatorValue==false && pathFragment )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-32"), 
					"", "", 0, "BR-32");

		pathFragment = (
				path.endsWith("ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:Reason") 
				||
				path.endsWith("ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:Reason") 
				||
				path.endsWith("Invoice/cac:AllowanceCharge/cbc:AllowanceChargeReason") 
				||
				path.endsWith("CreditNote/cac:AllowanceCharge/cbc:AllowanceChargeReason") );
		if( lastIndicatorValue==false && pathFragment )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-33"), 
					"", "", 0, "BR-33");

		pathFragment = (
				path.endsWith("ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount") 
				|| 
				path.endsWith("ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount") 
				|| 
				path.endsWith("Invoice/cac:AllowanceCharge/cbc:Amount") 
				|| 
				path.endsWith("CreditNote/cac:AllowanceCharge/cbc:Amount") );
		if( lastIndicatorValue && pathFragment )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-36"), 
					"", "", 0, "BR-36");

		pathFragment = (
				path.endsWith("ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:CategoryCode") 
				|| 
				path.endsWith("ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:CategoryCode") 
				|| 
				path.endsWith("Invoice/cac:AllowanceCharge/cac:TaxCategory/cbc:ID") 
				|| 
				path.endsWith("CreditNote/cac:AllowanceCharge/cac:TaxCategory/cbc:ID") );
		if( lastIndicatorValue && pathFragment )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-37"), 
					"", "", 0, "BR-37");

		pathFragment = (
				path.endsWith("ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:Reason") 
				|| 
				path.endsWith("ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:Reason") 
				|| 
				path.endsWith("Invoice/cac:AllowanceCharge/cbc:AllowanceChargeReason") 
				|| 
				path.endsWith("CreditNote/cac:AllowanceCharge/cbc:AllowanceChargeReason") );
		if( lastIndicatorValue && pathFragment )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-38"), 
					"", "", 0, "BR-38");

		pathFragment = (
				path.endsWith("SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount") 
				|| 
				path.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:Amount") 
				|| 
				path.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:Amount") );
		// Same split as the document level, for line allowances and charges. False selects BR-41
		// and BR-42, true selects BR-43 and BR-44.
		if( lastIndicatorValue==false && pathFragment )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-41"), 
					"", "", 0, "BR-41");

		pathFragment = (
				path.endsWith("SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:Reason") 
				|| 
				path.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:AllowanceChargeReason") 
				|| 
				path.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:AllowanceChargeReason") );
		if( lastIndicatorValue==false && pathFragment )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-42"), 
					"", "", 0, "BR-42");

		pathFragment = (
				path.endsWith("SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount") 
				|| 
				path.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:Amount") 
				|| 
				path.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:Amount") );
		if( lastIndicatorValue && pathFragment )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-43"), 
					"", "", 0, "BR-43");

		pathFragment = (
				path.endsWith("SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:Reason") 
				|| 
				path.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:AllowanceChargeReason") 
				|| 
				path.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:AllowanceChargeReason") );
		if( lastIndicatorValue && pathFragment )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-44"), 
					"", "", 0, "BR-44");

		if( path.endsWith("ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:BasisAmount") 
				|| 
			path.endsWith("ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:BasisAmount") 
				|| 
			path.endsWith("TaxSubtotal/cbc:TaxableAmount") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-45"), 
					"", "", 0, "BR-45");
		
		if( path.endsWith("ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:CalculatedAmount") 
				|| 
			path.endsWith("ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:CalculatedAmount") 
				|| 
			path.endsWith("TaxSubtotal/cbc:TaxAmount") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-46"), 
					"", "", 0, "BR-46");

		if( path.endsWith("ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode") 
				|| 
			path.endsWith("ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode") 
				|| 
			path.endsWith("TaxSubtotal/cac:TaxCategory/cbc:ID") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-47"), 
					"", "", 0, "BR-47");

		// An empty tax rate adds no report here; it only sets taxRateMissing. The two CII suffixes
		// differ in element name (RateApplicablePercent and ApplicablePercent), so either spelling
		// sets the flag.
		if( path.endsWith("ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:RateApplicablePercent") 
				||
			path.endsWith("ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:ApplicablePercent") 
				|| 
			path.endsWith("TaxSubtotal/cac:TaxCategory/cbc:Percent") )
			taxRateMissing = true;
		
		// Both suffixes are short: "Means/ram:TypeCode" takes the type code under any element
		// ending in Means, and "PaymentMeansCode" takes that element under any prefix.
		if( path.endsWith("Means/ram:TypeCode") 
				|| 
			path.endsWith("PaymentMeansCode") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-49"), 
					"", "", 0, "BR-49");

		if( path.endsWith("ram:AdditionalReferencedDocument/ram:IssuerAssignedID") 
				|| 
			path.endsWith("cac:AdditionalDocumentReference/cbc:ID") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-52"), 
					"", "", 0, "BR-52");

		// An empty name or an empty value of an item property both report BR-54, so a property
		// with both parts empty yields two reports.
		if( path.endsWith("ApplicableProductCharacteristic/ram:Description") 
				|| 
			path.endsWith("ApplicableProductCharacteristic/ram:Value") 
				|| 
			path.endsWith("AdditionalItemProperty/cbc:Name") 
				||
			path.endsWith("AdditionalItemProperty/cbc:Value") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-54"), 
					"", "", 0, "BR-54");

		if( path.endsWith("InvoiceReferencedDocument/ram:IssuerAssignedID") 
				||
			path.endsWith("InvoiceDocumentReference/cbc:ID") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-55"), 
					"", "", 0, "BR-55");

		if( path.endsWith("cac:TaxRepresentativeParty/cac:PartyTaxScheme/cbc:CompanyID") 
				|| 
			path.endsWith("SellerTaxRepresentativeTradeParty/ram:SpecifiedTaxRegistration/ram:ID") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-56"), 
					"", "", 0, "BR-56");

		if( path.endsWith("cac:Delivery/cac:DeliveryLocation/cac:Address/cac:Country/cbc:IdentificationCode") 
				|| 
			path.endsWith("ShipToTradeParty/ram:PostalTradeAddress/ram:CountryID") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-57"), 
					"", "", 0, "BR-57");

		if( path.endsWith("cac:PayeeFinancialAccount/cbc:ID") 
				|| 
			path.endsWith("PayerPartyDebtorFinancialAccount/ram:IBANID") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-61"), 
					"", "", 0, "BR-61");

		// Line tax category, UBL ClassifiedTaxCategory or CII line trade tax, reported as BR-CO-04
		// rather than as a BR-number rule.
		if( path.endsWith("cac:ClassifiedTaxCategory/cbc:ID") 
				||
			path.endsWith("SpecifiedLineTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-CO-04"),
					"", "", 0, "BR-CO-04");

		// The bare "Reason" suffix matches any element name ending in Reason. The allowance and
		// charge reasons checked above therefore also get this warning, on top of BR-33, BR-38,
		// BR-42 or BR-44.
		if( path.endsWith("Reason") 
				|| 
			path.endsWith("ApplicableTradeSettlementFinancialCard") 
				|| 
			path.endsWith("cac:CardAccount/cbc:PrimaryAccountNumberID") )
			addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, (path),
					Helpers_Internals.RESOURCES.getString("VD_EMPTY_MANDATORY"), 
					"", "", 0, "VD_EMPTY_MANDATORY"); 
		
		//		XRechnungen (BR-DE)-Regeln 
		if( currentInvoiceStandardURI.contains("xrechnung")  
				&& 
			(path.endsWith("ram:SellerTradeParty/ram:PostalTradeAddress/ram:CityName")
					||
			path.endsWith("SupplierParty/cac:Party/cac:PostalAddress/cbc:CityName")) )
			addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, (path), 
					Helpers_Internals.RESOURCES.getString("BR-DE-03"), 
					"", "", 0, "BR-DE-03");
		// The standard is detected by a case-sensitive substring test on the URI, so only the
		// lowercase "xrechnung" enables these rules. BR-DE-03 to BR-DE-09 go out as warnings, all
		// under the BusinessRule_Error code.
		if( currentInvoiceStandardURI.contains("xrechnung")  
				&& 
			(path.endsWith("ram:SellerTradeParty/ram:PostalTradeAddress/ram:PostcodeCode")
					||
			path.endsWith("SupplierParty/cac:Party/cac:PostalAddress/cbc:PostalZone")) )
			addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, (path), 
					Helpers_Internals.RESOURCES.getString("BR-DE-04"), 
					"", "", 0, "BR-DE-04");
		if( currentInvoiceStandardURI.contains("xrechnung")  
				&& 
			path.endsWith("SupplierParty/cac:Party/cac:Contact/cbc:Name") )
			addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, (path), 
					Helpers_Internals.RESOURCES.getString("BR-DE-05"), 
					"", "", 0, "BR-DE-05");
		if( currentInvoiceStandardURI.contains("xrechnung")  
				&& 
			(path.endsWith("ram:SellerTradeParty/ram:DefinedTradeContact/ram:TelephoneUniversalCommunication/ram:CompleteNumber")
					||
			path.endsWith("SupplierParty/cac:Party/cac:Contact/cbc:Telephone")) )
			addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, (path), 
					Helpers_Internals.RESOURCES.getString("BR-DE-06"), 
					"", "", 0, "BR-DE-06");
		if( currentInvoiceStandardURI.contains("xrechnung")  
				&& 
			(path.endsWith("ram:SellerTradeParty/ram:DefinedTradeContact/ram:EmailURIUniversalCommunication/ram:URIID")
					||
			path.endsWith("SupplierParty/cac:Party/cac:Contact/cbc:ElectronicMail")) )
			addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, (path), 
					Helpers_Internals.RESOURCES.getString("BR-DE-07"), 
					"", "", 0, "BR-DE-07");
		if( currentInvoiceStandardURI.contains("xrechnung")  
				&& 
			(path.endsWith("ram:BuyerTradeParty/ram:PostalTradeAddress/ram:CityName")
					||
			path.endsWith("CustomerParty/cac:Party/cac:PostalAddress/cbc:CityName")) )
			addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, (path), 
					Helpers_Internals.RESOURCES.getString("BR-DE-08"), 
					"", "", 0, "BR-DE-08");
		if( currentInvoiceStandardURI.contains("xrechnung")  
				&& 
			(path.endsWith("ram:BuyerTradeParty/ram:PostalTradeAddress/ram:PostcodeCode")
					||
			path.endsWith("CustomerParty/cac:Party/cac:PostalAddress/cbc:PostalZone")) )
			addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, (path), 
					Helpers_Internals.RESOURCES.getString("BR-DE-09"), 
					"", "", 0, "BR-DE-09");
		// Unlike the other BR-DE rules, an empty BuyerReference is reported as an error. The
		// suffix has no prefix, so it matches any element of that name.
		if( currentInvoiceStandardURI.contains("xrechnung") 
				&& path.endsWith("BuyerReference") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, (path), 
					Helpers_Internals.RESOURCES.getString("BR-DE-15"), 
					"", "", 0, "BR-DE-15");
	}

}
