package org.valrolor.xml.valitool;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Logger;

import javax.xml.stream.Location;

import org.valrolor.xml.valitool.configuration.ConfigurationErrorException;
import org.valrolor.xml.valitool.report.ErrorCategoryCodes;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;
import org.valrolor.xml.valitool.report.ErrorTypeCodes;

/**
 * Holds the current syntax, profile and standard URI, and the calculation objects that
 * InitCalculation creates as element paths come in.
 */
public class XMLValitool {

	private String currentInvoiceStandardProfile;
	private String currentInvoiceStandardURI;
	private String currentInvoiceSyntax;

	/**
	 * Compared with each indicator-bound entry in checkMandatory.
	 */
	private boolean lastIndicatorValue;
	private boolean taxRateMissing;

	private Map<String, Set<Helpers_XMLCodes>> testCodelists;
	private HashMap<String, ArrayList<Helpers_XMLMandatories>> mandatoryMap;
	private ArrayList<String> currentValidNodeProfileList;
	private Calculation_IncludedSupplyChainTradeLineItem currentLineItem;
	private Calculation_DocumentLevelSettlement currentDocumentLevelSettlement;
	private Calculation_ApplicableTradeTax currentHeaderTradeTax;
	private Logichecks_Values logicCheck;

	private void addXMLWarning2Report(ErrorNumberCodes number, Location xmlLocation, String element, String item,
			String xpath, String attrName, int attrType, String key) {
		add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error, number, xmlLocation, element, item, xpath,
				attrName, attrType, key);
	}

	private void addXMLInformation2Report(ErrorNumberCodes number, Location xmlLocation, String element, String item,
			String xpath, String attrName, int attrType, String key) {
		add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, number, xmlLocation, element, item, xpath,
				attrName, attrType, key);
	}

	private StringBuilder buildXPathString(Stack<String> xmlPath) {
		StringBuilder xPath = new StringBuilder();
		for (String s : xmlPath) {
			xPath.append("/").append(s);
		}
		// Only a leading "/ubl:" is stripped. For example, "/ubl:Invoice/cac:Note" becomes
		// "/Invoice/cac:Note". An empty stack gives an empty string.
		if (xPath.indexOf("/ubl:") == 0) {
			xPath.delete(0, 5);
			xPath.insert(0, '/');
		}
		return xPath;
	}

	/**
	 * checkCodelist
	 * 
	 * checks if a certain value contained in an xml node can be found in a codelist.
	 * 
	 * @return Returns true, if code found, otherwise false.
	 * @throws ConfigurationErrorException
	 * 
	 */
	private boolean checkCodelist(String codelist, String code) throws ConfigurationErrorException {
		// if a #Note#, loop to check each code value.
		if (code.startsWith("#Note#")) {
			// The text after the six-character "#Note#" prefix names the set that every listed
			// code is checked against. Each line starting with '#' gives the text up to the next
			// '#'. Other lines, and lines with no closing '#', are skipped. The first miss returns
			// false, and no qualifying line at all returns true.
			String cl1 = code.substring(6);
			for (String l : codelist.split("\\r?\\n")) {
				// check all the codes
				if (l.startsWith("#")) {
					l = l.substring(1);
					int endindex = l.indexOf("#");
					if (endindex < 0) {
						continue;
					}
					l = l.substring(0, endindex);

					if (!checkCode(l, cl1)) {
						return false;
					}
				}
			}
			return true;
		}

		return checkCode(codelist, code);
	}

	/**
	 * The set is looked up under the second argument and searched for the first. The probe holds
	 * only the code, so membership rests on how Helpers_XMLCodes compares instances. An unknown
	 * set name is a configuration error, not a failed check.
	 */
	private boolean checkCode(String code, String codelist) throws ConfigurationErrorException {
		if (!testCodelists.containsKey(codelist)) {
			throw new ConfigurationErrorException(
					MessageFormat.format(Helpers_Internals.RESOURCES.getString("CONFIGURATION_CODELIST_MISSING"), codelist));
		}
		Set<Helpers_XMLCodes> values = testCodelists.get(codelist);
		Helpers_XMLCodes tcc = new Helpers_XMLCodes();
		tcc.setCode(code);
		return values.contains(tcc);
	}

	private void checkMandatory(String xpath, String name) {
		//cycle through the mandatory list to check, if all mandatory tags are in place.
		ArrayList<Helpers_XMLMandatories> found = new ArrayList<>();
		if (mandatoryMap.containsKey(xpath)) {
			ArrayList<Helpers_XMLMandatories> xmlm = mandatoryMap.get(xpath);
			for (Helpers_XMLMandatories m : xmlm) {
				if (!(m.getNeedsIndicator() && (lastIndicatorValue != m.getIndicator()))) {
					// This flag stops an entry whose mandatory and alternative names both equal
					// name from being collected twice.
					boolean inserted = false;
					if (m.getMandatory().equals(name)) {
						found.add(m);
						inserted = true;
					}
					if ((m.getAlternative() != null) && (!inserted) && (m.getAlternative().equals(name))) {
						found.add(m);
					}
				}

				if (m.getNeedsIndicator() && !(lastIndicatorValue == m.getIndicator())) {
					// Remove all mandatories that have an indicator, but it does not match.
					found.add(m);
				}

			}
			// Matches are collected first and removed afterwards so the list is not changed while
			// it is iterated. This edits the list held in mandatoryMap, so entries left there are
			// the ones not yet matched for this path.
			xmlm.removeAll(found);
		}
		// otherwise no entry for this node.
	}

	/**
	 * This function is called to analyse each XML element once, to check its presence in parser tree and provide the required counts.
	 * 
	 * @param nodepath, String, Complete path to the actual node.
	 * @param key, the key to look for.
	 * @param test, Map containing the criteria to be met.
	 */
	private void countElement(String nodepath, String key, HashMap<String, ArrayList<Helpers_XMLElementCount>> test) {
		if (test.containsKey(nodepath)) {
			ArrayList<Helpers_XMLElementCount> cl = test.get(nodepath);
			for (Helpers_XMLElementCount c : cl) {
				// Every entry with this name under the path is incremented, so duplicates each
				// count. Counts accumulate in the map passed in.
				if (key.equals(c.getName())) {
					c.addCount();
				}
			}
		}
	}

	/**
	 * checkProfile
	 * 
	 * Check if xml node is allowed to occur in the current profile and if not output a warning.
	 * 
	 * @param profile Current profile.
	 * @param xmlLocation Location of Node in XML file.
	 * @param name Xml tag name.
	 * @param xPath Path to Node.
	 */
	private void checkProfile(String profile, Location xmlLocation, String name, String xPath) {
		// With no profile list there is no restriction and nothing is reported.
		if (this.currentValidNodeProfileList == null) {
			return;
		}
		if (!currentValidNodeProfileList.contains(profile)) {
			add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error,
					ErrorNumberCodes.InvoiceStandardProfileConformance_Warning, xmlLocation, profile, MessageFormat.format(Helpers_Internals.RESOURCES.getString("NODE_NOT_IN_PROFILE"), new Object[] {}),
					name, xPath, 0, "NODE_NOT_IN_PROFILE");
		}
	}

	private String getProfiletext(String profile) {
		String inProfile;

		// A null profile falls to the default branch and yields an empty string without the
		// profile prefix.
		if (profile == null) {
			profile = "";
		}

		inProfile = MessageFormat.format(Helpers_Internals.RESOURCES.getString("IN_PROFILE"), new Object[] {});
		switch (profile) {
			case "1":
				return inProfile + " -Acme-";
			case "2":
				return inProfile + " -GS1-";
			case "3":
				return inProfile + " -3-";
			case "4":
				return inProfile + " -4-";
			case "5":
				return inProfile + " -5-";
			default:
				return "";
		}

	}

	/**
	 * Creates the calculation objects matching the end of currentPath. Several branches can match
	 * one path, and child paths rely on their parent objects having been created earlier.
	 */
	private void InitCalculation(String currentPath, ArrayList<String> highKeyArray, ArrayList<String> highValueArray,
			ArrayList<String> highLocationArray) {
		if (("CrossIndustryDocument".equals(this.currentInvoiceSyntax))
				&& (currentPath.endsWith("ApplicableSupplyChainTradeSettlement"))) {
			currentDocumentLevelSettlement = new Calculation_DocumentLevelSettlement(logicCheck,
					currentInvoiceStandardURI, currentInvoiceSyntax, currentInvoiceStandardProfile);
		}
		if ((currentPath.endsWith("IncludedSupplyChainTradeLineItem")) || (currentPath.endsWith("cac:InvoiceLine"))
				|| (currentPath.endsWith("cac:CreditNoteLine"))) {
			// Each new line starts with cleared billing-period flags and emptied highKeyArray,
			// highValueArray and highLocationArray, so nothing carries over from the previous
			// line.
			currentLineItem = new Calculation_IncludedSupplyChainTradeLineItem(currentInvoiceSyntax, logicCheck,
					currentInvoiceStandardURI);
			logicCheck.LineBillingPeriodPresent = false;
			logicCheck.LineBillingPeriodStartSet = false;
			logicCheck.LineBillingPeriodEndSet = false;
			highKeyArray.clear();
			highValueArray.clear();
			highLocationArray.clear();
		}
		// Reset for every tax element, on lines and at header level alike.
		if ((currentPath.endsWith("ram:ApplicableTradeTax")) || (currentPath.endsWith("TaxSubtotal/cac:TaxCategory"))) {
			taxRateMissing = false;
		}

		// For CrossIndustryInvoice and UBL the settlement is created on the first call whatever
		// the path, then kept. currentInvoiceSyntax must not be null here.
		if (("CrossIndustryInvoice".equals(this.currentInvoiceSyntax) || this.currentInvoiceSyntax.startsWith("UBL"))
				&& (currentDocumentLevelSettlement == null)) {
			currentDocumentLevelSettlement = new Calculation_DocumentLevelSettlement(logicCheck,
					currentInvoiceStandardURI, currentInvoiceSyntax, currentInvoiceStandardProfile);
		}

		if ((currentPath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax"))
				|| (currentPath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax"))
				|| (currentPath.endsWith("cac:TaxTotal/cac:TaxSubtotal"))) {
			// Header taxes get true for basic in CrossIndustryDocument, or for basicwl or minimum
			// in any syntax. Line taxes below get true only for basic.
			// currentInvoiceStandardProfile must not be null.
			currentHeaderTradeTax = new Calculation_ApplicableTradeTax(((currentInvoiceStandardProfile.equals("basic")
					&& "CrossIndustryDocument".equals(this.currentInvoiceSyntax))
					|| currentInvoiceStandardProfile.equals("basicwl")
					|| currentInvoiceStandardProfile.equals("minimum")), this.currentInvoiceSyntax, logicCheck);
		}

		if (currentPath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge")
				|| currentPath.endsWith("ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge")
				|| currentPath.endsWith("Invoice/cac:AllowanceCharge")
				|| currentPath.endsWith("CreditNote/cac:AllowanceCharge")) {
			// For CrossIndustryDocument the settlement exists only after the
			// ApplicableSupplyChainTradeSettlement path was seen.
			currentDocumentLevelSettlement.specifiedTradeAllowanceCharge
					.add(new Calculation_SpecifiedTradeAllowanceCharge(currentInvoiceStandardURI, currentInvoiceSyntax));
		}
		if (currentPath
				.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax")
				|| (currentPath
						.endsWith("ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax"))
				|| (currentPath.endsWith("Invoice/cac:AllowanceCharge/cac:TaxCategory"))
				|| (currentPath.endsWith("CreditNote/cac:AllowanceCharge/cac:TaxCategory"))) {
			// The tax attaches to the last allowance or charge added, so that parent path must
			// come first. With an empty list, get(size() - 1) throws IndexOutOfBoundsException.
			currentDocumentLevelSettlement.specifiedTradeAllowanceCharge
					.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax
							.add(new Calculation_TradeTax(logicCheck));
		}
		if (currentPath.endsWith("ram:SpecifiedLogisticsServiceCharge")) {
			currentDocumentLevelSettlement.specifiedLogisticsServiceCharge
					.add(new Calculation_SpecifiedLogisticsServiceCharge());
		}
		if (currentPath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedTradeTax")) {
			// This attaches to the last service charge added and needs one to exist.
			currentDocumentLevelSettlement.specifiedLogisticsServiceCharge
					.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax
							.add(new Calculation_TradeTax(logicCheck));
		}

		if (currentPath.endsWith("ram:SpecifiedTradePaymentTerms") || currentPath.endsWith("cac:PaymentTerms")) {
			currentDocumentLevelSettlement.specifiedTradePaymentTerms
					.add(new Calculation_SpecifiedTradePaymentTerms(currentInvoiceStandardURI));
		}
		if (currentPath.endsWith("ram:SpecifiedTradePaymentTerms/ram:ApplicableTradePaymentPenaltyTerms")) {
			// Penalty and discount terms attach to the last payment terms added and need one to
			// exist.
			currentDocumentLevelSettlement.specifiedTradePaymentTerms
					.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty
							.add(new Calculation_ApplicableTradePaymentTerms());
		}
		if (currentPath.endsWith("ram:SpecifiedTradePaymentTerms/ram:ApplicableTradePaymentDiscountTerms")) {
			currentDocumentLevelSettlement.specifiedTradePaymentTerms
					.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).discount
							.add(new Calculation_ApplicableTradePaymentTerms());
		}

		if ((currentPath
				.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation"))
				|| (currentPath
						.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation"))
				|| (currentPath.endsWith("cac:LegalMonetaryTotal"))) {
			// Only the first summation is kept, so a repeated element does not replace it.
			if (currentDocumentLevelSettlement.monetarySummation == null) {
				currentDocumentLevelSettlement.monetarySummation = new Calculation_MonetarySummation(
						currentInvoiceStandardURI, currentInvoiceSyntax, logicCheck);
			}
		}

		if ((currentPath.endsWith(
				"ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:GrossPriceProductTradePrice"))
				|| (currentPath.endsWith("SpecifiedLineTradeAgreement/ram:GrossPriceProductTradePrice"))
				|| (currentPath.endsWith("cac:InvoiceLine/cac:Price/cac:AllowanceCharge"))
				|| (currentPath.endsWith("cac:CreditNoteLine/cac:Price/cac:AllowanceCharge"))) {
			currentLineItem.tradeAgreement.grossPrice = new Calculation_GrossPriceProductTradePrice();
		}
		if ((currentPath.endsWith(
				"ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge"))
				|| (currentPath
						.endsWith("SpecifiedLineTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge"))
				|| (currentPath.endsWith("cac:InvoiceLine/cac:Price/cac:AllowanceCharge/cbc:ChargeIndicator"))
				|| (currentPath.endsWith("cac:CreditNoteLine/cac:Price/cac:AllowanceCharge/cbc:ChargeIndicator"))) {
			// Created on demand when no gross price object exists yet for this line.
			if (currentLineItem.tradeAgreement.grossPrice == null) {
				currentLineItem.tradeAgreement.grossPrice = new Calculation_GrossPriceProductTradePrice();
			}
			currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge
					.add(new Calculation_AppliedTradeAllowanceCharge());
		}

		if ((currentPath.endsWith(
				"ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:NetPriceProductTradePrice"))
				|| (currentPath.endsWith("SpecifiedLineTradeAgreement/ram:NetPriceProductTradePrice"))
				|| (currentPath.endsWith("cac:InvoiceLine/cac:Price/cbc:PriceAmount"))
				|| (currentPath.endsWith("cac:CreditNoteLine/cac:Price/cbc:PriceAmount"))) {
			currentLineItem.tradeAgreement.netPrice = new Calculation_NetPriceProductTradePrice();
		}
		if ((currentPath.endsWith(
				"ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:ApplicableTradeTax"))
				|| (currentPath.endsWith("SpecifiedLineTradeSettlement/ram:ApplicableTradeTax")
						|| (currentPath.endsWith("cac:InvoiceLine/cac:Item/cac:ClassifiedTaxCategory")))
				|| (currentPath.endsWith("cac:CreditNoteLine/cac:Item/cac:ClassifiedTaxCategory"))) {
			currentLineItem.tradeSettlement.applicableTradeTax
					.add(new Calculation_ApplicableTradeTax(currentInvoiceStandardProfile.equals("basic"),
							this.currentInvoiceSyntax, logicCheck));
		}

		if ((currentPath.endsWith(
				"ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation"))
				|| (currentPath.endsWith(
						"SpecifiedLineTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation"))
				|| (currentPath.endsWith("cac:InvoiceLine"))
				|| (currentPath.endsWith("cac:CreditNoteLine"))) {
			// For a UBL line this and the line-item branch above match the same path, so the line
			// item is created before its summation is assigned.
			currentLineItem.tradeSettlement.summation = new Calculation_SpecifiedTradeSettlementMonetarySummation(
					this.currentInvoiceSyntax, this.currentInvoiceStandardURI);
		}
		// A TaxTotal clears the flag, and any TaxSubtotal inside it sets it again.
		if (this.currentInvoiceSyntax.startsWith("UBL") && (currentPath.endsWith("cac:TaxTotal"))) {
			logicCheck.isPresentTaxSubtotal = false;
		}
		if (this.currentInvoiceSyntax.startsWith("UBL") && (currentPath.endsWith("cac:TaxSubtotal"))) {
			logicCheck.isPresentTaxSubtotal = true;
		}
	}

	// Decimal separator is always '.', independent of the locale.
	private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols();
	static {
		SYMBOLS.setDecimalSeparator('.');
	}

	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#0.0", SYMBOLS);
	static {
		DECIMAL_FORMAT.setParseBigDecimal(true);
	}

	private static final Logger LOG = Logger.getLogger(XMLValitool.class.getName());

	/**
	 * Parses a decimal value and generates a warning if the number contains more than 18 digits.
	 *
	 * @param value For warning message only.
	 * @param content The string to parse.
	 * @return The parsed number.
	 */
	private BigDecimal parseBigDecimal(String value, String content) {
		try {
			// The cast holds because setParseBigDecimal(true) makes parse return BigDecimal. parse
			// reads the longest leading number, so trailing characters do not raise
			// ParseException.
			BigDecimal result = (BigDecimal) DECIMAL_FORMAT.parse(content);
			// Digits are counted on the text, not the value, and leading or trailing zeros count.
			// For "-1234.5678", "1234" and "5678" give 8. More than 18 only warns, and the value
			// is still returned.
			int p = content.indexOf(".");
			int n = content.indexOf("-");
			String a = p >= 0 ? content.substring(n >= 0 ? n + 1 : 0, p) : content.substring(n >= 0 ? n + 1 : 0);
			String b = p >= 0 ? content.substring(p + 1) : "";
			if ((a.length() + b.length()) > 18) {
				addXMLWarning2Report(ErrorNumberCodes.WrongFormat_Error, null, value, Helpers_Internals.RESOURCES.getString("VD_NUMBER_PRECISION"), "", "", 0, "VD_NUMBER_PRECISION");
			}
			return result;
		}
		catch (ParseException ex) {
			addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, null, value, MessageFormat.format(Helpers_Internals.RESOURCES.getString("NUMBER_INVALID_ERROR"), content), "", "", 0,
					"NUMBER_INVALID_ERROR");
			// An unparsable number is reported and yields zero, so the result alone does not tell
			// it from a real zero.
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Parses an integer, generates an error message if required.
	 * @param value The value to parse for error message.
	 * @param content The content to parse.
	 * @return The parsed number, 0 if it cannot be parsed.
	 */
	private int parseInt(String value, String content) {
		int result;
		try {
			// Parsing as double accepts decimals and exponents, and the cast truncates toward
			// zero: "12.9" gives 12, "-3.7" gives -3 and "1e3" gives 1000. Values outside int
			// range saturate at Integer.MIN_VALUE or Integer.MAX_VALUE.
			result = (int) Double.parseDouble(content);
		}
		catch (NumberFormatException ex) {
			result = 0;
			addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, null, value, MessageFormat.format(Helpers_Internals.RESOURCES.getString("NUMBER_INVALID_ERROR"), content), "", "", 0,
					"NUMBER_INVALID_ERROR");
		}
		return result;
	}
}
