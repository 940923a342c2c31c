package org.valrolor.xml.valitool;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.stream.Location;
import org.valrolor.xml.valitool.configuration.configuration_Helpers;
import org.valrolor.xml.valitool.configuration.configuration_ValidationConfigurationSet;
import org.valrolor.xml.valitool.report.ErrorCategoryCodes;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;
import org.valrolor.xml.valitool.report.ErrorTypeCodes;
import org.valrolor.xml.valitool.report.ValidationReportType;

/**
 * This class can be used to check EN16931-invoices for
 * - well-formed XML
 * - XML Schema
 * - EN16931-Standard
 */
public class XMLValitool {

	/** The validation configuration currently applied */
	private configuration_ValidationConfigurationSet appliedConfiguration;
	
	/** The element with the report results */
	public ValidationReportType report;

	private String lastConfigfile;
	/** The called name of the profile */
	private String currentInvoiceStandardProfile;
	/** The guideline URI of the checked document */
	private String currentInvoiceStandardURI;
	private String currentInvoiceStandardVersion;
	/** The syntax of the document, e.g. UBL or CrossIndustryInvoice */
	private String currentInvoiceSyntax;
	
	private boolean isInitialized;

	private boolean lastIndicatorValue;
	private String lastSchemeID;
	private boolean taxRateMissing;
	private ArrayList<String> currentNamespaces;
	
	private HashMap<String, ArrayList<Helpers_XMLTest>> testMap;
	private HashMap<String, HashSet<Helpers_xPathTest>> testSchema;
	private HashMap<String,String> schemaMap;

	private ArrayList<String> currentValidNodeProfileList;
	private HashMap < String, ArrayList<String> > listOfProfiles;
	
	private final boolean[] profilesValid = new boolean[6];
	
	private Calculation_IncludedSupplyChainTradeLineItem currentLineItem;

	private Calculation_DocumentLevelSettlement currentDocumentLevelSettlement;
	private Calculation_ApplicableTradeTax currentHeaderTradeTax;
	
	private Logichecks_Values logicCheck;
	
	/**
	 * Keys starting with "//" act as patterns: every testMap key containing the rest of the
	 * pattern is mapped to it. Other keys map to themselves. If several patterns match one key,
	 * the last one iterated wins.
	 */
	private void CreateSchemaMap() {
		schemaMap = new HashMap<>();
		for (String part : testSchema.keySet()) {
			if (part.startsWith("//")) {
				for (String tPart : testMap.keySet()) {
					if (tPart.contains(part.substring(2))) {
						schemaMap.put(tPart, part);
					}
				}
			} else {
				schemaMap.put(part, part);
			}
		}		
	}

