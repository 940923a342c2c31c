package org.valrolor.xml.valitool.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ValidationConfigurationType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationConfigurationType", propOrder = {
		"version",
	    "standard",
	    "standardkey",
	    "standardns",
	    "guideline",
	    "guidelinekey",
	    "guidelineversion",
	    "process",
	    "processkey",
	    "documentdatekey",
	    "profilevalidfrom",
	    "profilevalidto",
	    "nsp",    
	    "pdf",
	    "embedding",
	    "xml",
	    "codelists"
 })



public class configuration_ValidationConfigurationType {

    // propOrder must name every bound field and sets the order elements are written in; JAXB
    // rejects the class if a new field is left out of it. Element names come from field names, so
    // getter spellings such as getStandardNS or getStandardKey do not affect the XML.
    @XmlElement(required = true)
    protected String version;
    // required = true affects a generated schema but is not checked on unmarshal unless a schema
    // is set. A missing element leaves its field null, and the getter returns null.
    @XmlElement(required = true)
    protected String standard;
    @XmlElement(required = true)
    protected String standardkey;
    @XmlElement(required = true)
    protected String standardns;    
    @XmlElement(required = true)
    protected String guideline;
    @XmlElement(required = true)
    protected String guidelinekey;
    @XmlElement(required = true)
    protected String guidelineversion;    
    @XmlElement(required = true)
    protected String process;
    @XmlElement(required = true)
    protected String processkey;
    @XmlElement(required = true)
    protected String documentdatekey;
    @XmlElement(required = true)
    protected String profilevalidfrom;
    @XmlElement(required = true)
    protected String profilevalidto;   
    // The required nsp list maps to repeated nsp elements, one string each.
    @XmlElement(required = true)
    protected List<String> nsp;
    // The four lists below are optional and may be absent or repeated; each stays null until read
    // through its getter.
    protected List<configuration_ValidationConfigurationPDFType> pdf;
    protected List<configuration_ValidationConfigurationEmbeddingType> embedding;
    protected List<configuration_ValidationConfigurationXMLType> xml;
    protected List<configuration_ValidationConfigurationCodelistType> codelists;
    // Static fields are not bound by JAXB, so this logger never appears in the XML.
    private static final Logger LOG = Logger.getLogger(configuration_ValidationConfigurationType.class.getName());

    /**
     * Gets the value of the version property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVersion() 
    {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setVersion(String value) 
    {
        this.version = value;
    }

    /**
     * Gets the value of the standard property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStandard() 
    {
        return standard;
    }

    /**
     * Sets the value of the standard property.
     * 
     * @param standard allowed object is {@link String }
     * 
     */
    public void setStandard(String standard) 
    {
        this.standard = standard;
    }

    /**
     * Gets the value of the standardkey property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStandardKey() 
    {
        return standardkey;
    }

    /**
     * Sets the value of the standardkey property.
     * 
     * @param standardkey allowed object is {@link String }
     * 
     */
    public void setStandardKey(String standardkey) 
    {
        this.standardkey = standardkey;
    }
    
    /**
     * Gets the value of the standardns property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStandardNS() 
    {
        return standardns;
    }

    /**
     * Sets the value of the standardns property.
     * 
     * @param standardns allowed object is {@link String }
     * 
     */
    public void setStandardNS(String standardns) 
    {
        this.standardns = standardns;
    }
    
    /**
     * Gets the value of the guideline property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getGuideline() 
    {
        return guideline;
    }

    /**
     * Sets the value of the guideline property.
     * 
     * @param guideline allowed object is {@link String }
     * 
     */
    public void setGuideline(String guideline) 
    {
        this.guideline = guideline;
    }
    
    /**
     * Gets the value of the guidelinekey property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getGuidelineKey() 
    {
        return guidelinekey;
    }

    /**
     * Sets the value of the guidelinekey property.
     * 
     * @param guidelinekey allowed object is {@link String }
     * 
     */
    public void setGuidelineKey(String guidelinekey) 
    {
        this.guidelinekey = guidelinekey;
    }
    
    /**
     * Gets the value of the guideline version property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getGuidelineVersion() 
    {
        return guidelineversion;
    }

    /**
     * Sets the value of the guideline version property.
     * 
     * @param guidelineversion allowed object is {@link String }
     * 
     */
    public void setGuidelineVersion(String guidelineversion) 
    {
        this.guidelineversion = guidelineversion;
    }

    /**
     * Gets the value of the process property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProcess() 
    {
        return process;
    }

    /**
     * Sets the value of the process property.
     * 
     * @param process allowed object is {@link String }
     * 
     */
    public void setProcess(String process) 
    {
        this.process = process;
    }
        
    /**
     * Gets the value of the processkey property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProcessKey() 
    {
        return processkey;
    }

    /**
     * Sets the value of the processkey property.
     * 
     * @param processkey allowed object is {@link String }
     * 
     */
    public void setProcessKey(String processkey) 
    {
        this.processkey = processkey;
    }
    
    /**
     * Gets the value of the documentdatekey property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocumentDateKey() 
    {
        return documentdatekey;
    }

    /**
     * Sets the value of the documentdatekey property.
     * 
     * @param documentdatekey allowed object is {@link String }
     * 
     */
    public void setDocumentDateKey(String documentdatekey) 
    {
        this.documentdatekey = documentdatekey;
    } 
    
    /**
     * Gets the value of the profilevalidfrom property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProfileValidFrom() 
    {
        return profilevalidfrom;
    }

    /**
     * Sets the value of the profilevalidfrom property.
     * 
     * @param profilevalidfrom allowed object is {@link String }
     * 
     */
    public void setProfileValidFrom(String profilevalidfrom) 
    {
        this.profilevalidfrom = profilevalidfrom;
    }
    
    /**
     * Gets the value of the profilevalidto property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProfileValidTo() 
    {
        return profilevalidto;
    }

    /**
     * Sets the value of the profilevalidto property.
     * 
     * @param profilevalidto allowed object is {@link String }
     * 
     */
    public void setProfileValidTo(String profilevalidto) 
    {
        this.profilevalidto = profilevalidto;
    }

    /**
     * Gets the value of the nsp property.
     * 
     * @return list of {@link String }
     * 
     */
    public List<String> getNSP() 
    {
    	// Created on first access and returned live, so callers add namespaces to the stored list.
    	if (nsp == null) { 
             nsp = new ArrayList<String>();
        }
        return nsp;	
    }       

    // Returns a read-only view: add or remove throws UnsupportedOperationException, yet the view
    // follows later changes to the field. Unlike getXml and getCodelists, which hand out the live
    // list, this lets callers read but not add.
    public List<configuration_ValidationConfigurationPDFType> getPdf(){
        if (pdf == null) {
            pdf = new ArrayList<>();
        }

        return Collections.unmodifiableList(pdf);
    }

    // Same read-only view as getPdf.
    public List<configuration_ValidationConfigurationEmbeddingType> getEmbedding() {
        if (embedding == null) {
            embedding = new ArrayList<>();
        }

        return Collections.unmodifiableList(embedding);
    }

    // Live list, not a view: callers can add entries directly.
    public List<configuration_ValidationConfigurationXMLType> getXml() {
        if (xml == null) {
            xml = new ArrayList<>();
        }

        return xml;
    }
    
    // Live list. An ArrayList created here passes the cast in
    // configuration_ValidationConfigurationSet.setCodelists and is then shared with that object.
    public List<configuration_ValidationConfigurationCodelistType> getCodelists() {
        if (codelists == null) {
        	codelists = new ArrayList<>();
        }

        return codelists;
    }

}
