package org.valrolor.xml.valitool;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.valrolor.xml.valitool.configuration.ConfigurationErrorException;
import org.valrolor.xml.valitool.configuration.ConfigurationObjectErrorException;
import org.valrolor.xml.valitool.configuration.ConfigurationTestException;
import org.valrolor.xml.valitool.configuration.configuration_Helpers;
import org.valrolor.xml.valitool.configuration.configuration_ValidationConfigurationCodelistType;
import org.valrolor.xml.valitool.configuration.configuration_ValidationConfigurationSet;
import org.valrolor.xml.valitool.configuration.configuration_ValidationConfigurationXMLType;
import org.valrolor.xml.valitool.configuration.configuration_XMLTypeCode;
import org.valrolor.xml.valitool.report.ErrorCategoryCodes;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;
import org.valrolor.xml.valitool.report.ErrorTypeCodes;
import org.valrolor.xml.valitool.report.ValidationReportType;
import org.valrolor.xml.valitool.report.ValidationReportWrapper;
import org.xml.sax.InputSource;

public class XMLValitool
{
  private ValidationReportWrapper validationReportWrapper;
  public  ValidationReportType    report;
  private InputSource             xmlFile;
  private String                  lastConfigfile;

  private String currentInvoiceStandardProfile;
  private String currentInvoiceStandardURI;
  private String currentInvoiceStandardVersion;
  private String currentInvoiceSyntax;

  private final DateFormat dateFormat;
  private       boolean isInitialized;
  private       boolean lastIndicatorValue;
  private       String lastSchemeID;
  private       boolean taxRateMissing;
  private       boolean bt20IsSet;
  private       String AutoDetectOrName;
  private       ArrayList<String> currentNamespaces;
  private       BufferedInputStream reader;

  private configuration_ValidationConfigurationSet                    appliedConfiguration;
  private HashMap<String, ArrayList<Helpers_XMLTest>>                 testMap;
  private HashMap<String, HashSet<Helpers_xPathTest>>                 testSchema;
  private HashMap<String, String>                                     schemaMap;
  private Map<String, Set<Helpers_XMLCodes>>                          testCodelists;
  private HashMap<String, ArrayList<Helpers_XMLMandatories>>          mandatoryMap;
  private HashMap<String, ArrayList<Helpers_XMLElementCount>>         elementCountMap;
  private HashMap<String, String>                                     ust14List;

  private ArrayList<String>                                           currentValidNodeProfileList;
  private HashMap<String, ArrayList<String>>                             listOfProfiles;
  private final ArrayList<String>                                     profiles2CheckList;
  private final boolean[]                                             profilesValid = new boolean[6];

  private Calculation_IncludedSupplyChainTradeLineItem                currentLineItem;
  private Calculation_DocumentLevelSettlement                         currentDocumentLevelSettlement;
  private Calculation_ApplicableTradeTax                              currentHeaderTradeTax;
  private Logichecks_Values                                           logicCheck;

  private String                                                      licenseKey;
  private long                                                        lastValidLic;
 
  // ====================================================================================================================================================================
  public XMLValitool(ValidationReportWrapper validationReportWrapper, InputSource xmlFile) throws FileNotFoundException, IOException, URISyntaxException
  {
    // This must run first, because PrepareValidation reads RESOURCES and the report language.
    this();
    
    // Initialisierungen
    PrepareValidation(validationReportWrapper, xmlFile,true);
    
 
    isInitialized=true;
  }

  // ====================================================================================================================================================================
  // Standard Konstruktor
  public XMLValitool()
  {
    // Umgebungsparameter vorbelegen
    isInitialized = false;
    licenseKey = "";
    profiles2CheckList = new ArrayList<String>();
    dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    Helpers_Internals.RESOURCES = ResourceBundle.getBundle("Lang");
    lastConfigfile = "";
    AutoDetectOrName = null;
    // Statistics are switched on globally again by every new instance.
    Helpers_Globals.ENABLE_STATISTICS = true;
  }

    /**
     * Enable or disable the collecting of statistics
     * @param Status true to collect statistics
     */
    public void DeActivateStatistics (boolean Status)
    {
      // This is a static flag, so it affects all instances.
      Helpers_Globals.ENABLE_STATISTICS=Status;
    }
  
    /**
   * Set the path fot the environment
   * @param FilePath
   * @param LicensePath
     */
    public void SetEnvironment(String FilePath, String LicensePath)
    {
       Helpers_Globals.FILE_PATH=FilePath;
       Helpers_Globals.LICENSE_PATH=LicensePath;
       // Statistics share the license path in this overload.
       Helpers_Globals.STATISTICS_PATH=LicensePath;
       // After this, validate throws until a configuration is set again.
       isInitialized=false;
    }
    
