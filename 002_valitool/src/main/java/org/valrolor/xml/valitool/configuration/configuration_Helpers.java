/*
 * Loads validation profiles and a business-term table from XML resources under the classpath
 * folder /vdc into static maps, then picks the profile that fits a given XML document.
 * readAllConfigurations must run first, directly or through GetConfigurationList or
 * GetCheckProfileNames, unless a map is supplied through SetConfiguration. It reads the business
 * terms before any profile, because each profile is given the term map of its processing type as
 * it is read. DetectConfigurationSet then reads the first elements of a document with StAX to
 * collect standard, guideline, process and date values. It checks these against every loaded set
 * and returns the first that fits, or a fallback set with messages. All state is static and shared
 * by every caller: the profile map, the profile name list, the three term maps and the lazily
 * loaded "Lang" bundle.
 */
package org.valrolor.xml.valitool.configuration;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.valrolor.xml.valitool.XMLValitool;

public class configuration_Helpers {
	/**
	 * Profile sets keyed by check profile name, which readAllConfigurations sets to the .vdc file
	 * name; filled entry by entry in readValidationConfiguration or replaced as a whole by
	 * SetConfiguration.
	 */
	private static HashMap<String, configuration_ValidationConfigurationSet> configurationList;
	/**
	 * Bundle "Lang" for user messages, loaded on first need by GetConfigurationList or
	 * DetectConfigurationSet.
	 */
	private static ResourceBundle resourceBundle;
	/**
	 * Profile names in the order they were read; recreated by each readAllConfigurations and
	 * joined into the UNKNOWN_SYNTAX message.
	 */
	private static java.util.List<String> checkProfileNames;
	/**
	 * XPath to {id, EN, DE, FR} texts for term paths beginning "/rsm:Cross"; the two maps below
	 * hold paths beginning "/Invoice" and "/Credit".
	 */
	private static HashMap<String,String[]> businessTermsCII;
	private static HashMap<String,String[]> businessTermsUBLI;
	private static HashMap<String,String[]> businessTermsUBLCN;
	/**
	 * Loads all configurations only when no non-empty map is present, then returns the names that
	 * readValidationConfiguration collected.
	 */
	public static List<String> GetCheckProfileNames(XMLValitool valitool) throws IOException {
		if (configurationList == null || configurationList.isEmpty()){
			GetConfigurationList(valitool);
		}
		return checkProfileNames;
	}

