package org.valrolor.xml.valitool.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//===================================================//
// Complexe Class for scenario
//===================================================//

public class configuration_ValidationConfigurationSet {
	// Profile name
	private String checkProfileName;		
   // Document type
	private String standard;
   // Document translation key form document type
	private String standardkey;
   // Document prefix id
	private String standardValue;		
	// Guideline related to document type
	private String guideline;
	// Guideline URI in document
	private String guidelineURI;
   // Guideline translation key
	private String guidelinekey;
   // Guideline version related to document type
	private String guidelineversion;
   // Business processtype in document
	private String process;
   // Guideline process translation key
	private String processKey;
   // Document date key
	private String documentDateKey;
   // Profile valid from
	private String profileValidFrom;
   // Profile valid to
	private String profileValidTo;
   // List with standard xml namespaces
	private List<String> nsp;				 
	// Profile configuration version        
	private String version;		
	// Profile configuration from document
	private configuration_ValidationConfigurationType configuration;
	// List of configuration codelists
	private ArrayList<configuration_ValidationConfigurationCodelistType> codelists	= null;
	// List of configuration businessterms
	private HashMap<String,String[]> businessTerms = null;
	
	/**
	 * @return the checkProfileName	
	 */
	public String getCheckProfileName() 
	{
		// Absent values read differently. documentDateKey, profileValidFrom, profileValidTo and
		// version come back as "" when unset, while every other String getter returns null.
		// codelists and business terms stay null until their setters run.
		return checkProfileName;
	}
	
	/**
	 * @param checkProfileName the checkProfileName to set
	 */
	public void setCheckProfileName(String checkProfileName) 
	{
		this.checkProfileName = checkProfileName;			
	}
	
	/**
	 * @return the standard	
	 */
	public String getStandard() 
	{
		return standard;
	}
	/**
	 * @param standard the standard to set
	 */
	public void setStandard(String standard) 
	{
		this.standard = standard;
	}
	/**
	 * @return the standardkey	
	 */
	public String getStandardKey() 
	{
		return standardkey;
	}
	/**
	 * @param standardkey the standardkey to set
	 */
	public void setStandardKey(String standardkey) 
	{
		this.standardkey = standardkey;
	}
	
	/**
	 * @return the standardValue	
	 */
	public String getStandardValue() 
	{
		return standardValue;
	}
	/**
	 * @param standardValue the standardValue to set
	 */
	public void setStandardValue(String standardValue) 
	{
		this.standardValue = standardValue;
	}
	
	/**
	 * @return the guideline	
	 */
	public String getGuideline() 
	{
		return guideline;
	}
	/**
	 * @param guideline the guideline to set
	 */
	public void setGuideline(String guideline) 
	{
		this.guideline = guideline;
	}
	
	/**
	 * @return the guidelinekey	
	 */
	public String getGuidelineKey() 
	{
		return this.guidelinekey;
	}

	/**
	 * @param guidelinekey the guidelinekey to set
	 */
	public void setGuidelineKey(String guidelinekey) 
	{
		this.guidelinekey = guidelinekey;
	}
	
	/**
	 * @return the guidelineversion	
	 */	
	public String getGuidelineVersion() 
	{
		return guidelineversion;
	}
	
	/**
	 * @param guidelineversion the guidelineversion to set
	 */	
	public void setGuidelineVersion(String guidelineversion) 
	{
		this.guidelineversion = guidelineversion;
	}
	
	/**
	 * @return the process	
	 */
	public String getProcess() 
	{
		return process;
	}
	/**
	 * @param process the process to set
	 */
	public void setProcess(String process) 
	{
		this.process = process;
	}
	/**
	 * @return the processkey	
	 */
	public String getProcessKey() 
	{
		return processKey;
	}
	/**
	 * @param processKey the processKey to set
	 */
	public void setProcessKey(String processKey) 
	{
		this.processKey = processKey;
	}
	
	/**
	 * @return the documentDateKey	
	 */
	public String getDocumentDateKey() 
	{
		// Stores "" in place of null, so the field is never null after a read; a
		// setDocumentDateKey(null) is undone by the next call.
		if (documentDateKey == null)
		{
			documentDateKey = "";
		}		
		return documentDateKey;
	}
	/**
	 * @param documentDateKey the documentDateKey to set
	 */
	public void setDocumentDateKey(String documentDateKey) 
	{
		this.documentDateKey = documentDateKey;
	}
	
	/**
	 * @return the profileValidFrom	
	 */
	public String getProfileValidFrom() 
	{
		if (profileValidFrom == null)
		{
			profileValidFrom = "";
		}
		return profileValidFrom;
	}
	/**
	 * @param profileValidFrom the profileValidFrom to set
	 */
	public void setProfileValidFrom(String profileValidFrom) 
	{
		this.profileValidFrom = profileValidFrom;
	}
	
	/**
	 * @return the profileValidTo	
	 */
	public String getProfileValidTo() 
	{
		if (profileValidTo == null)
		{
			profileValidTo = "";
		}
		return profileValidTo;
	}
	/**
	 * @param profileValidTo the profileValidTo to set
	 */
	public void setProfileValidTo(String profileValidTo) 
	{
		this.profileValidTo = profileValidTo;
	}
	
	/**
	 * @return the list of standard namespaces used in xml document	
	 */
	public List<String> getNSP() 
	{
		// No setter exists for the namespace list. Callers fill it by adding to the live list
		// returned here, which is created on first access.
		if (nsp == null) 
		{ 
			nsp = new ArrayList<String>();
		}
		return nsp;	
	}
	
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) 
	{
		this.version = version;
	}
	
	/**
	 * @return the version	
	 */
	public String getVersion() 
	{	
		// Same null-to-"" rule as getDocumentDateKey.
		if (version == null)
		{
			version = "";
		}

		return version;
	} 
	
	/**
	 * @param configuration the ValidationConfigurationType to set
	 */
	public void setConfiguration(configuration_ValidationConfigurationType configuration) 
	{
		this.configuration = configuration;		
	}
	
	/**
	 * @return the configuration	
	 */
	public configuration_ValidationConfigurationType getConfiguration() 
	{
		return configuration;
	}
	
	public String getGuidelineURI() {
		return guidelineURI;
	}

	public void setGuidelineURI(String guidelineURI) {
		this.guidelineURI = guidelineURI;
	}

	/**
	 * @return the codelists	
	 */
	public ArrayList<configuration_ValidationConfigurationCodelistType> getCodelists() 
	{
		// Can return null, since only setCodelists assigns this field.
		return codelists;
	}
	
	/**
	 * The map is kept by reference, so later changes through the caller's map show up in
	 * getBusinessTerms. That getter returns null until this is called.
	 */
	public void setBusinessTerms(HashMap<String,String[]> btlist)
	{
		businessTerms = btlist;	
	}
	
	public HashMap<String,String[]> getBusinessTerms()
	{
		return businessTerms;	
	}
	
	protected void setCodelists(List<configuration_ValidationConfigurationCodelistType> codes) 
	{
		// A cast, not a copy: anything but an ArrayList or null fails here with
		// ClassCastException. A list created by
		// configuration_ValidationConfigurationType.getCodelists is an ArrayList and ends up
		// shared with that object.
		codelists = (ArrayList<configuration_ValidationConfigurationCodelistType>) codes;
	}
}
