package org.valrolor.xml.valitool;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Stack;

import javax.xml.stream.Location;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.valrolor.xml.valitool.configuration.ConfigurationErrorException;
import org.valrolor.xml.valitool.configuration.ConfigurationTestException;
import org.valrolor.xml.valitool.configuration.configuration_XMLProfileType;
import org.valrolor.xml.valitool.report.ErrorCategoryCodes;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;
import org.valrolor.xml.valitool.report.ErrorTypeCodes;
import org.valrolor.xml.valitool.report.ValidProfileType;
import org.valrolor.xml.valitool.report.ValidationReportType;

/**
 * Validates one invoice XML in a single streaming pass and records errors, warnings and
 * information in the report; per-run state is reset at the start of doValidation.
 */
public class XMLValitool {

	/**
	 * Report object.
	 */
	public ValidationReportType report;
	/**
	 * the current standard Id of the read Standard from the invoice.
	 */
	private String currentInvoiceStandardProfile;
	/**
	 * the current standard URI of the read Standard from the invoice.
	 */
	private String currentInvoiceStandardURI;
	/**
	 * the current syntax of the read invoice.
	 */
	private String currentInvoiceSyntax;
	/**
	 * true if BT-20 is set.
	 */
	private boolean bt20IsSet;
	/**
	 * read input stream with buffer.
	 */
	private BufferedInputStream reader;
	/**
	 * Map of the allowed XPath locations with their tests.
	 */
	private HashMap<String, ArrayList<Helpers_XMLTest>> testMap;
	/**
	 * Mandatory fields per XPath.
	 */
	private HashMap<String, ArrayList<Helpers_XMLMandatories>> mandatoryMap;
	/**
	 * Expected element occurrences per XPath.
	 */
	private HashMap<String, ArrayList<Helpers_XMLElementCount>> elementCountMap;
	/**
	 * UST14 codes per XPath.
	 */
	private HashMap<String, String> ust14List;
	/**
	 * Profiles to check.
	 */
	private final ArrayList<String> profiles2CheckList;
	/**
	 * Validity of each profile.
	 */
	private final boolean[] profilesValid = new boolean[6];

	// All necessary Object Instances for processing
	/**
	 * Object for current line.
	 */
	private Calculation_IncludedSupplyChainTradeLineItem currentLineItem;

	/**
	 * Object for current Document Level Settlement.
	 */
	private Calculation_DocumentLevelSettlement currentDocumentLevelSettlement;

	/**
	 * Helper object for tests.
	 */
	private Logichecks_Values logicCheck;