	/**
	 * @return true if module has already been initialized
	 */
	public static boolean IsInitialized( ) {
		return configurationList != null && !configurationList.isEmpty();
	}
	/**
	 * Joins the stack entries, each preceded by "/", then strips a leading "ubl:" prefix from the
	 * root only: [ubl:Invoice, cbc:ID] gives "/ubl:Invoice/cbc:ID" and then "/Invoice/cbc:ID". A
	 * root with that prefix therefore yields the same path as an unprefixed root.
	 */
	private static String buildXPathString(Stack<String> pathStack) {
		StringBuilder corrected = new StringBuilder();
		pathStack.forEach((p) -> corrected.append("/").append(p));
		String xpath = corrected.toString();
		if (xpath.startsWith("/ubl:"))
			xpath = "/" + xpath.substring(5);
		return xpath;
	}
	/**
	 * Normalises a date to yyyyMMdd or returns null. With a blank format it first tries the XML
	 * Schema dateTime form, so "2024-03-15" becomes "20240315". Otherwise, or when that attempt
	 * throws, it parses the value as yyyyMMdd. A non-blank format only skips the first attempt;
	 * its value is not used.
	 */
	private static String parseDate(String valueStr,String format) {
		Date valueDat = null;
		try {
			if (configuration_Helpers.isBlankString(format))
				valueDat = DatatypeConverter.parseDateTime(valueStr).getTime();
		}
		catch (Exception exExc) {}
		// Reached when the format was non-blank or the dateTime parse failed; an unparseable value
		// ends with null.
		if (valueDat == null) try {
			valueDat = new SimpleDateFormat("yyyyMMdd").parse(valueStr);
		}
		catch (ParseException parEx2) {
			return null;
		}
		return new SimpleDateFormat("yyyyMMdd").format(valueDat);
	}
	/**
	 * Closes the stream through try-with-resources in every case. Builds an id-to-texts map from
	 * the bt entries; a later entry with the same id replaces the earlier one. It then sorts every
	 * path entry into one of the three term maps by its XPath prefix. A path whose id has no bt
	 * entry maps to null, and a path matching none of the prefixes is dropped.
	 */
	private static void readBusinessTermConfiguration(InputStream stream) throws IOException {
		try (stream) {
			XMLStreamReader xsr = XMLInputFactory.newInstance().createXMLStreamReader(stream);
			JAXBContext jaxbc = JAXBContext.newInstance(Bt_Configuration.class);
			Unmarshaller unmarshaller = jaxbc.createUnmarshaller();
			// Unmarshalling with a declared type binds the document root to that type whatever its
			// element name is.
			JAXBElement<Bt_BusinessTermConfigurationType> config = unmarshaller.unmarshal(xsr, Bt_BusinessTermConfigurationType.class);
			Bt_BusinessTermConfigurationType btConfig = config.getValue();
			HashMap<String,String[]> btMap = new HashMap<>();
			for (Bt_BTType bt:btConfig.bts) {
				btMap.put(bt.getId(), new String[] {bt.getId(),bt.getBtEN(),bt.getBtDE(),bt.getBtFR()});
			}
			// New map objects on each call; sets read earlier keep their references to the
			// previous maps.
			businessTermsCII = new HashMap<>();
			businessTermsUBLI = new HashMap<>();
			businessTermsUBLCN = new HashMap<>();
			for (Bt_PathType p:btConfig.paths) {
				if (p.getXpath().startsWith("/rsm:Cross"))
					businessTermsCII.put(p.getXpath(),btMap.get(p.getId()));
				if (p.getXpath().startsWith("/Invoice"))
					businessTermsUBLI.put(p.getXpath(),btMap.get(p.getId()));
				if (p.getXpath().startsWith("/Credit"))
					businessTermsUBLCN.put(p.getXpath(),btMap.get(p.getId()));
			}
		}
		catch (XMLStreamException | JAXBException jabEx) {
			// Parser and binding failures surface as IOException, the only checked type this
			// method declares.
			throw new IOException("Malformed configuration file",jabEx);
		}
	}
	/**
	 * Only static members; no instances.
	 */
	private configuration_Helpers() {
	}