   /**
   * Set the path fot the environment, separate STATISTIK Path
   * @param FilePath
   * @param LicensePath
   * @param StatisticsPath
     */
    public void SetEnvironment(String FilePath, String LicensePath, String StatisticsPath)
    {
       Helpers_Globals.FILE_PATH=FilePath;
       Helpers_Globals.LICENSE_PATH=LicensePath;
       Helpers_Globals.STATISTICS_PATH=StatisticsPath;
       // As in the overload above, validate throws until a configuration is set again.
       isInitialized=false;
    }
    
    /**
     * Set a configurationset for validation
     * @param Configuration configuration set
     * @return true if the configuration was set
     */
    public boolean SetConfigurationSet(Object Configuration)
    {
        // A configuration set by object clears any name. When the set is refused, isInitialized
        // keeps its previous value.
        AutoDetectOrName=null;
        if (configuration_Helpers.SetConfiguration(Configuration))
        {
        isInitialized=true;
        return true;
        }
        else
        return false;    
    }
 

    
    /**
     * Activate again the automatic choosing of configuration, no configuration is set
     */
    public void ReActivateProfileDetection()
    {
        AutoDetectOrName=null;
        isInitialized = configuration_Helpers.IsInitialized();
    }
    
     /**
     * Get the configuration set
     * @return the configuration set
     */
    public Object GetConfigurationSet() throws IOException  
    {
        return configuration_Helpers.GetConfigurationList(this);
    }       
 
    /**
     * Get all Names of configured checkset
     * @return List of checkset names
     */
    public List<String> GetConfigurationNames()
    {     
      try
      {
         return configuration_Helpers.GetCheckProfileNames(this);
      }  
      catch (IOException e)
  	{ 
        // Callers must handle null when the helper fails with an IOException.
        return null;
        }
    }
  
    
    
    /**
     * Set the configuration for checking
     *
     * @param Name
     * @return Successindicator
     */
    public boolean SetConfigurationByName(String Name)
    { 
    try
    { 
    Object configuration = configuration_Helpers.GetConfigurationSet(Name);
       if (configuration!= null)
      {
          appliedConfiguration = (configuration_ValidationConfigurationSet) configuration;  
          AutoDetectOrName=Name;  
          isInitialized=true;  
          return true;
      }
    }
    catch(Exception e) {}
    return false;
    }    

  /**
  * Prepare an validation
  * 
  * @param validationReportWrapper
  * @param xmlFile
  * @param FirstTime
  * @throws IOException
  */
  private void PrepareValidation(ValidationReportWrapper validationReportWrapper, InputSource xmlFile, boolean FirstTime) throws IOException
  {
    // Setze Referenz auf validationReportWrapper
    this.validationReportWrapper = null;
    this.validationReportWrapper = validationReportWrapper;
    // Hole Report
    report = null;
    report = this.validationReportWrapper.getReport();
    
    // setze Properties auf Berichtssprache
    switch (report.getLanguageCode())
    {
      case "de":
        Helpers_Internals.RESOURCES = ResourceBundle.getBundle("Lang", Locale.GERMANY);
        break;
      case "en":
        Helpers_Internals.RESOURCES = ResourceBundle.getBundle("Lang", Locale.US);
        break;
      case "fr":
        Helpers_Internals.RESOURCES = ResourceBundle.getBundle("Lang", Locale.FRANCE);
        break;
      default:
        // This message comes from the bundle that was active before the switch, which the
        // constructor always sets.
        throw new ExceptionInInitializerError(Helpers_Internals.RESOURCES.getString("LANGUAGE_NOT_DEFINED"));
    }
    // Hole InputStream für XML
    this.xmlFile = null;
    this.xmlFile = xmlFile;
    // FirstTime is true only when called from the two-argument constructor. Both validate
    // overloads pass false.
    RereadConfiguration(FirstTime); 
  }

  /**
   * Add a profile to  check 
   * @param profile Profilename
   */
  public final void addProfile(String profile)
  {
    // Duplicate profile names are ignored and insertion order is kept.
    if (!profiles2CheckList.contains(profile))
    {
      profiles2CheckList.add(profile);
    }
  }

  /**
   * Set the license key
   * @param license 
   */
  public final void setLicense(String license)
  {
    licenseKey = license;
  }