	private void mergeHeaderTaxBlock(String xPathString, ArrayList<String> currentValues, ArrayList<String> currentQualifier, 
			Location location, ArrayList<String> currentTagOrder) {
		// Line items are added to the document-level totals before the tax-block filter, so this
		// runs for line paths too.
		if (xPathString.endsWith("IncludedSupplyChainTradeLineItem") || xPathString.endsWith("cac:InvoiceLine") || xPathString.endsWith("cac:CreditNoteLine")) {
			// add the line item to the document level settlement
			this.currentLineItem.Add2DocumentLevel(this.currentDocumentLevelSettlement, currentValues, currentQualifier, currentTagOrder);
		}
		if (!(  xPathString.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax")
			 || xPathString.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax")
			 || xPathString.endsWith("cac:TaxTotal/cac:TaxSubtotal"))) {
			return;
		}
		if (this.currentHeaderTradeTax == null) {
			return;
		}
		if (this.currentDocumentLevelSettlement==null) {
			return;
		}
		String type = this.currentHeaderTradeTax.Type;
		String category = this.currentHeaderTradeTax.getCategory();
		BigDecimal rate = this.currentHeaderTradeTax.ApplicablePercent;
		HashMap<String, Integer> calculationCount = new HashMap<>();
		for (Calculation_ApplicableTradeTax y : this.currentDocumentLevelSettlement.applicableTradeTax) {
			// compareTo ignores scale, so rates 19 and 19.00 are treated as the same.
			if (type.equals(y.Type) && category.equals(y.getCategory()) && (rate.compareTo(y.ApplicablePercent)==0)) {
				y.setCalculatedAmount(y.getCalculatedAmount().add(this.currentHeaderTradeTax.getCalculatedAmount()));
				y.BasisAmount = y.BasisAmount.add(this.currentHeaderTradeTax.BasisAmount);
				// A count of 2 means both entries came from the header, so the same category and
				// rate appears twice there.
				if (this.currentHeaderTradeTax.isSetOnHeader && y.isSetOnHeader) {
					calculationCount.put(category, 2);
				} else {
					calculationCount.put(category, 1);
				}
				if (!y.isSetOnHeader) {
					y.isSetOnHeader = this.currentHeaderTradeTax.isSetOnHeader;
				}
			}
		}
		// Reached when nothing matched or the match was not a header duplicate.
		if (!calculationCount.containsKey(category) || calculationCount.get(category) < 2) {
			if (this.taxRateMissing && "VAT".equals(type)) {
				addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, xPathString, 
						Helpers_Internals.RESOURCES.getString("BR-48"), "", "", 0, "BR-48");
			}
			// For CrossIndustryInvoice the header tax is appended only when no entry matched. For
			// the other cases listed it is appended even after its amounts were merged above.
			if (("CrossIndustryDocument").equals(this.currentInvoiceSyntax) || (this.currentInvoiceSyntax.startsWith("UBL"))
					|| (this.currentInvoiceStandardProfile.equals("basicwl")) 
					|| ((("CrossIndustryInvoice").equals(this.currentInvoiceSyntax) && (!(calculationCount.containsKey(category)) || (calculationCount.get(category)==0))))) {
				this.currentDocumentLevelSettlement.applicableTradeTax.add(this.currentHeaderTradeTax);
			}
		} else {
			// The string test also accepts fragments such as "E,". The switch below leaves
			// totalKey empty for those, so no error is raised.
			if ("AE,K,G,O,E,Z".contains(category)) {
				String totalKey = "";
				switch (category) {
				case "AE": totalKey="AE"; break;
				// Category K reports under the rule key "IC", giving "BR-IC-01".
				case "K" : totalKey="IC"; break;
				case "G" : totalKey="G";  break;
				case "O" : totalKey="O";  break;
				case "E" : totalKey="E";  break;
				case "Z" : totalKey="Z";  break;
				default  : break;
				}
				if (!totalKey.isEmpty()) {
					addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, xPathString, 
							Helpers_Internals.RESOURCES.getString("BR-"+totalKey+"-01"), "", "", 0, "BR-"+totalKey+"-01");
				}
			}
		}
	}
	
	private boolean isBlankString(String inString) {
		return (inString == null) || (inString.trim().isEmpty());
	}
	
	/**
	 * Collapses sub-lines into their enclosing line, so
	 * "/Invoice/cac:InvoiceLine/cac:SubInvoiceLine/cbc:ID" becomes
	 * "/Invoice/cac:InvoiceLine/cbc:ID". Nested sub-lines collapse one per pass. A CreditNoteLine
	 * or InvoiceLine must precede the first "cac:Sub", or start is -1 and substring throws.
	 */
	private String buildSubLineXPath(String xPathString) {
		String returnString = xPathString;
		while (returnString.contains("cac:Sub")) {
			int start = returnString.indexOf("cac:CreditNoteLine");
			if (start <0) {
				start = returnString.indexOf("cac:InvoiceLine");
			}
			int end   = returnString.indexOf("cac:Sub");
			// 7 is the length of "cac:Sub". The "cac:" prefix is restored in front of the
			// remaining element name.
			returnString = returnString.substring(0, start)+"cac:"+returnString.substring(end+7);
		}
		return returnString;
	}
	
	/**
	 * Fill the document information of the report from the applied configuration
	 * @throws FileNotFoundException
	 */
	private void prepareReport() throws FileNotFoundException {
		String standardURI, standardProfile;
		
		this.currentInvoiceSyntax = appliedConfiguration.getStandard();
		this.currentInvoiceStandardVersion = appliedConfiguration.getGuidelineVersion();
		if (("CID").equals(this.currentInvoiceSyntax)) this.currentInvoiceSyntax = "CrossIndustryDocument";
		
		this.currentInvoiceStandardURI     = appliedConfiguration.getGuidelineURI();
		Helpers_Globals.XML_CHECKER_VERSION   = "2023-12-01:2p2309 with Config Version "+appliedConfiguration.getVersion();
		if (this.currentInvoiceStandardURI.toLowerCase().contains("invoice") ) this.report.getValidationDetailsEmbedding().setDocumentTypeFromXML("Invoice");
		// Checked after "invoice", so a URI containing both words is reported as CreditNote.
		if (this.currentInvoiceStandardURI.toLowerCase().contains("creditnote")) this.report.getValidationDetailsEmbedding().setDocumentTypeFromXML("CreditNote");
		// The profile is the text after the last colon of the guideline URI. For "a:b:2017" it is
		// "2017", which is reported as "fully compliant".
		standardURI        = this.currentInvoiceStandardURI.substring(this.currentInvoiceStandardURI.lastIndexOf(":")+1);
		if (standardURI.equals("2017")) standardURI="fully compliant";
		standardProfile    = standardURI;
		this.currentInvoiceStandardProfile = standardProfile;
		// Test definitions are reloaded only when the check profile name changes between
		// documents.
		if (!this.lastConfigfile.equals(appliedConfiguration.getCheckProfileName())) {
			this.lastConfigfile = appliedConfiguration.getCheckProfileName();
			if (!initValidationConfiguration()) {
				throw new java.lang.ExceptionInInitializerError(Helpers_Internals.RESOURCES.getString("INIT_ERROR"));
			}
		}
		this.currentValidNodeProfileList = null;
		if ( this.listOfProfiles.containsKey(this.currentInvoiceStandardURI) ) {
			this.currentValidNodeProfileList = listOfProfiles.get(this.currentInvoiceStandardURI);
		}

		// set document information in detailed report
		this.report.getValidationDetailsEmbedding().setGuidelineFromXML(this.currentInvoiceStandardURI);
		this.report.getValidationDetailsEmbedding().setVariantFromXML(standardProfile);
		this.report.getValidationDetailsEmbedding().setVersionFromXML(appliedConfiguration.getGuidelineVersion());
	} 

	/**
	 * Clears the per-document state. A full read is forced until the first successful call.
	 */
	public boolean RereadConfiguration(boolean doAll) {
        this.currentInvoiceStandardProfile = "";
        this.currentInvoiceStandardURI = "";
        this.currentInvoiceSyntax = "";
        this.lastIndicatorValue = false;
        this.lastSchemeID = "";
        logicCheck = new Logichecks_Values();
		if (!this.isInitialized) doAll = true;
		try {
			if (doAll) {
					if (!configuration_Helpers.readAllConfigurations(this)) {
						throw new java.lang.ExceptionInInitializerError(Helpers_Internals.RESOURCES.getString("INIT_ERROR"));
					};
			    }
		} catch (java.io.FileNotFoundException | java.lang.IllegalStateException ffa) {
			return false;
		}
		// Profiles are marked valid only after a successful read.
		Arrays.fill(profilesValid, true);	
		this.isInitialized = true;
		return true;
	}
	
    
	private void checkNamespacesAndGuideline() {
		if (("CrossIndustryInvoice").equals(this.currentInvoiceSyntax)) {
			// The document URI only has to contain the configured URI, not equal it.
			if (!this.currentInvoiceStandardURI.contains(appliedConfiguration.getGuidelineURI())) {
				add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error, 
				    	   ErrorNumberCodes.Schemastructure_Error, null, "", 
				    	   Helpers_Internals.RESOURCES.getString("ERR-ZF-01"), 
				    	   "", "", 0, "ERR-ZF-01");
			}
		}
		// check namespaces
		for (String x : appliedConfiguration.getNSP()) {
			if (!this.currentNamespaces.contains(x)) {
				// A missing qdt namespace is only a warning. Any other missing namespace is an
				// error.
				if ("xmlns:qdt".equals(x)) {
				    	add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error, 
				    			   ErrorNumberCodes.QDT_Namespace_Warning, null, "", 
						           (MessageFormat.format(Helpers_Internals.RESOURCES.getString("QDT_WARNING"), x)), 
						           "", "", 0, "QDT_WARNING");						
				} else {
					addXMLError2Report(ErrorNumberCodes.Namespace_Error, null, 
							"", (MessageFormat.format(Helpers_Internals.RESOURCES.getString("INCORRECT_OR_MISSING_NAMESPACES"), x)), 
							"", "", 0, "INCORRECT_OR_MISSING_NAMESPACES");
				}
			}
		}
	}


	/**
	 * Expects a path with a leading slash. "/a/b/c" gives "/a/b". Without the leading slash the
	 * first step is dropped too, so "a/b/c" gives "/b".
	 */
	private String XPathParent(String xPathString) {
		String parent = "";
		String[] parts = xPathString.split("/");
		if (parts.length > 1) {
			StringBuilder stringBuffer = new StringBuilder();
			for (int i=1; i<parts.length-1; i++) {
				stringBuffer.append("/").append(parts[i]);
			}
			parent = stringBuffer.toString();
		}
		return parent;
	}
	/**
	 * "/a/b/c" gives "c". An empty string gives "".
	 */
	private String xPathNode(String xPathString) {
		String node = "";
		String[] parts = xPathString.split("/");
		if (parts.length > 0) {
			node = parts[parts.length-1];
		}
		return node;
	}

}