	// Do the validation with all given Filters and Information
	@SuppressWarnings("java:S6437")
	private boolean doValidation() throws ConfigurationTestException, ConfigurationErrorException //NOSONAR
	{
		// Only XMLStreamException is caught here; any other exception thrown during the pass
		// leaves this method without adding profile validity to the report.
		try {
			// set the checker version in the report
			report.setXMLCheckerVersion(Helpers_Globals.XML_CHECKER_VERSION);
			// check namespaces and guideline first
			checkNamespacesAndGuideline();

			// Initialize all needed variables
			boolean isStartElement = false;
			String currentValue;
			// An empty currentXPath means no element is open for text collection; it is cleared at
			// every end tag.
			String currentXPath = "";
			String elementName = "";
			StringBuilder fulltext = new StringBuilder();
			ArrayList<String> includedTradeLineItemXPathList = new ArrayList<>();
			ArrayList<String> calculationNamesList = new ArrayList<>();
			ArrayList<String> calculationValuesList = new ArrayList<>();
			ArrayList<String> calculationIsChargeList = new ArrayList<>();
			ArrayList<String> calculationUsedPercentList = new ArrayList<>();
			// Occurrence counts and UST14 entries for this run go to these maps; UST14 entries
			// still present after the pass are reported as unused.
			HashMap<String,ArrayList<Helpers_XMLElementCount>> testElementCountMap = CopyECM(elementCountMap);
			HashMap<String, String> ust14CopyMap = CopyUST14(ust14List);

			Location eventLocation = null;

			// Open the event reader for the given InvoiceFile
			XMLInputFactory inputFactory = XMLInputFactory.newFactory();
			// External entities are not resolved, and the resolver returns an empty stream for any
			// DTD or entity reference, so parsing never reads another file or URL.
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			inputFactory.setXMLResolver((publicID, systemID, baseURI, namespace) -> new ByteArrayInputStream(new byte[0]));
			XMLEventReader eventReader = inputFactory.createXMLEventReader(this.reader);
			// Define a stack to hold the path of processed element
			Stack <String> currentPath = new Stack <>();

			// The mandatory map is rebuilt on every run: buildMandatory fills it at start tags and
			// the end-tag handling empties it.
			mandatoryMap = new HashMap<>();

			// Ordinal of the last element. Needed for the element order check.
			int currentSequenceOrdinal = 0;

			boolean hasValueOrAttribute = false;
			boolean hasMissingElementEntry = false;

			currentDocumentLevelSettlement = null;
			// BT-20 is not set
			bt20IsSet = false;

			currentLineItem = null;
			// while there are more elements in the InvoiceFile
			while (eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();

				// process the collected value as soon as the characters are finished
				if ((!event.isCharacters()) && isStartElement) {
					currentValue = fulltext.toString();

					// do all ValueTests for the attribute qualified paths of the element
					for (String xPath : includedTradeLineItemXPathList) {
						Add2Calculation(xPath, currentValue, event.getLocation());
						doValueTests(xPath, currentValue, eventLocation, ust14CopyMap, elementName, xPath);
					}

					doValueTests(currentXPath, currentValue, eventLocation, ust14CopyMap, elementName, "");
					// Logical tests run on the plain path only, not on the attribute-qualified
					// paths.
					doLogicalTest(currentXPath, currentValue, event.getLocation(), elementName);
					// add the value to the calculation
					Add2Calculation(currentXPath, currentValue, event.getLocation());
				}

				// process NewStartElement
				if (event.isStartElement()) {
					// These flags describe only the element just opened. They keep their values
					// until the next start tag, so a parent that closes right after a child sees
					// the child's flags.
					hasValueOrAttribute = false;
					hasMissingElementEntry = false;
					isStartElement = false;
					// The parent path is built before the push, so it excludes this element.
					String parentXPath = buildXPathString(currentPath).toString();
					// get element name and put current XPath on stack
					StartElement tempStartElement = event.asStartElement();
					elementName = tempStartElement.getName().getLocalPart();
					String tempPrefix = tempStartElement.getName().getPrefix();
					// The colon is added only when there is a prefix, so unprefixed elements
					// appear in paths as the bare local name.
					if (!Objects.equals(tempPrefix, "")){
						tempPrefix += ":";
					}
					currentPath.push(tempPrefix + elementName);
					currentXPath = buildXPathString(currentPath).toString();

					InitCalculation(currentXPath, calculationNamesList, calculationValuesList, calculationUsedPercentList);

					// First check if Element is to be used in the profile
					String subXPath = buildSubLineXPath(currentXPath);
					// An element missing from the test map is reported but still goes through the
					// profile, mandatory and counting steps below.
					if (!testMap.containsKey(subXPath)) {
						addXMLError2Report(ErrorNumberCodes.FieldMustNotBeUsed_Error, tempStartElement.getLocation(), currentXPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("FIELD_MUST_NOT_BE_USED_ERROR"), currentInvoiceStandardURI), elementName, "", 0, "FIELD_MUST_NOT_BE_USED_ERROR");
					} else {
						// a sub line starts a new element sequence
						if (currentXPath.endsWith("cac:SubCreditNoteLine") || currentXPath.endsWith("cac:SubInvoiceLine")) {
							currentSequenceOrdinal = getOrdinalForPath(subXPath);
						}

						int givenSequenceOrdinal = getOrdinalForPath(subXPath);
						// Ordinals must not decrease between siblings. An equal ordinal is
						// allowed, so repeated elements pass.
						if (givenSequenceOrdinal < currentSequenceOrdinal) {
							// error in sequence
							addXMLError2Report(ErrorNumberCodes.InvalidXMPStructure_Error, tempStartElement.getLocation(), currentXPath, Helpers_Internals.RESOURCES.getString("WRONG_ELEMENT_SEQUENCE"), elementName, "",0, "WRONG_ELEMENT_SEQUENCE");
						}
						// always update last valid Ordinal
						currentSequenceOrdinal = givenSequenceOrdinal;
					}

					// Check if the Element is allowed for the given profile
					checkProfile(currentXPath, tempStartElement.getLocation(), elementName, "");
					buildMandatory(currentXPath); //build Mandatories for necessary fields
					// count this element for its parent
					countElement(parentXPath, tempStartElement.getName().getPrefix() + ":" + elementName, testElementCountMap);
					// mark this element as present in the mandatories of its parent
					if ("CrossIndustryDocument".equals(currentInvoiceSyntax)){
						checkMandatory(parentXPath, elementName);
					} else {
						checkMandatory(parentXPath, tempPrefix + elementName);
					}
					// Qualified paths from the previous element are discarded. At end tags the
					// list is not used, because no text is pending then.
					includedTradeLineItemXPathList = new ArrayList<>();

					// Iterate through all the Attributes of this Element
					Iterator <Attribute> currentElementAttrs = event.asStartElement().getAttributes();
					// check and do all new Attributes
					while (currentElementAttrs.hasNext()) {
						Attribute currentAttr = currentElementAttrs.next();

						// The attribute QName is turned into a string. An attribute in a namespace
						// therefore becomes "{uri}local" in the path; an attribute without a
						// namespace becomes just its local name.
						String tempXPath2Check = currentXPath + "/@" + currentAttr.getName();
						String tempElementName = currentAttr.getName().getLocalPart();
						String tempValue = currentAttr.getValue();

						// Check if value is allowed with dependency Test
						doValueTests(tempXPath2Check, tempValue, tempStartElement.getLocation(), ust14CopyMap, elementName, currentAttr.getName().getLocalPart());
						// do checks for Attributes
						checkProfile(tempXPath2Check, tempStartElement.getLocation(), elementName, tempElementName);
						// Check for all Mandatories of the Attributes and delete it from MandatoryFields
						checkMandatory(currentXPath, "@" + currentAttr.getName());
						// Go through the global logical test methods for each parameter
						doLogicalTest(tempXPath2Check, currentAttr.getValue(), currentAttr.getLocation(), elementName);

						// remember the element path qualified by this attribute value
						includedTradeLineItemXPathList.add(currentXPath + "[@" + currentAttr.getName() + "=" + tempValue + "]");
					}

					doLogicalTestStartElements(currentXPath, event.getLocation(), elementName);
				}

				// process reached EndElement
				if (event.isEndElement()) {
					// Any text pending before this end tag was already handled at the top of the
					// loop; clearing the flag stops it from being handled again.
					isStartElement = false;
					StringBuilder endPathBuilder = buildXPathString(currentPath);
					String endPath =  endPathBuilder.toString();

					mergeHeaderTaxBlock(endPath, calculationNamesList, calculationValuesList, event.getLocation(), calculationUsedPercentList);

					doLogicalTestBlock(endPath, event.getLocation());

					// This flag is set only by character events inside the element, not by
					// attributes. Text after an end tag is ignored because currentXPath is empty
					// then.
					if (!hasValueOrAttribute){
						doValueTests(endPath, "", event.getLocation(), ust14CopyMap, elementName, "");
						doLogicalTestEmptyElement(endPath, "", event.getLocation());
						// This produces at most one empty-element entry for each run of
						// consecutive end tags with no start tag between them.
						if (!hasMissingElementEntry) {
							hasMissingElementEntry = true;
							// empty element: error or warning for xrechnung 3.0 and newer, otherwise information
							if (currentInvoiceStandardURI.contains("xrechnung")  && (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length()-3).compareTo("3.0") >= 0)) {
								if (currentInvoiceSyntax.startsWith("UBL")) {
									addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R008"), elementName, "", 0, "PEPPOL-EN16931-R008");
								} else {
									// In the non-UBL branch, an empty
									// ApplicableHeaderTradeDelivery gets no entry here.
									if (!"ApplicableHeaderTradeDelivery".equals(elementName)) {
										addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R008"), elementName, "", 0, "PEPPOL-EN16931-R008");
									}
								}
							} else {
								addXMLInformation2Report(ErrorNumberCodes.BusinessRule_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString("VD-Valitool-126"), elementName, "", 0, "VD-Valitool-126");
							}

						}
					}

					// Check all Mandatories which still have values and are not complete
					if (mandatoryMap.containsKey(endPath)) {
						// get errortext for each element result
						ArrayList<Helpers_XMLMandatories> xmlMandatoryArrayList = mandatoryMap.get(endPath);
						String msgKey = "MANDATORY_FIELD_MISSING_ERROR";
						boolean isWarning = false;
						// check only if list not empty
						if (!xmlMandatoryArrayList.isEmpty()) {
							StringBuilder errorMessage = new StringBuilder();
							String errorProfile = "";
							String field1 = "";
							String field2 = "";

							// collect all missing mandatories of this element into one message
							for (Helpers_XMLMandatories xmlmandatoryobject : xmlMandatoryArrayList) {
								if (errorMessage.length() > 0) { errorMessage.append(", "); }

								errorMessage.append(xmlmandatoryobject.getMandatory()).append(getBusinessTerm(endPath));
								// check if an alternative is written for one of the Mandatories
								// if yes, be sure to output the message
								if (xmlmandatoryobject.getAlternative() != null) {
									errorMessage.append(MessageFormat.format(Helpers_Internals.RESOURCES.getString("MISSING_ALTERNATIVE_OR"), xmlmandatoryobject.getAlternative()));
								}
								errorProfile = xmlmandatoryobject.getProfile();
								// field1 holds an element name, and field2 holds an attribute name
								// when the mandatory starts with "@".
								field1 = xmlmandatoryobject.getMandatory().startsWith("@") ? "": xmlmandatoryobject.getMandatory();
								field2 = field1.isEmpty() ? xmlmandatoryobject.getMandatory() : "";
								// use the specific message key if one is given
								if (!"".equals(xmlmandatoryobject.getMessage())) {
									msgKey = xmlmandatoryobject.getMessage();
								}

								isWarning = (isWarning || xmlmandatoryobject.isWarning());

							}
							// Any profile other than No_Profile must be a numeric string, because
							// it is parsed with Integer.parseInt.
							if (errorProfile.equals(configuration_XMLProfileType.No_Profile.toString())) {
								if (isWarning) {
									addXMLWarning2Report(ErrorNumberCodes.MandatoryFieldMissing_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString(msgKey), errorMessage.toString(), getProfiletext(errorProfile)), field1, field2, 0, msgKey);
								} else {
									addXMLError2Report(ErrorNumberCodes.MandatoryFieldMissing_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString(msgKey), errorMessage.toString(), getProfiletext(errorProfile)), field1, field2, 0, msgKey);
								}
							} else {

								if (isWarning) {
									add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.TargetSystem_Error, ErrorNumberCodes.MandatoryFieldMissingTargetSystem_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString(msgKey), errorMessage.toString(), getProfiletext(errorProfile)), field1, field2, Integer.parseInt(errorProfile), msgKey);

								} else {
									add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.TargetSystem_Error, ErrorNumberCodes.MandatoryFieldMissingTargetSystem_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString(msgKey), errorMessage.toString(), getProfiletext(errorProfile)), field1, field2, Integer.parseInt(errorProfile), msgKey);
								}
							}
							// The entry is cleared and removed so that a later element with the
							// same path starts from the list built at its own start tag.
							xmlMandatoryArrayList.clear();
						}
						mandatoryMap.remove(endPath);
					}

					// test occurrence of element
					if (testElementCountMap.containsKey(endPath)) {
						for (Helpers_XMLElementCount helpersXMLElementCount : testElementCountMap.get(endPath) ) {
							String localElement = helpersXMLElementCount.getName();
							String localPath = localElement + getBusinessTerm(endPath + "/" + localElement);
							String localMessage = helpersXMLElementCount.getMessage();
							if ( localMessage == null ) {localMessage = "";}
							// The check reports when the observed count breaks the rule, using
							// getCount() as observed and getTestCount() as expected. Example: for
							// "<" with an expected count of 2, an observed count of 2 is reported.
							// An unknown operator is ignored.
							switch ( helpersXMLElementCount.getOperator()  ) {
								case "=":
									if (helpersXMLElementCount.getCount() != helpersXMLElementCount.getTestCount() ){
										if ( !localMessage.isEmpty() ) {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString(localMessage), event.asEndElement().getName().getLocalPart(), "", 0, localMessage);
										} else {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("OCCURRENCE_EXACTLY_ONE_ERROR"), localPath, helpersXMLElementCount.getTestCount()), event.asEndElement().getName().getLocalPart(), "", 0, "OCCURRENCE_EXACTLY_ONE_ERROR");
										}
									}
									break;
								case "<":
									if (helpersXMLElementCount.getCount() >= helpersXMLElementCount.getTestCount() ){
										if ( !localMessage.isEmpty() ) {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString(localMessage), event.asEndElement().getName().getLocalPart(), "", 0, localMessage);
										} else {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("OCCURRENCE_LESS_THAN_ERROR"), localPath, helpersXMLElementCount.getTestCount()), event.asEndElement().getName().getLocalPart(), "", 0, "OCCURRENCE_LESS_THAN_ERROR");
										}
									}
									break;
								case ">":
									if (helpersXMLElementCount.getCount() <= helpersXMLElementCount.getTestCount() ){
										if ( !localMessage.isEmpty() ) {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString(localMessage), event.asEndElement().getName().getLocalPart(), "", 0, localMessage);
										} else {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("OCCURRENCE_MORE_THAN_ERROR"), localPath, helpersXMLElementCount.getTestCount()), event.asEndElement().getName().getLocalPart(), "", 0, "OCCURRENCE_MORE_THAN_ERROR");
										}
									}
									break;
								case "<=":
									if (helpersXMLElementCount.getCount() > helpersXMLElementCount.getTestCount() ){
										if ( !localMessage.isEmpty() ) {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString(localMessage), event.asEndElement().getName().getLocalPart(), "", 0, localMessage);
										} else {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("OCCURRENCE_LESS_EQUAL_ERROR"), localPath, helpersXMLElementCount.getTestCount()), event.asEndElement().getName().getLocalPart(), "", 0, "OCCURRENCE_LESS_EQUAL_ERROR");
										}
									}
									break;
								case ">=":
									if (helpersXMLElementCount.getCount() < helpersXMLElementCount.getTestCount() ){
										if ( !localMessage.isEmpty() ) {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString(localMessage), event.asEndElement().getName().getLocalPart(), "", 0, localMessage);
										} else {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("OCCURRENCE_AT_LEAST_ERROR"), localPath, helpersXMLElementCount.getTestCount()), event.asEndElement().getName().getLocalPart(), "", 0, "OCCURRENCE_AT_LEAST_ERROR" + endPath);
										}
									}
									break;

								default:break;
							}
						}

						// Counters for this path are reset so that the next occurrence of the same
						// parent counts from zero.
						ResetCounterCurrentXPath(testElementCountMap, endPathBuilder);
					}

					// Line totals are calculated when a CII, UBL invoice or credit note line
					// closes, after its values have been added.
					if (event.asEndElement().getName().getLocalPart().equals("IncludedSupplyChainTradeLineItem") ||
							event.asEndElement().getName().getLocalPart().equals("InvoiceLine") ||
							event.asEndElement().getName().getLocalPart().equals("CreditNoteLine")) {
						CalculateCurrentLineItem(event.getLocation(), endPath);
					}

					// The next sibling's ordinal is compared against the element that just closed.
					// The pop must come after every use of endPath.
					currentSequenceOrdinal = getOrdinalForPath(endPath);
					currentPath.pop();
					currentXPath = "";
				}

				// process reached Characters
				if (event.isCharacters() && !currentXPath.isEmpty()) {
					hasValueOrAttribute = true;
					Characters currentCharacters = event.asCharacters();
					// put the value in a full text if there is more data
					if (isStartElement){
						fulltext.append(currentCharacters.getData());
					} else{
						fulltext.setLength(0);
						fulltext.append(currentCharacters.getData());
					}
					isStartElement = true;
					eventLocation = currentCharacters.getLocation();
				}
			}


			// document level calculation checks
			CheckDocumentCalculation(calculationNamesList, calculationValuesList, calculationIsChargeList, calculationUsedPercentList);
			CheckGlobalLogicals();

			// Report unused UST14 codes to the report, if they exist (only in Germany necessary)
			if (!ust14CopyMap.isEmpty()) {
				// Unused UST14 entries are reported only for a seller country of DE. A null or "X"
				// code uses the generic key; "NO" produces nothing. Example: code "A" uses
				// resource key "A" and report code "VD-UST14_WARNING-A".
				if ("DE".equals(logicCheck.SellerCountryCode)) {
					// Output warning if UST14 exists
					ust14CopyMap.forEach( (xPath, ust14Code) -> {
						String localFullXPath = xPath;
						// The last path segment is reported as an attribute name when it starts
						// with "@", and otherwise as an element name.
						String localXPath = localFullXPath.substring(localFullXPath.lastIndexOf('/') + 1);
						String localAttributeName = localXPath.startsWith("@")?localXPath:"";
						String localElementName = localAttributeName.isEmpty()?localXPath:"";
						String ust14errorCode = ust14Code;
						String vdosUst14Code = "VD-UST14_WARNING-" + ust14errorCode;
						if ((ust14errorCode == null) || "X".equals(ust14errorCode)) {
							ust14errorCode = "VD-UST14_WARNING";
							vdosUst14Code =ust14errorCode;
						}
						if (!"NO".equals(ust14errorCode)) {
							add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.UST14_Warning, null,
									localFullXPath, Helpers_Internals.RESOURCES.getString(ust14errorCode), localElementName, localAttributeName, 0, vdosUst14Code);

						}
					});
				}
				// the remaining UST14 entries are no longer needed
				ust14CopyMap.clear();
				ust14CopyMap = null;
			}

			// warn if REG is not set for a German seller, except for the basic, basicwl and minimum profiles
			if ((!currentInvoiceStandardProfile.equals("basic"))){
				if (!currentInvoiceStandardURI.endsWith("basicwl")){
					if (!currentInvoiceStandardURI.endsWith("minimum")){
						if (!logicCheck.REGset) {
							if (logicCheck.SellerCountryCode.equals("DE")) {
								add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BusinessRule_Error, null,
										"", Helpers_Internals.RESOURCES.getString("REG_WARNING"), "", "", 0, "REG_WARNING");
							}
						}
					}
				}
			}

		} catch (XMLStreamException e) {
			// ParseError
			addXMLError2Report(ErrorNumberCodes.Schemastructure_Error, null, "", MessageFormat.format(Helpers_Internals.RESOURCES.getString("XML_PARSE_ERROR"), e.getMessage()), "", "", 0, "XML_PARSE_ERROR");
			// A parse error stops validation, and no profile validity is added to the report.
			return false;
		}

		// add the checked profiles for this XML with there valid information
		for (String currentprofile : profiles2CheckList) {
			// Every profile in the list must parse to an integer from 0 to 5, because
			// profilesValid has six slots.
			ValidProfileType vp = new ValidProfileType();
			vp.setProfile(Integer.parseInt(currentprofile));
			vp.setValue(profilesValid[vp.getProfile()]);
			report.getValidationDetailsXML().getisValidProfile().add(vp);
		}

		return true;
	}

}