 /**
   * Get the current UUID
   * @return UUID
   */
  public final String getLicense()
  {
    return d.checkLicense("").UUID;
  }
  
   /**
   * Get the current report wrapper
   * @return ValidationReportWrapper
   */
  public ValidationReportWrapper getValidationReportWrapper()
  {
    return validationReportWrapper;
  }

 

  /**
   * Perform an validation
   * @param xmlFile
   * @return
   * @throws FileNotFoundException
   * @throws ConfigurationTestException
   * @throws ConfigurationErrorException
   * @throws LicenseException
   * @throws IOException
   * @throws URISyntaxException 
   */
  public boolean validate(InputSource xmlFile) throws FileNotFoundException, ConfigurationTestException, ConfigurationErrorException, LicenseException, IOException, URISyntaxException, ConfigurationObjectErrorException, InputStreamNotSupportedException
  {
    // Wenn ein ValidationReportWrapper gesetzt ist und eine Initialisierung erfolgte, dann Prüfung durchführen
    if ((validationReportWrapper != null) && (isInitialized))
    {
      PrepareValidation(validationReportWrapper, xmlFile, false);
      return validate();
    }
    else
    {
      throw new UnsupportedOperationException(Helpers_Internals.RESOURCES.getString("INIT_NO_REPORT"));
    }
  }

  /**
   * Perform an validation
   * @param validationReportWrapper
   * @param xmlFile
   * @return
   * @throws FileNotFoundException
   * @throws ConfigurationTestException
   * @throws ConfigurationErrorException
   * @throws LicenseException
   * @throws IOException 
   */
  public boolean validate(ValidationReportWrapper validationReportWrapper, InputSource xmlFile) throws FileNotFoundException, ConfigurationTestException, ConfigurationErrorException, LicenseException, IOException, ConfigurationObjectErrorException, InputStreamNotSupportedException
  {
    PrepareValidation(validationReportWrapper, xmlFile, false);
    return validate();
  }