	/**
	 * The generic cast is erased at run time, so only a non-HashMap object throws
	 * ClassCastException and returns false. Any HashMap, or null, is stored and returns true. A
	 * null or empty map makes the next GetConfigurationList reload from /vdc. The name list is not
	 * touched here.
	 */
	public static boolean SetConfiguration(Object configList) {
		try {
			configurationList = (HashMap<String, configuration_ValidationConfigurationSet>) configList;
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	//returns a single configuration set
	public static Object GetConfigurationSet(String profileSetName) {
		if (!configurationList.containsKey(profileSetName))
			return null;
		return configurationList.get(profileSetName);
	}
	
	//returns list of all configuration sets
	public static Object GetConfigurationList(XMLValitool valitool) throws IOException
	{
		// Loads when no list, or an empty one, is assigned; any other list is returned as it is.
		if (configurationList == null || configurationList.isEmpty()) {
			// readAllConfigurations throws FileNotFoundException (an IOException) when /vdc is
			// absent and IllegalStateException when a file cannot be read; both leave this method
			// unchanged.
			if (!configuration_Helpers.readAllConfigurations(valitool)) {
				if (resourceBundle == null)
					resourceBundle = ResourceBundle.getBundle("Lang");
				throw new ExceptionInInitializerError(resourceBundle.getString("INIT_ERROR"));
			}
		}
		return configurationList;
	}
	/**
	 * Copies the header fields of one unmarshalled profile into a new set and keeps the whole
	 * parsed configuration on it. Processing "CII", "UBLI" or "UBLCN" attaches the matching shared
	 * term map, so every set of one type holds the same map object. Any other value, such as
	 * "CID", gets a fresh empty map. The term maps must already be read and checkProfileNames must
	 * already exist. A repeated name replaces the map entry.
	 */
	private static void readValidationConfiguration(InputStream stream, String checkProfileName, String processing) throws IOException{
		try (stream) {
			XMLStreamReader xsr = XMLInputFactory.newInstance().createXMLStreamReader(stream);
			JAXBContext jaxbc = JAXBContext.newInstance(configuration_ValidationConfiguration.class);
			Unmarshaller unmarshaller = jaxbc.createUnmarshaller();
			JAXBElement<configuration_ValidationConfigurationType> config = unmarshaller.unmarshal(xsr, configuration_ValidationConfigurationType.class);
			configuration_ValidationConfigurationType currentConfig = config.getValue();
			configuration_ValidationConfigurationSet configSet = new configuration_ValidationConfigurationSet();
			configSet.setCheckProfileName(checkProfileName);
			configSet.setStandard(currentConfig.getStandard());
			configSet.setStandardKey(currentConfig.getStandardKey());
			configSet.setGuideline(currentConfig.getGuideline());
			configSet.setGuidelineKey(currentConfig.getGuidelineKey());
			configSet.setGuidelineVersion(currentConfig.getGuidelineVersion());
			configSet.setProcess(currentConfig.getProcess());
			configSet.setProcessKey(currentConfig.getProcessKey());
			configSet.setDocumentDateKey(currentConfig.getDocumentDateKey());
			configSet.setProfileValidFrom(currentConfig.getProfileValidFrom());
			configSet.setProfileValidTo(currentConfig.getProfileValidTo());
			configSet.getNSP().addAll(currentConfig.getNSP());
			configSet.setVersion(currentConfig.getVersion());
			configSet.setConfiguration(currentConfig);
			configSet.setCodelists(currentConfig.getCodelists());
			switch (processing) {
			case "CII":
				configSet.setBusinessTerms(businessTermsCII);
				break;
			case "UBLI":
				configSet.setBusinessTerms(businessTermsUBLI);
				break;
			case "UBLCN":
				configSet.setBusinessTerms(businessTermsUBLCN);
				break;
			default:
				configSet.setBusinessTerms(new HashMap<>());
			}
			// Created on the first profile so an empty map never counts as loaded.
			if (configurationList == null)
				configurationList = new HashMap<>();
			configurationList.put(checkProfileName, configSet);
			checkProfileNames.add(checkProfileName);
		}
		catch (XMLStreamException | JAXBException jabEx) {
			throw new IOException("Malformed configuration file",jabEx);
		}
	}
	/**
	 * Null, empty and whitespace-only strings count as blank.
	 */
	private static boolean isBlankString(String value) {
		return value == null || value.trim().isEmpty();
	}
	/**
	 * Detects the configuration set matching the document by its standard,
	 * guideline, process and document date.
	 * 
	 * @param inputStream: document
	 * @param pfaTraceList: not used
	 * @param messageList: error messages are appended here
	 * @param nameSpaceList: detected namespace declarations are appended here
	 * @param checkProfileName: optional, user selected configuration set
	 * @param messageKeyList: keys of the error messages are appended here
	 * 
	 * @return matching configuration set or null if no appropriate could be found
	 */
	public static configuration_ValidationConfigurationSet DetectConfigurationSet(BufferedInputStream inputStream, 
																				  ArrayList<String> pfaTraceList,
																				  ArrayList<String> messageList,
																				  ArrayList<String> nameSpaceList, 
																				  String checkProfileName, 
																				  ArrayList<String> messageKeyList) {
		// Every exception, including the one for a missing configuration, is caught below. It is
		// turned into a message with key "system" and a null result, so callers only ever see
		// null.
		try {
			if (resourceBundle == null)
				resourceBundle = ResourceBundle.getBundle("Lang");
			if (configurationList == null)
				throw new ConfigurationObjectErrorException("The configuration set is null.");
	//define initial validation variables
			ArrayList<String> standardKeyList = new ArrayList<>();
			ArrayList<String> guidelineKeyList = new ArrayList<>();
			ArrayList<String> documentProcessIdlist = new ArrayList<>();
			ArrayList<String> documentDateIdlist = new ArrayList<>();
			// A null namespace list returns null without adding any message.
			if (nameSpaceList == null)
				return null;
	// prepare document specific data
			Iterator<Map.Entry<String, configuration_ValidationConfigurationSet>> configIterator = configurationList.entrySet().iterator();

			while (configIterator.hasNext()) {
				Map.Entry<String, configuration_ValidationConfigurationSet> validConfig = configIterator.next();
				if (checkProfileName != null && !validConfig.getKey().equals(checkProfileName))
					continue;
				configuration_ValidationConfigurationSet validConfigSet = validConfig.getValue();
				if (!standardKeyList.contains(validConfigSet.getStandardKey()) && !configuration_Helpers.isBlankString(validConfigSet.getStandardKey()))
					standardKeyList.add(validConfigSet.getStandardKey());

				if (!guidelineKeyList.contains(validConfigSet.getGuidelineKey()) && !configuration_Helpers.isBlankString(validConfigSet.getGuidelineKey()))
					guidelineKeyList.add(validConfigSet.getGuidelineKey());

				if (!documentProcessIdlist.contains(validConfigSet.getProcessKey()) && !configuration_Helpers.isBlankString(validConfigSet.getProcessKey()))
					documentProcessIdlist.add(validConfigSet.getProcessKey());

				if (!documentDateIdlist.contains(validConfigSet.getDocumentDateKey()) && !configuration_Helpers.isBlankString(validConfigSet.getDocumentDateKey()))
					documentDateIdlist.add(validConfigSet.getDocumentDateKey());
			}

			// foundCount counts the four items (standard, guideline, process, date) and ends the
			// scan once it reaches 4. pathCtr counts start elements. dateFormatBuffer keeps the
			// last "format" attribute seen and is never reset between elements.
			String pathBuffer = "";
			String documentStandardValue = "";
			String documentGuidelineValue = "";
			String documentProcessIdValue = "";
			String documentDateValue = "";
			int foundCount = 0;
			int pathCtr = 0;
			boolean dateMismatchFound = false;
			Stack<String> pathStack = new Stack<>();
			String attributeBuffer = "";
			String dateFormatBuffer = "";
			String strBuffer = "";
			int contextFlag = 0;    //set while consecutive character segments belong to the same element
			boolean isStandardFound = false;
			boolean isGuidelineFound = false;
			boolean isDocumentProcessIdFound = false;
			configuration_ValidationConfigurationSet processMissingSet = null;
			configuration_ValidationConfigurationSet noProcessSet = null;
			configuration_ValidationConfigurationSet dateMismatchSet = null;
			//*************************************************
			//	parsing
			//*************************************************
			// Extract the standard, guideline, process and document date.
			XMLInputFactory inputFactory = XMLInputFactory.newFactory();
			// DTDs and external entities are switched off, so the scanned document cannot pull in
			// outside content.
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLEventReader reader = inputFactory.createXMLEventReader(inputStream);
			//is done, if all items are found, after 20 elements or at end of document
			while (reader.hasNext() && foundCount < 4 && pathCtr < 20) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()) {
					// pathCtr stops the scan after 20 start elements, so a value in the 21st
					// element or later is never seen. contextFlag is reset so the text of this
					// element starts a new buffer.
					pathCtr++;
					contextFlag = 0;
					StartElement startElement = event.asStartElement();
					String statementLocalName = startElement.getName().getLocalPart();
					String prefix = startElement.getName().getPrefix();
					// Builds the qualified step, e.g. prefix "rsm" and name "CrossIndustryInvoice"
					// give "rsm:CrossIndustryInvoice".
					if (!prefix.isEmpty()){
						prefix = prefix + ":";
					}
					pathStack.push(prefix + statementLocalName);
					pathBuffer = buildXPathString(pathStack);
					//checks existence of document GuidelineId
					if (!isStandardFound && standardKeyList.contains(pathBuffer)){
						isStandardFound = true;
						documentStandardValue = pathBuffer;
						foundCount++;
					}
					@SuppressWarnings("unchecked")
					Iterator<Attribute> attribIter = event.asStartElement().getAttributes();

					while (attribIter.hasNext()) {
						Attribute attribute = attribIter.next();
						String localPart = attribute.getName().getLocalPart();
						String nsPrefix = attribute.getName().getPrefix();
						if (!nsPrefix.isEmpty()) {
							localPart = nsPrefix + ":" + localPart;
						}
						// The key uses QName.toString, which is "{uri}local" for a namespaced
						// attribute and plain "local" otherwise. An unqualified attribute
						// therefore gives "/path/@name". The prefixed localPart above serves only
						// the "format" test.
						attributeBuffer = pathBuffer + "/@" + attribute.getName();

						if (!isStandardFound && standardKeyList.contains(attributeBuffer)){
							documentStandardValue = attributeBuffer;
							isStandardFound = true;
							foundCount++;
						}
						if (!isGuidelineFound && guidelineKeyList.contains(attributeBuffer)){
							isGuidelineFound = true;
							documentGuidelineValue = attribute.getValue();
							foundCount++;
						}
						if (!isDocumentProcessIdFound && documentProcessIdlist.contains(attributeBuffer)){
							documentProcessIdValue = attribute.getValue();
							isDocumentProcessIdFound = true;
							foundCount++;
						}
						// Only an unprefixed attribute named "format" matches. It is remembered
						// for later date parsing in this element and in the elements after it.
						if (localPart.equals("format")){
							dateFormatBuffer = attribute.getValue();
						}
						// Records the date at most once. If parseDate returns null, the value is
						// no longer "", so no later match retries, yet foundCount still rises.
						if ("".equals(documentDateValue) && documentDateIdlist.contains(attributeBuffer)){
							documentDateValue = parseDate(attribute.getValue(),dateFormatBuffer);
							foundCount++;
						}
					}

//collect namespace prefixes of the current element
					@SuppressWarnings("unchecked")
					Iterator<Namespace> namespaceIter = event.asStartElement().getNamespaces();
					// Each declared namespace is added once as "xmlns:" plus its prefix; the
					// default namespace, with an empty prefix, appears as "xmlns:".
					while (namespaceIter.hasNext()) {
						Namespace namespace = namespaceIter.next();
						if (!nameSpaceList.contains("xmlns:" + namespace.getPrefix()))
							nameSpaceList.add("xmlns:" + namespace.getPrefix());
					}
				}
				// Text is used only while pathBuffer is set. An end element clears it, so text
				// after a child's closing tag, up to the next start, is ignored. Consecutive text
				// events of one element are concatenated, e.g. "2024" then "0315" give "20240315"
				// in strBuffer.
				if (event.isCharacters() && !pathBuffer.isEmpty()) {
					Characters characters = event.asCharacters();
					if (contextFlag != 0)    //append paths that have consecutive strBuffer segments
						strBuffer +=characters.getData();
					else
						strBuffer = characters.getData();
					contextFlag++;
					//checks fields and assigns them to associated variables
					if (!isStandardFound && standardKeyList.contains(pathBuffer)){
						isStandardFound = true;
						documentStandardValue = pathBuffer;
						foundCount++;
					}
					if (!isGuidelineFound && guidelineKeyList.contains(pathBuffer)){
						documentGuidelineValue = strBuffer;
						isGuidelineFound = true;
						foundCount++;
					}
					if (!isDocumentProcessIdFound && documentProcessIdlist.contains(pathBuffer)){
						documentProcessIdValue = strBuffer;
						isDocumentProcessIdFound = true;
						foundCount++;
					}
					if ("".equals(documentDateValue) && documentDateIdlist.contains(pathBuffer)){
						documentDateValue = parseDate(strBuffer,dateFormatBuffer);
						foundCount++;
					}
				}
				// Pops the step of the closed element so the stack keeps mirroring the open
				// ancestors.
				if (event.isEndElement()){
					contextFlag = 0;
					pathStack.pop();
					pathBuffer = "";
				}
			}
			// Second pass over the same candidates. HashMap iteration order is unspecified, so
			// when several sets fit, which one is returned first depends on that order.
			boolean isStandardIdentifiable = false;
			boolean isGuidelineIdentifiable = false;
			configIterator = configurationList.entrySet().iterator();
			while (configIterator.hasNext()) {
				Map.Entry<String, configuration_ValidationConfigurationSet> pair = configIterator.next();
				if (checkProfileName != null && !pair.getKey().equals(checkProfileName))
					continue;
				configuration_ValidationConfigurationSet validConfig = pair.getValue();
				String profileValidFrom = validConfig.getProfileValidFrom();
				String profileValidTo = validConfig.getProfileValidTo();
				// determine document guidelineid
				if (documentStandardValue.equals(validConfig.getStandardKey())) {
					isStandardIdentifiable = true;
					// determine guideline and current strBuffer of version element
					if (configuration_Helpers.isBlankString(checkProfileName) && (!isStandardIdentifiable
					  || !documentGuidelineValue.toLowerCase().equals(validConfig.getGuideline()))
							&& !documentGuidelineValue.equals(validConfig.getGuideline())
							&& !(documentStandardValue.equals("/rsm:CrossIndustryDocument")
								 && documentGuidelineValue.startsWith(validConfig.getGuideline())))
						continue;
					// Under the "/rsm:CrossIndustryInvoice" root, a guideline that fitted only by
					// case keeps the set but adds ERR-ZF-01.
					if (!documentGuidelineValue.equals(validConfig.getGuideline()) && configuration_Helpers.isBlankString(checkProfileName))
					{
						if ("/rsm:CrossIndustryInvoice".equals(documentStandardValue))
						{
							messageList.add(resourceBundle.getString("ERR-ZF-01"));
							messageKeyList.add("ERR-ZF-01");
						}
						else if (!configuration_Helpers.isBlankString(checkProfileName))
						{
							continue;
						}
					}
					isGuidelineIdentifiable = true;
					// test validity of version based on documentDate
					if (configuration_Helpers.isBlankString(checkProfileName)
							&& !configuration_Helpers.isBlankString(profileValidFrom)) {
						if (configuration_Helpers.isBlankString(documentDateValue))
							continue;// if no documentDate available don't check anything
						if (configuration_Helpers.isBlankString(documentDateValue)) {
							messageList.add(resourceBundle.getString("VD_INCORRECT_DOCDATE"));
							messageKeyList.add("VD_INCORRECT_DOCDATE");
							return null;
						}
						// Dates are compared as yyyyMMdd strings, so lexical order equals date
						// order, e.g. "20240101" is greater than "20231231". A set outside its
						// range is kept as dateMismatchSet, the last one seen, and used only if
						// nothing better is found.
						if (!configuration_Helpers.isBlankString(profileValidTo) && documentDateValue.compareTo(profileValidTo) > 0) {
							// Skip this version if document is later than
							// profileValidTo
							dateMismatchFound = true;
							dateMismatchSet = validConfig;
							// The guideline URI is set even on a skipped set, so a date-mismatch
							// fallback carries the document's guideline.
							validConfig.setGuidelineURI(documentGuidelineValue);
							continue;
						}
						if (documentDateValue.compareTo(profileValidFrom) < 0) {
							// Skip this version if document is prior to profileValidFrom
							dateMismatchFound = true;
							dateMismatchSet = validConfig;
							validConfig.setGuidelineURI(documentGuidelineValue);
							continue;
						}
					}
					// Stores the document's guideline on the shared set object, or the set's own
					// guideline when a profile was named, so the value stays visible to later
					// callers.
					validConfig.setGuidelineURI(documentGuidelineValue);
					if (!configuration_Helpers.isBlankString(checkProfileName))
						validConfig.setGuidelineURI(validConfig.getGuideline());
					// determine process key and value, if required
					if (!configuration_Helpers.isBlankString(validConfig.getProcess()) && !isDocumentProcessIdFound && configuration_Helpers.isBlankString(checkProfileName)) {
						processMissingSet = validConfig;
						continue;
					}
					// if process required, then it must match version
					if (configuration_Helpers.isBlankString(checkProfileName) && !configuration_Helpers.isBlankString(documentProcessIdValue)) {
						if (configuration_Helpers.isBlankString(validConfig.getProcess()))
							noProcessSet = validConfig;
						if (!documentProcessIdValue.equals(validConfig.getProcess()))
							continue;
					}
					// The first set that passes every test wins.
					return validConfig;
				}
			}
			// Fallbacks in a fixed order: unknown standard, then unidentified guideline, then
			// noProcessSet, processMissingSet, the date-mismatch set and finally
			// PROFILE_MISSING_ERROR. Each fallback adds a message and key to the lists, except the
			// two process fallbacks, which add nothing.
			if (!isStandardIdentifiable) {
				messageList.add(MessageFormat.format(resourceBundle.getString("UNKNOWN_SYNTAX"), String.join(",", checkProfileNames)));
				messageKeyList.add("UNKNOWN_SYNTAX");
				return null;
			}
			if (!isGuidelineIdentifiable) {
				messageList.add(resourceBundle.getString("Guideline_Missing"));
				messageKeyList.add("Guideline_Missing");
				messageList.add(resourceBundle.getString("BR-01"));
				messageKeyList.add("BR-01");
				return null;
			}
			if (noProcessSet != null) {
				return noProcessSet;
			}
			if (processMissingSet != null) {
				return processMissingSet;
			}
			if (dateMismatchFound) {
				messageKeyList.add("Guideline_DateMismatch");
				String validToDate = dateMismatchSet.getProfileValidTo();
				// An empty valid-to date is shown as 20991231. Every date in the message is
				// reformatted to dd.MM.yyyy, e.g. 20240315 gives 15.03.2024.
				if ("".equals(validToDate))
					validToDate = "20991231";
				messageList.add(MessageFormat.format(resourceBundle.getString("Guideline_DateMismatch"),dateMismatchSet.getCheckProfileName(), 
							      			 		 new SimpleDateFormat("dd.MM.yyyy").format(new SimpleDateFormat("yyyyMMdd").parse(dateMismatchSet.getProfileValidFrom())), 
							      			 		 new SimpleDateFormat("dd.MM.yyyy").format(new SimpleDateFormat("yyyyMMdd").parse(validToDate)), 
							      			 		 new SimpleDateFormat("dd.MM.yyyy").format(new SimpleDateFormat("yyyyMMdd").parse(documentDateValue))));
				return dateMismatchSet;
			}
			messageList.add(resourceBundle.getString("PROFILE_MISSING_ERROR"));
			messageKeyList.add("PROFILE_MISSING_ERROR");
			return null;
		}
		catch (Exception e) {
			// The exception's message goes into the list with the fixed key "system".
			messageList.add(e.getMessage());
			messageKeyList.add("system");
		}
		return null;
	}