  /**
   * Perform an validation
   * @return
   * @throws ConfigurationErrorException
   * @throws ConfigurationTestException
   * @throws LicenseException
   */
  public boolean validate() throws ConfigurationTestException, ConfigurationErrorException, LicenseException, ConfigurationObjectErrorException, InputStreamNotSupportedException     
  {
    boolean check=false;
     
    try
    {
    Helpers_Statistics.AddCountStatistic("xml.valitool.calls");
    
    // Statistics are stored before each early exit, so the call counter above is still persisted.
    if ((validationReportWrapper == null) || (!isInitialized))
    {     
      Helpers_Statistics.Store();
      throw new UnsupportedOperationException(Helpers_Internals.RESOURCES.getString("INIT_NO_REPORT"));
    }
    // An invalid license returns false without adding any entry to the report.
    if (!isValidLicense())
    {     
      Helpers_Statistics.Store();  
      return false;
    }
  
    // The byte stream is read twice through this buffer: once to detect the configuration set,
    // then again from the mark for the actual validation.
    reader = new BufferedInputStream(xmlFile.getByteStream());
    if(!reader.markSupported())
    {
      Helpers_Statistics.Store();
      throw new InputStreamNotSupportedException("Only Inputstreams that support mark are allowed.");
    }
    // The mark limit is 10 * 1024 * 1024 = 10,485,760 bytes. If configuration detection reads more
    // than that, the mark becomes invalid. The reset below then throws an IOException, which is
    // reported as a system IO error.
    reader.mark(10 * 1024 * 1024); // Set Mark for serial reading
    
    ArrayList<String> warnmessages = new ArrayList<String>();
    ArrayList<String> errormessages = new ArrayList<String>();  
    ArrayList<String> statistics = new ArrayList<String>();    
    currentNamespaces = new ArrayList<String>();
    // A null AutoDetectOrName lets detection choose the set. A name restricts it to the set chosen
    // by SetConfigurationByName. Detection also fills the message lists, the namespaces and the
    // statistics.
    appliedConfiguration  =configuration_Helpers.DetectConfigurationSet(reader,warnmessages,errormessages,currentNamespaces,AutoDetectOrName, statistics);
    
    
  // When no set is found, error messages are reported as schema structure errors and warnings are
  // dropped. The stream is closed before returning false.
  if (appliedConfiguration==null)
    {      
    reader.close();
    for (String message:errormessages)
    {
      add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.Schemastructure_Error, null,"",message,"","",0,null);
    } 
    Helpers_Statistics.AddCountStatistic(statistics);
    Helpers_Statistics.Store();
    return false;
    }
    else
    {
    for (String message:warnmessages)
    {
      add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.Schemastructure_Error, null,"",message,"","",0,null);
    } 
       // When a set is found, the same error list is reported as business rule errors instead.
       for (String message:errormessages)
     {
      add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BusinessRule_Error, null,"",message,"","",0,null);
    } 
         
    Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName(),statistics);
    } 
    
    // Reset Reader for next Actions
    reader.reset();   
    
    // Bericht vorbereiten
    prepareReport();
   
    Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName());
        
    // Führe Prüfung durch
    check = doValidation();
    
    if (report.getValidationDetailsXML().isHasWarnings())
    Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName()+"-warnings");   
    if (!report.getValidationDetailsXML().isIsValidXML())
    Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName()+"-errors");
    if (report.getValidationDetailsXML().isIsValidXML() && report.getValidationDetailsXML().isIsValidXML())
    Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName()+"-valid");   
    
    reader.close();
    }
    catch (IOException e)
  	{ 
        // Every IOException from this block, including a failed reset, becomes one system error
        // entry. The call then returns false.
        add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.System_Error, ErrorNumberCodes.IO_Error, null,"", e.getMessage(),"","",0,"system-generic");
      
        Helpers_Statistics.Store();    
        return false;
        }
    
    Helpers_Statistics.Store();    
    return check;
  }


  private boolean initValidationConfiguration() throws FileNotFoundException
  {
    ArrayList<Helpers_XMLTest> loopTestList;
    Helpers_xPathTest tmpxPathTest = null;
    
    testMap = new HashMap<String, ArrayList<Helpers_XMLTest>>();
    testSchema= new HashMap<String, HashSet<Helpers_xPathTest>>();
    testCodelists = new HashMap<String, Set<Helpers_XMLCodes>>();
    ust14List = new HashMap<String, String>();
    listOfProfiles = new HashMap<String, ArrayList<String>>();
    elementCountMap = new HashMap<String, ArrayList<Helpers_XMLElementCount>>();
    
    int SchemaCheckID=1;
    
    // All maps except mandatoryMap and schemaMap are rebuilt on each call, so tests from an
    // earlier configuration do not remain.
    for (configuration_ValidationConfigurationXMLType currentTest1 : appliedConfiguration.getConfiguration().getXml())
    {
      // Nur Prüfschritte ohne Profil oder mit passendem Profil
      if ((currentTest1.getProfile() == null) || (checkCurrentProfile(currentTest1.getProfile())))
      {
      // Prüfschritte einlesen
      String key = currentTest1.getXPath();
      
      // Schematron eigener Zweig
      if ((currentTest1.getType() == configuration_XMLTypeCode.Schematron_Assertion)||(currentTest1.getType() == configuration_XMLTypeCode.Schematron_Filter))
      {
          // Schematron filters accumulate on one pending test until the next assertion, even if
          // their XPath differs from the assertion's. Filters after the last assertion are
          // dropped.
          if (tmpxPathTest==null)
          {
            tmpxPathTest=new Helpers_xPathTest();
          }

          // Filter
            if (currentTest1.getType() == configuration_XMLTypeCode.Schematron_Filter)
            {
               tmpxPathTest.addfilter(currentTest1.getOption1());
            } 
            
            if (currentTest1.getType() == configuration_XMLTypeCode.Schematron_Assertion)
            {
               // An assertion completes the pending test, stores it under the assertion's XPath
               // and starts a fresh one.
               tmpxPathTest.setTest(currentTest1.getOption1());
               tmpxPathTest.setMessage(currentTest1.getMessage());
               HashSet<Helpers_xPathTest> temp;
               if (testSchema.containsKey(key))
               {
                 temp=testSchema.get(key);
               }
               else
               {
                 temp=new HashSet<Helpers_xPathTest>();
               }
               temp.add(tmpxPathTest);
               testSchema.put(key, temp);
               
               tmpxPathTest=new Helpers_xPathTest();
            }
          
        continue;
      }
      
      // Alle anderen Tests..
      
      if (testMap.containsKey(key))
      {
        loopTestList = testMap.get(key);
      }
      else
      {
        loopTestList = new ArrayList<Helpers_XMLTest>();
      }
      
      //Test hinzufügen
      Helpers_XMLTest newTest = new Helpers_XMLTest();
      newTest.setProfile(currentTest1.getProfile());
      newTest.setType(currentTest1.getType());
      newTest.setOption1(currentTest1.getOption1());
      newTest.setOption2(currentTest1.getOption2());
      newTest.setOption3(currentTest1.getOption3());
      newTest.setMessage(currentTest1.getMessage());
      newTest.setParentPath(currentTest1.getParentPath());
           
      // Specials for XSDValidation
      if (currentTest1.getType() == configuration_XMLTypeCode.Schema_Check)
      {
        // Ordinals count applicable Schema_Check entries across all keys in configuration order:
        // 1, 2, 3 and so on.
        newTest.setOrdinal(SchemaCheckID++);
      }
                                  
      loopTestList.add(newTest);
      testMap.put(key, loopTestList);
      

      if (currentTest1.getType() == configuration_XMLTypeCode.UST14_Check)
      {     
        ust14List.put(currentTest1.getXPath(), currentTest1.getOption1());
      }

     if (currentTest1.getType() == configuration_XMLTypeCode.ElementCount_Check)
     {
       ArrayList<Helpers_XMLElementCount> tempelementCount;
       tempelementCount=new ArrayList<Helpers_XMLElementCount>();
       if (elementCountMap.containsKey(currentTest1.getXPath()))
       tempelementCount=(ArrayList<Helpers_XMLElementCount>)elementCountMap.get(currentTest1.getXPath());
       Helpers_XMLElementCount tempCount=new Helpers_XMLElementCount();
       tempCount.setName(currentTest1.getOption1());
       tempCount.setOperator(currentTest1.getOption2());
       // A non-numeric option3 throws NumberFormatException, which is not caught here.
       tempCount.setTestCount(Integer.parseInt(currentTest1.getOption3()));
       tempCount.setMessage(currentTest1.getMessage());
       tempelementCount.add(tempCount);
       elementCountMap.put(currentTest1.getXPath(), tempelementCount);
      }
      }
      
      // Profilverwendung wird unabhängig vom aktuellen Profil erfasst
      if (currentTest1.getType() == configuration_XMLTypeCode.InvoiceStandardProfileUsage_Check)
      {     
        ArrayList<String> tmpArray;
        if (!listOfProfiles.containsKey(currentTest1.getGuideline()))
        {
          tmpArray = new ArrayList<String>();
        }
        else
        {
          tmpArray=listOfProfiles.get(currentTest1.getGuideline());
        }
        tmpArray.add(currentTest1.getXPath());
          
        listOfProfiles.put(currentTest1.getGuideline(), tmpArray);
      }
     
    } 
   
    
    // Codelisten
    for (configuration_ValidationConfigurationCodelistType newCodeList : appliedConfiguration.getCodelists())
    {
      Set<Helpers_XMLCodes> loopList=new HashSet<Helpers_XMLCodes>();
      if (testCodelists.containsKey(newCodeList.getCodelist()))
      {
        loopList = testCodelists.get(newCodeList.getCodelist());
      }
      else
      {
        loopList = new HashSet<Helpers_XMLCodes>();
      }
      
      Helpers_XMLCodes newCode = new Helpers_XMLCodes();
      
      newCode.setCode(newCodeList.getCode());
      newCode.setParentCode (newCodeList.getParentCode());
      loopList.add(newCode);
      testCodelists.put(newCodeList.getCodelist(), loopList);      
    }
    
    // This runs after the test maps are complete.
    CreateSchemaMap();
    return true;
  }


  /**
   * Builds a suffix for report messages from a four-element entry: id, default text, German text,
   * French text. For example, an entry with id "BT-1" and default text "Invoice number" gives "
   * (Invoice number, BT-1)" for "en". An id starting with "x" is left out, giving " (Invoice
   * number)". A missing key, a null entry or any other length gives "".
   */
  private String getBusinessTerm(String termName)
  {
    String BusinessTerm = "";
    if (!appliedConfiguration.getBusinessterms().containsKey(termName))
    {
      return BusinessTerm;
    }
    
    // An entry that is not a String[] throws ClassCastException.
    String[] terms = (String[])appliedConfiguration.getBusinessterms().get(termName);
    if ((terms != null) && (terms.length == 4))
    {
      StringBuilder sb = new StringBuilder(" (");
      // Any language other than "de" or "fr" uses the default text at index 1.
      switch (validationReportWrapper.getReport().getLanguageCode())
      {
        case "de":
          sb.append(terms[2]);
          break;
        case "fr":
          sb.append(terms[3]);
          break;
        default:
          sb.append(terms[1]);
          break;
      }
      String bt = terms[0];
      if (!bt.startsWith("x"))
      {
        sb.append(", ").append(bt);
      }
      sb.append(")");
      BusinessTerm = sb.toString();
    }
    return BusinessTerm;
  }
  
  
}