	/**
	 * Resolves /vdc as an absolute classpath resource through the runtime class of the given
	 * object; without it nothing is read. Any exception while reading is wrapped in
	 * IllegalStateException, so one bad file stops the load. Profiles read before that file stay
	 * in the map. Returns true on every path that does not throw.
	 */
	public static boolean readAllConfigurations(XMLValitool valitool) throws FileNotFoundException, IllegalStateException {
		Class<? extends XMLValitool> valitoolClass = valitool.getClass();
		URL vdcDirUrl = valitoolClass.getResource("/vdc");
		if (vdcDirUrl == null)
			throw new FileNotFoundException("Missing resource folder: /vdc");

		try {
			// Read first because readValidationConfiguration attaches these term maps to each set.
			readBusinessTermConfiguration(valitoolClass.getResourceAsStream("/vdc/bterms.vdc"));

			// Must exist before the first profile is read, since each read appends its name; the
			// order of the calls below is the order of the names.
			checkProfileNames = new ArrayList<String>();
//CII 			
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/FacturX1p0p07Extended.vdc"),"FacturX1p0p07Extended.vdc" ,"CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/FacturX1p0p05Basic.vdc"),"FacturX1p0p05Basic.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/FacturX1p0p05BasicWL.vdc"),"FacturX1p0p05BasicWL.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/FacturX1p0p05Extended.vdc"),"FacturX1p0p05Extended.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/FacturX1p0p05Minimum.vdc"),"FacturX1p0p05Minimum.vdc","CII");

		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/UBLCN_EN.vdc"),"UBLCN_EN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/UBLI_EN.vdc"),"UBLI_EN.vdc","UBLI");

		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung1p2p2EDNA.vdc"),"XRechnung1p2p2EDNA.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p0p0EDNA.vdc"),"XRechnung2p0p0EDNA.vdc","CII");
//XRechnung 1.2.1		
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung1p2p1C.vdc"),"XRechnung1p2p1C.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung1p2p1UCN.vdc"),"XRechnung1p2p1UCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung1p2p1UI.vdc"),"XRechnung1p2p1UI.vdc","UBLI");
//XRechnung 1.2.2
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung1p2p2C.vdc"),"XRechnung1p2p2C.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung1p2p2UCN.vdc"),"XRechnung1p2p2UCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung1p2p2UI.vdc"),"XRechnung1p2p2UI.vdc","UBLI");
//XRechnung 2.0.0
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p0p0C.vdc"),"XRechnung2p0p0C.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p0p0UCN.vdc"),"XRechnung2p0p0UCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p0p0UI.vdc"),"XRechnung2p0p0UI.vdc","UBLI");

		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p0p0ExtendedUCN.vdc"),"XRechnung2p0p0ExtendedUCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p0p0ExtendedUI.vdc"),"XRechnung2p0p0ExtendedUI.vdc","UBLI");
//XRechnung 2.1.1
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p1p1C.vdc"),"XRechnung2p1p1C.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p1p1UCN.vdc"),"XRechnung2p1p1UCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p1p1UI.vdc"),"XRechnung2p1p1UI.vdc","UBLI");
//UBL Extended	
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p1p1ExtendedUCN.vdc"),"XRechnung2p1p1ExtendedUCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p1p1ExtendedUI.vdc"),"XRechnung2p1p1ExtendedUI.vdc","UBLI");
//XRechnung 2.2.0
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p2p0ExtendedC.vdc"),"XRechnung2p2p0ExtendedC.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p2p0C.vdc"),"XRechnung2p2p0C.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p2p0UCN.vdc"),"XRechnung2p2p0UCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p2p0UI.vdc"),"XRechnung2p2p0UI.vdc","UBLI");
//UBL Extended	
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p2p0ExtendedUCN.vdc"),"XRechnung2p2p0ExtendedUCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p2p0ExtendedUI.vdc"),"XRechnung2p2p0ExtendedUI.vdc","UBLI");
//XRechnung 2.3.1
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p3p1C.vdc"),"XRechnung2p3p1C.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p3p1ExtendedC.vdc"),"XRechnung2p3p1ExtendedC.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p3p1UCN.vdc"),"XRechnung2p3p1UCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p3p1ExtendedUCN.vdc"),"XRechnung2p3p1ExtendedUCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p3p1UI.vdc"),"XRechnung2p3p1UI.vdc","UBLI");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung2p3p1ExtendedUI.vdc"),"XRechnung2p3p1ExtendedUI.vdc","UBLI");

//XRechnung 3.0.0
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung3p0p0C.vdc"),"XRechnung3p0p0C.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung3p0p0ExtendedC.vdc"),"XRechnung3p0p0ExtendedC.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung3p0p0UCN.vdc"),"XRechnung3p0p0UCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung3p0p0ExtendedUCN.vdc"),"XRechnung3p0p0ExtendedUCN.vdc","UBLCN");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung3p0p0UI.vdc"),"XRechnung3p0p0UI.vdc","UBLI");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/XRechnung3p0p0ExtendedUI.vdc"),"XRechnung3p0p0ExtendedUI.vdc","UBLI");

//Romania
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/Ro1p0p1UI.vdc"),"Ro1p0p1UI.vdc","UBLI");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/Ro1p0p1UCN.vdc"),"Ro1p0p1UCN.vdc","UBLCN");
		
		// "CID" matches none of the term cases, so this profile gets an empty term map.
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/ZUGFeRD1p0.vdc"),"ZUGFeRD1p0.vdc","CID");

		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/ZUGFeRD2p0Basic.vdc"),"ZUGFeRD2p0Basic.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/ZUGFeRD2p0BasicWL.vdc"),"ZUGFeRD2p0BasicWL.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/ZUGFeRD2p0EN.vdc"),"ZUGFeRD2p0EN.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/ZUGFeRD2p0Extended.vdc"),"ZUGFeRD2p0Extended.vdc","CII");
		readValidationConfiguration(valitoolClass.getResourceAsStream("/vdc/ZUGFeRD2p0Minimum.vdc"),"ZUGFeRD2p0Minimum.vdc","CII");
		} catch (Exception e) {
			// Also wraps IOException from a missing or malformed profile file.
			throw new IllegalStateException("should never happen with a classpath resource URL", e);
		}
		return true;
	}
}
