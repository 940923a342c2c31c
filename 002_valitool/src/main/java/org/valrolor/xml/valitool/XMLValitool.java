/*
 * Validates one e-invoice XML stream (CrossIndustryInvoice, CrossIndustryDocument or UBL) against
 * a configuration set and writes errors, warnings and information into a ValidationReportType. A
 * public validate call checks readiness and the license, lets configuration_Helpers detect the
 * configuration from a marked stream, resets the stream, and prepareReport derives syntax,
 * guideline URI and profile and rebuilds the XPath-keyed test maps when the configuration changed.
 * doValidation then reads StAX events once, keeping the element path on a stack, running value,
 * mandatory, count, order and business-rule tests and collecting amounts in Calculation objects.
 * Document-level calculations and global rules follow, using state shared in logicCheck.
 */
package org.valrolor.xml.valitool;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Logger;

import javax.xml.stream.Location;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.valrolor.xml.valitool.configuration.ConfigurationErrorException;
import org.valrolor.xml.valitool.configuration.ConfigurationObjectErrorException;
import org.valrolor.xml.valitool.configuration.ConfigurationTestException;
import org.valrolor.xml.valitool.configuration.configuration_Helpers;
import org.valrolor.xml.valitool.configuration.configuration_ValidationConfigurationCodelistType;
import org.valrolor.xml.valitool.configuration.configuration_ValidationConfigurationSet;
import org.valrolor.xml.valitool.configuration.configuration_ValidationConfigurationXMLType;
import org.valrolor.xml.valitool.configuration.configuration_XMLProfileType;
import org.valrolor.xml.valitool.configuration.configuration_XMLTypeCode;
import org.valrolor.xml.valitool.report.ErrorCategoryCodes;
import org.valrolor.xml.valitool.report.ErrorNumberCodes;
import org.valrolor.xml.valitool.report.ErrorTypeCodes;
import org.valrolor.xml.valitool.report.ValidProfileType;
import org.valrolor.xml.valitool.report.ValidationDetailsXMLType;
import org.valrolor.xml.valitool.report.ValidationReportType;
import org.valrolor.xml.valitool.report.ValidationReportWrapper;
import org.xml.sax.InputSource;

/**
 * This class can be used to check EN16931-invoices for
 * - well-formed XML
 * - XML Schema
 * - EN16931-Standard
 *
 * It validates one invoice XML in a single streaming pass and records errors, warnings and
 * information in the report; per-run state is reset at the start of doValidation. The checks are
 * driven by the XPath of each value read; results go into logicCheck and into the report. The
 * logical tests do not look back at the XML: they rely on flags and amounts already collected in
 * logicCheck and currentLineItem when an element's path is reached, and on the current syntax,
 * profile and standard URI, allowance/charge indicator and tax-rate flag of the document being
 * read. InitCalculation creates the calculation objects as element paths come in.
 */
public class XMLValitool
{
  /**
   * Report holder of the current run. PrepareValidation rebinds it on every call, and
   * validate(InputSource) and validate() refuse to run while it is null.
   */
  private ValidationReportWrapper validationReportWrapper;
  /** The element with the report results */
  public  ValidationReportType    report;
  /**
   * Source of the document being checked. validate() reads only its byte stream, which it wraps in
   * reader; PrepareValidation replaces it on each call.
   */
  private InputSource             xmlFile;
  /**
   * Check-profile name of the configuration whose lookup maps were built last. prepareReport calls
   * initValidationConfiguration only when the applied configuration has another name, so switching
   * between two configurations rebuilds the maps every time, while repeated runs with one
   * configuration reuse them.
   */
  private String                  lastConfigfile;

  /** The called name of the profile: the current standard Id of the read Standard from the invoice. */
  private String currentInvoiceStandardProfile;
  //	Übergabe für Validierungs-Parameter
  // entspricht der erkannten Rechnungs-Entität
  /**
   * The guideline URI of the checked document, the current standard URI of the read Standard from
   * the invoice. Tested by substring ("extended", "xrechnung"), by suffix, and by its last three
   * characters as a version.
   */
  private String currentInvoiceStandardURI;
  private String currentInvoiceStandardVersion;
  /**
   * The syntax of the document, e.g. UBL or CrossIndustryInvoice. Compared with
   * "CrossIndustryInvoice" and "CrossIndustryDocument", and by the prefix "UBL".
   */
  private String currentInvoiceSyntax;

  /**
   * Medium date style of the default locale. It only formats dates inside message texts; dates in
   * the document are parsed through logicCheck.SetDate.
   */
  private final DateFormat dateFormat;
  /**
   * Gate for validate(InputSource) and validate(): true after configurations were read or a
   * configuration set was accepted. SetEnvironment clears it, and RereadConfiguration then rereads
   * every configuration file, because it forces doAll while this is false.
   */
  private       boolean isInitialized;
  // Default-Indikatoren
  /**
   * Compared with each indicator-bound entry in checkMandatory. Read by the UBL price allowance
   * branch to decide whether a base amount is taken as the gross price.
   */
  private       boolean lastIndicatorValue;
  /**
   * Value of the last attribute whose name ends in schemeID and whose path has tests. doValueTests
   * records it only after its early return, so attributes without configured tests never change
   * it. The EDNA codelist branch and the SEPA creditor-reference check read it.
   */
  private       String lastSchemeID;
  /**
   * Set to true when an empty tax rate element is met; InitCalculation sets it back to false at
   * each tax element.
   */
  private       boolean taxRateMissing;
  /**
   * true if BT-20 is set: raised once a payment terms description or note is read. Accepted by
   * BR-CO-25 in place of a due date.
   */
  private       boolean bt20IsSet;
  /**
   * null means the configuration set is detected from each document; a name, set by
   * SetConfigurationByName, is passed to DetectConfigurationSet instead. SetConfigurationSet and
   * ReActivateProfileDetection set it back to null.
   */
  private       String AutoDetectOrName;
  /**
   * Namespace declarations that DetectConfigurationSet found in the document.
   * checkNamespacesAndGuideline requires every namespace of the configuration to be in this list.
   */
  private       ArrayList<String> currentNamespaces;
  /**
   * read input stream with buffer.
   */
  private       BufferedInputStream reader;

  //Überprüfungseinstellungen
  /** The validation configuration currently applied */
  private configuration_ValidationConfigurationSet                    appliedConfiguration;
  /**
   * Map of the allowed XPath locations with their tests: key = currentXPath, value = tests for
   * that path.
   */
  private HashMap<String, ArrayList<Helpers_XMLTest>>                 testMap;
  /**
   * Assertion tests keyed by their configured XPath. A key may start with "//" to stand for every
   * path containing the rest. Each set entry holds the filters of the Schematron_Filter rows that
   * came before one Schematron_Assertion row, together with that assertion.
   */
  private HashMap<String, HashSet<Helpers_xPathTest>>                 testSchema;
  /**
   * Maps a concrete path from testMap to the testSchema key that covers it. CreateSchemaMap fills
   * it, so doValueTests can find assertions by the path actually read rather than by the
   * configured pattern.
   */
  private HashMap<String, String>                                     schemaMap;
  /**
   * Allowed codes per codelist name. checkCode throws a ConfigurationErrorException when a test
   * names a list that has no entry here.
   */
  private Map<String, Set<Helpers_XMLCodes>>                          testCodelists;
  /**
   * Mandatory fields per XPath.
   */
  private HashMap<String, ArrayList<Helpers_XMLMandatories>>          mandatoryMap;
  /**
   * Expected element occurrences per XPath.
   */
  private HashMap<String, ArrayList<Helpers_XMLElementCount>>         elementCountMap;
  /**
   * UST14 codes per XPath.
   */
  private HashMap<String, String>                                     ust14Map;

  /**
   * Paths allowed for the detected guideline URI, taken from listOfProfiles in prepareReport. When
   * the configuration lists nothing for that URI it stays null, and checkProfile then checks
   * nothing.
   */
  private ArrayList<String>                                           currentValidNodeProfileList;
  /**
   * Guideline URI to the XPaths of its InvoiceStandardProfileUsage_Check rows. It is filled for
   * every such row, whatever profile the row carries.
   */
  private HashMap<String, ArrayList<String>>                             listOfProfiles;
  /**
   * Hier stehen alle Profile drin, die überprüft werden sollen
   * Profile codes as strings ("1" to "5"), compared with the value() of
   * configuration_XMLProfileType.
   */
  private final ArrayList<String>                                     profiles2CheckList;
  //Array für die Profilgültigkeiten
  private final boolean[]                                             profilesValid = new boolean[6];

  // All necessary Object Instances for processing
  /**
   * Object for current line.
   */
  private Calculation_IncludedSupplyChainTradeLineItem                currentLineItem;
  /**
   * Object for current Document Level Settlement.
   */
  private Calculation_DocumentLevelSettlement                         currentDocumentLevelSettlement;
  /**
   * Header tax breakdown being read. InitCalculation creates it at each header ApplicableTradeTax
   * or TaxSubtotal, Add2Calculation fills type, category, rate and amounts, and
   * mergeHeaderTaxBlock merges it into the document settlement when the block ends.
   */
  private Calculation_ApplicableTradeTax                              currentHeaderTradeTax;
  /**
   * Helper object for tests.
   */
  private Logichecks_Values                                           logicCheck;

  /**
   * Key handed to LicenseManager.checkLicense; empty until setLicense is called.
   */
  private String                                                      licenseKey;
  /**
   * Time in milliseconds of the last check whose status was License_OK. For 120000 ms after it,
   * isValidLicense does not check again and only counts the call.
   */
  private long                                                        lastValidLic;


	// Decimal separator is always '.', independent of the locale.
	private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols();
	static {
		// Only the decimal separator is changed; every other symbol keeps the value of the default
		// locale.
		SYMBOLS.setDecimalSeparator('.');
	}

	/**
	 * One formatter shared by all instances. Because of setParseBigDecimal, parse returns a
	 * BigDecimal, which parseBigDecimal casts. parse reads from the start of the string and stops
	 * at the first character it cannot use, so "12.50" gives 12.50 and "12.5x" gives 12.5 without
	 * an error.
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#0.0", SYMBOLS);
	static {
		DECIMAL_FORMAT.setParseBigDecimal(true);
	}

	private static final Logger LOG = Logger.getLogger(XMLValitool.class.getName());
 
  // ====================================================================================================================================================================
  public XMLValitool(ValidationReportWrapper validationReportWrapper, InputSource xmlFile) throws FileNotFoundException, IOException, URISyntaxException
  {
    // Runs the default constructor first, so the resource bundle, the profile list and the date
    // format exist before PrepareValidation reads the report language.
    this();
    
    // Initialisierungen
    PrepareValidation(validationReportWrapper, xmlFile,true);
    
 
    // Marks the instance ready, so later validate(InputSource) calls can reuse the wrapper given
    // here.
    isInitialized=true;
  }

  // ====================================================================================================================================================================
  // Standard Konstruktor
  public XMLValitool()
  {
    // Umgebungsparameter vorbelegen
    isInitialized = false;
    // Empty key until setLicense; isValidLicense passes it to LicenseManager.
    licenseKey = "";
    profiles2CheckList = new ArrayList<String>();
    dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    // Loads the "Lang" bundle for the default locale into a static field shared by all instances.
    // PrepareValidation replaces it with the report language, so messages produced before that
    // call use the default locale.
    Helpers_Internals.RESOURCES = ResourceBundle.getBundle("Lang");
    // Empty name, so the first prepareReport always differs from it and builds the lookup maps.
    lastConfigfile = "";
    // Starts with configuration detection per document.
    AutoDetectOrName = null;
    // Statistics are on by default. The flag is static, so DeActivateStatistics on any instance
    // changes it for all.
    Helpers_Globals.ENABLE_STATISTICS = true;
  }

    /**
     * Enable or disable the collecting of statistics
     * @param Status true to collect statistics
     */
    public void DeActivateStatistics (boolean Status)
    {
      // Static flag: the setting holds for every instance in the process, not only this one.
      Helpers_Globals.ENABLE_STATISTICS=Status;
    }
  
    /**
   * Set the path fot the environment
   * @param FilePath
   * @param LicensePath
     */
    public void SetEnvironment(String FilePath, String LicensePath)
    {
       // The paths go into static globals and so apply to all instances. This overload also uses
       // the license path for statistics.
       Helpers_Globals.FILE_PATH=FilePath;
       Helpers_Globals.LICENSE_PATH=LicensePath;
       Helpers_Globals.STATISTICS_PATH=LicensePath;
       // After this, validate(InputSource) and validate() throw until
       // validate(ValidationReportWrapper, InputSource) runs, because only that overload prepares,
       // and so rereads all configurations from the new paths, before readiness is checked.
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
       // Same as the two-path overload, but statistics are stored under their own path.
       Helpers_Globals.FILE_PATH=FilePath;
       Helpers_Globals.LICENSE_PATH=LicensePath;
       Helpers_Globals.STATISTICS_PATH=StatisticsPath;
       // Forces a full reread of the configurations at the next preparation, as in the other
       // overload.
       isInitialized=false;
    }
    
    /**
     * Set a configurationset for validation
     * @param Configuration configuration set
     * @return true if the configuration was set
     */
    public boolean SetConfigurationSet(Object Configuration)
    {
        // Drops a configuration chosen by name, so the next run goes back to detection.
        AutoDetectOrName=null;
        // The set is handed to configuration_Helpers; appliedConfiguration is not changed here and
        // is replaced at the next validate() by what DetectConfigurationSet returns.
        if (configuration_Helpers.SetConfiguration(Configuration))
        {
        // Only an accepted set makes the instance ready; a refused set leaves isInitialized as it
        // was.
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
        // Clears the name, so DetectConfigurationSet picks the configuration per document again.
        AutoDetectOrName=null;
        // Readiness now follows whether configuration_Helpers has configurations loaded.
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
         // Names of all configured check sets, as read by configuration_Helpers.
         return configuration_Helpers.GetCheckProfileNames(this);
      }  
      catch (IOException e)
  	{ 
        // An IOException gives null, not an empty list, so callers must check for null.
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
    // Any exception here, and a failed cast below, end in the shared catch and return false.
    Object configuration = configuration_Helpers.GetConfigurationSet(Name);
       // An unknown name gives null and therefore false.
       if (configuration!= null)
      {
          // Kept for immediate use, but validate() passes Name as AutoDetectOrName to
          // DetectConfigurationSet and replaces appliedConfiguration with its result.
          appliedConfiguration = (configuration_ValidationConfigurationSet) configuration;  
          AutoDetectOrName=Name;  
          // A configuration chosen by name makes the instance ready without reading files again.
          isInitialized=true;  
          return true;
      }
    }
    catch(Exception e) {}
    // Reached on a null configuration and on every swallowed exception.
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
    // Rebinds the wrapper on every preparation, so a report of an earlier run is no longer written
    // to.
    this.validationReportWrapper = validationReportWrapper;
    // Hole Report
    report = null;
    // add2Report writes into this object for the rest of the run.
    report = this.validationReportWrapper.getReport();
    
    // setze Properties auf Berichtssprache
    switch (report.getLanguageCode())
    {
      // Each case replaces the static bundle, so every instance uses the language of the report
      // prepared last.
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
        // Any other language code ends preparation with an Error, not an Exception, before xmlFile
        // and the per-run state are updated; its text comes from the bundle that was loaded
        // before.
        throw new ExceptionInInitializerError(Helpers_Internals.RESOURCES.getString("LANGUAGE_NOT_DEFINED"));
    }
    // Hole InputStream für XML
    this.xmlFile = null;
    // Stored for validate(); the stream is first read there.
    this.xmlFile = xmlFile;
    // Resets syntax, URI, profile, indicator, scheme ID, logicCheck and profile validity for the
    // new run; FirstTime=true, or an instance that is not ready, also rereads every configuration
    // file.
    RereadConfiguration(FirstTime); 
  }

  /**
   * Add a profile to  check 
   * @param profile Profilename
   */
  public final void addProfile(String profile)
  {
    // Duplicates are ignored, so each profile gets one entry in the isValidProfile list. Values
    // must be numeric strings from 0 to 5: doValidation parses them with Integer.parseInt and uses
    // them as indexes into the six-slot profile validity array.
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
    // Takes effect at the next full license check, which happens only when the last OK check is
    // older than 120000 ms.
    licenseKey = license;
  }

 /**
   * Get the current UUID
   * @return UUID
   */
  public final String getLicense()
  {
    // Checks with an empty key and returns the UUID of that result, whatever key setLicense
    // stored.
    return LicenseManager.checkLicense("").UUID;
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
      // Reuses the wrapper set earlier and prepares without rereading all configurations.
      PrepareValidation(validationReportWrapper, xmlFile, false);
      // The result says whether the pass completed, not whether the document is valid.
      return validate();
    }
    else
    {
      // Thrown when no wrapper is set or no configuration is ready. It is unchecked, so it does
      // not appear in the throws list.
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
    // No readiness check happens before preparation here. When the instance is not ready,
    // RereadConfiguration rereads all configurations, so this overload also works right after
    // SetEnvironment.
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
    // Stays false on the license and detection failures below; only doValidation sets it.
    boolean check=false;
     
    try
    {
    // Counted before any check, so refused and failing calls are counted too.
    Helpers_Statistics.AddCountStatistic("xml.valitool.calls");
    
    // The same readiness rule as validate(InputSource), checked again because this overload is
    // public on its own.
    if ((validationReportWrapper == null) || (!isInitialized))
    {     
      // Statistics are stored on every exit path before returning or throwing.
      Helpers_Statistics.Store();
      throw new UnsupportedOperationException(Helpers_Internals.RESOURCES.getString("INIT_NO_REPORT"));
    }
    // A refused license adds its own report entry and ends the run before the document is read.
    if (!isValidLicense())
    {     
      Helpers_Statistics.Store();  
      return false;
    }
  
    // The document is read twice, first by configuration detection and then by the StAX reader, so
    // a buffered stream with a mark is needed.
    reader = new BufferedInputStream(xmlFile.getByteStream());
    if(!reader.markSupported())
    {
      Helpers_Statistics.Store();
      // Unchecked by the caller's type, this ends the run when the stream cannot be reset.
      throw new InputStreamNotSupportedException("Only Inputstreams that support mark are allowed.");
    }
    // reset() below works only if detection read no more than 10 * 1024 * 1024 bytes after this
    // mark; beyond that it throws an IOException, which the catch reports as an IO error.
    reader.mark(10 * 1024 * 1024); // Set Mark for serial reading
    
    // Filled by DetectConfigurationSet with its warnings, errors and statistic keys.
    ArrayList<String> warnmessages = new ArrayList<String>();
    ArrayList<String> errormessages = new ArrayList<String>();  
    ArrayList<String> statistics = new ArrayList<String>();    
    // Filled with the namespaces the detection saw; compared later with the configuration's
    // namespaces.
    currentNamespaces = new ArrayList<String>();
    // A null result means no configuration fits the document; AutoDetectOrName, when set, selects
    // a configuration by name instead.
    appliedConfiguration  =configuration_Helpers.DetectConfigurationSet(reader,warnmessages,errormessages,currentNamespaces,AutoDetectOrName, statistics);
    
    
  if (appliedConfiguration==null)
    {      
    // Closed early on this path; the finally block closes it again, which BufferedInputStream
    // ignores.
    reader.close();
    for (String message:errormessages)
    {
      // Without a configuration, detection errors count as schema-structure errors; with one,
      // below, they count as business-rule errors.
      add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.Schemastructure_Error, null,"",message,"","",0,null);
    } 
    // Statistic keys of the detection are counted without a profile name.
    Helpers_Statistics.AddCountStatistic(statistics);
    Helpers_Statistics.Store();
    // No document checks run when detection failed.
    return false;
    }
    else
    {
    for (String message:warnmessages)
    {
      // Detection warnings are reported first, so they precede every finding of the streaming
      // pass.
      add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.Schemastructure_Error, null,"",message,"","",0,null);
    } 
       for (String message:errormessages)
     {
      // Detection errors with a configuration found still make the document invalid.
      add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BusinessRule_Error, null,"",message,"","",0,null);
    } 
         
    // Statistic keys of the detection are counted under the chosen check profile name.
    Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName(),statistics);
    } 
    
    // Reset Reader for next Actions
    reader.reset();   
    
    // Bericht vorbereiten
    prepareReport();
   
    // One call counted per check profile; the outcome counters below add the suffixes -warnings,
    // -errors and -valid.
    Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName());
        
    // Führe Prüfung durch
    check = doValidation();
    
    // A run with warnings and no errors counts under -warnings only; one with errors counts under
    // -errors and, if it also has warnings, under -warnings; -valid needs neither.
    if (report.getValidationDetailsXML().isHasWarnings())
    Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName()+"-warnings");   
    if (!report.getValidationDetailsXML().isIsValidXML())
    Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName()+"-errors");
    if (report.getValidationDetailsXML().isIsValidXML() && !report.getValidationDetailsXML().isHasWarnings())
    Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName()+"-valid");   
    
    // Normal close; the finally block repeats it harmlessly.
    reader.close();
    }
    catch (IOException e)
  	{ 
        // Any IOException of the run, including a reset after too many bytes, becomes a system
        // error with the message key "system-generic".
        add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.System_Error, ErrorNumberCodes.IO_Error, null,"", e.getMessage(),"","",0,"system-generic");
      
        Helpers_Statistics.Store();    
        return false;
        }
    finally
    {
      // Closes the stream on every exit, also when an exception leaves the block.
      if (reader != null) try { reader.close(); } catch (IOException e) {}
    }
    
    // Stored once more on the normal path before returning the result of doValidation.
    Helpers_Statistics.Store();    
    return check;
  }


  /**
   * Builds every lookup map from the applied configuration. prepareReport calls it only when the
   * check-profile name changed; mandatoryMap is built per element during each run instead. It
   * returns true on every path.
   */
  private boolean initValidationConfiguration() throws FileNotFoundException
  {
    // List of tests for the current XPath; fetched or created per row.
    ArrayList<Helpers_XMLTest> loopTestList;
    // Collects Schematron_Filter rows until the next Schematron_Assertion row completes it, so
    // filter rows must come right before their assertion in the configuration order.
    Helpers_xPathTest tmpxPathTest = null;
    
    // New maps each time, so tests of the previous configuration never leak into the new one.
    testMap = new HashMap<String, ArrayList<Helpers_XMLTest>>();
    testSchema= new HashMap<String, HashSet<Helpers_xPathTest>>();
    testCodelists = new HashMap<String, Set<Helpers_XMLCodes>>();
    ust14Map = new HashMap<String, String>();
    listOfProfiles = new HashMap<String, ArrayList<String>>();
    elementCountMap = new HashMap<String, ArrayList<Helpers_XMLElementCount>>();
    
    // Numbers Schema_Check rows 1, 2, 3 in configuration order. getOrdinalForPath returns these
    // numbers for the element-order check, so the order of the Schema_Check rows defines the
    // element order a document must follow.
    int SchemaCheckID=1;
    
    // A row with a profile is kept only if that profile was added with addProfile. The profile
    // list is read when the maps are built, so a profile added later takes effect only after the
    // configuration name changes.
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
          // Created lazily for the first Schematron row of a group.
          if (tmpxPathTest==null)
          {
            tmpxPathTest=new Helpers_xPathTest();
          }

          // Filter
            if (currentTest1.getType() == configuration_XMLTypeCode.Schematron_Filter)
            {
               // Filters accumulate on the pending test until an assertion closes the group.
               tmpxPathTest.addFilter(currentTest1.getOption1());
            } 
            
            if (currentTest1.getType() == configuration_XMLTypeCode.Schematron_Assertion)
            {
               // The assertion text and its message complete the pending test.
               tmpxPathTest.setTest(currentTest1.getOption1());
               tmpxPathTest.setMessage(currentTest1.getMessage());
               // Assertions are grouped by their XPath in a HashSet, so their run order for one
               // path is not defined.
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
               // Stores a newly created set; for an existing key it puts the same set again.
               testSchema.put(key, temp);
               
               // Starts a new group, so earlier filters apply only to the assertion that followed
               // them.
               tmpxPathTest=new Helpers_xPathTest();
            }
          
        // Schematron rows never enter testMap, so they neither allow a path nor take part in the
        // order check.
        continue;
      }
      
      // Alle anderen Tests..
      
      if (testMap.containsKey(key))
      {
        loopTestList = testMap.get(key);
      }
      else
      {
        // Any non-Schematron row makes its XPath a key of testMap; doValidation reports every
        // element whose folded path is not a key as not allowed.
        loopTestList = new ArrayList<Helpers_XMLTest>();
      }
      
      //Test hinzufügen
      Helpers_XMLTest newTest = new Helpers_XMLTest();
      // All row data is copied into the test, including the profile used for messages and
      // validity.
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
        // Only Schema_Check rows get an ordinal; other tests keep the default.
        newTest.setOrdinal(SchemaCheckID++);
      }
                                  
      loopTestList.add(newTest);
      // Needed for a new list; for an existing key it stores the same list again.
      testMap.put(key, loopTestList);
      

      // UST14 rows also keep their code per path; a later row for the same path overwrites the
      // code. doValidation works on a copy of this map.
      if (currentTest1.getType() == configuration_XMLTypeCode.UST14_Check)
      {     
        ust14Map.put(currentTest1.getXPath(), currentTest1.getOption1());
      }

     // Element-count rules are keyed by the parent path and name the child they count.
     if (currentTest1.getType() == configuration_XMLTypeCode.ElementCount_Check)
     {
       ArrayList<Helpers_XMLElementCount> tempelementCount;
       tempelementCount=new ArrayList<Helpers_XMLElementCount>();
       // Extends the list already stored for the parent path, if any.
       if (elementCountMap.containsKey(currentTest1.getXPath()))
       tempelementCount=elementCountMap.get(currentTest1.getXPath());
       Helpers_XMLElementCount tempCount=new Helpers_XMLElementCount();
       // Option1 is the child name with its prefix, compared in countElement with the prefix and
       // local name read from the document, e.g. "cac:InvoiceLine".
       tempCount.setName(currentTest1.getOption1());
       // Option2 is the operator, one of =, <, >, <= or >=; other values are ignored at the end
       // element.
       tempCount.setOperator(currentTest1.getOption2());
       // Option3 must be an integer string, otherwise Integer.parseInt throws a
       // NumberFormatException out of the map building.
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
        // Keyed by guideline URI, so prepareReport can pick the list that matches the detected
        // document.
        if (!listOfProfiles.containsKey(currentTest1.getGuideline()))
        {
          tmpArray = new ArrayList<String>();
        }
        else
        {
          tmpArray=listOfProfiles.get(currentTest1.getGuideline());
        }
        // Each row adds its XPath; a path listed twice appears twice, which checkProfile does not
        // mind.
        tmpArray.add(currentTest1.getXPath());
          
        listOfProfiles.put(currentTest1.getGuideline(), tmpArray);
      }
     
    } 
   
    
    // Codelisten
    for (configuration_ValidationConfigurationCodelistType newCodeList : appliedConfiguration.getCodelists())
    {
      // Codes are grouped per codelist name; the equality of Helpers_XMLCodes decides both
      // duplicates and what checkCode finds.
      Set<Helpers_XMLCodes> loopList=new HashSet<Helpers_XMLCodes>();
      if (testCodelists.containsKey(newCodeList.getCodelist()))
      {
        loopList = testCodelists.get(newCodeList.getCodelist());
      }
      else
      {
        loopList = new HashSet<Helpers_XMLCodes>();
      }
      
      // One code per configuration row; a list is the union of all rows with its name.
      Helpers_XMLCodes newCode = new Helpers_XMLCodes();
      
      newCode.setCode(newCodeList.getCode());
      newCode.setParentCode (newCodeList.getParentCode());
      loopList.add(newCode);
      testCodelists.put(newCodeList.getCodelist(), loopList);      
    }
    
    // Must run after testMap and testSchema are complete, because it matches "//" assertion keys
    // against the final testMap keys.
    CreateSchemaMap();
    // Failures inside surface as exceptions; the result itself is always true.
    return true;
  }


  /**
   * Suffix for messages naming the business term of a path. It returns "" when the configuration
   * has no term for the path or the entry does not hold exactly four strings.
   */
  private String getBusinessTerm(String termName)
  {
    String BusinessTerm = "";
    if (!appliedConfiguration.getBusinessTerms().containsKey(termName))
    {
      return BusinessTerm;
    }
    
    // Index 1 is used for every language except "de" (index 2) and "fr" (index 3).
    String[] terms = appliedConfiguration.getBusinessTerms().get(termName);
    if ((terms != null) && (terms.length == 4))
    {
      StringBuilder sb = new StringBuilder(" (");
      // The language comes from the report, the same code that chose the resource bundle.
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
      // terms[0] follows after a comma unless it starts with "x". For example {"BT-1", "Invoice
      // number", "Rechnungsnummer", "Numéro"} with "en" gives " (Invoice number, BT-1)", and a
      // first element "x1" gives " (Invoice number)".
      String bt = terms[0];
      if (!bt.startsWith("x"))
      {
        sb.append(", ").append(bt);
      }
      sb.append(")");
      BusinessTerm = sb.toString();
    }
    // Starts with a space so it can be appended to a field name directly.
    return BusinessTerm;
  }


	// Do the validation with all given Filters and Information
	@SuppressWarnings("java:S6437")
	private boolean doValidation() throws ConfigurationTestException, ConfigurationErrorException //NOSONAR
	{
		// One streaming pass. Per event the order is: finish the pending text of the element
		// before, then handle a start element, an end element or characters. A value is therefore
		// tested when the next non-character event arrives, after all its text chunks were joined.
		try {
			// set the checker version in the report
			report.setXMLCheckerVersion(Helpers_Globals.XML_CHECKER_VERSION);
			// check namespaces and guideline first
			checkNamespacesAndGuideline();

			// Initialize all needed variables
			boolean hasPendingText = false;
			// Text of the element just finished, joined from all its characters events.
			String currentValue;
			// Cleared at each end element, so text between an end element and the next start
			// element is never collected.
			String currentXPath = "";
			// Local name of the element that started last; it names the node in reports.
			String elementName = "";
			// Reused buffer; cleared when the first chunk of a new text arrives.
			StringBuilder fulltext = new StringBuilder();
			// Element paths qualified by one attribute each, of the form path[@name=value]; they
			// get calculations and value tests with the element's text. For example <cbc:TaxAmount
			// currencyID="EUR">10</cbc:TaxAmount> yields .../cbc:TaxAmount[@currencyID=EUR] with
			// value 10.
			ArrayList<String> attributeQualifiedXPathList = new ArrayList<>();
			// Calculation messages shared by the whole run. InitCalculation clears the error,
			// warning and rule-id lists at each new line item and mergeHeaderTaxBlock hands them
			// to Add2DocumentLevel, so only what was added since the last line start reaches
			// CheckDocumentCalculation.
			ArrayList<String> calculationErrorList = new ArrayList<>();
			ArrayList<String> calculationWarningList = new ArrayList<>();
			// Only CheckDocumentCalculation fills and reports this list.
			ArrayList<String> calculationInformationList = new ArrayList<>();
			ArrayList<String> calculationRuleIdList = new ArrayList<>();
			// Copies of the count rules, so counts of this run never change the configured map.
			HashMap<String,ArrayList<Helpers_XMLElementCount>> testElementCountMap = CopyECM(elementCountMap);
			// Copy the run consumes: each UST14 path met is removed, and the remaining ones are
			// reported at the end.
			HashMap<String, String> ust14CopyMap = CopyUST14(ust14Map);

			// Location of the last characters event. Value tests of the pending text use it, while
			// calculations and logical tests get the location of the event that ended the text.
			Location eventLocation = null;

			// Open the event reader for the given InvoiceFile
			XMLInputFactory inputFactory = XMLInputFactory.newFactory();
			// External entities are off, and the resolver answers every reference with an empty
			// stream, so no external resource is fetched.
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// The resolver ignores all four arguments and always returns zero bytes.
			inputFactory.setXMLResolver((publicID, systemID, baseURI, namespace) -> new ByteArrayInputStream(new byte[0]));
			// Reads from the buffered stream, already reset to the mark after detection.
			XMLEventReader eventReader = inputFactory.createXMLEventReader(this.reader);
			// Define a stack to hold the path of processed element
			Stack <String> currentPath = new Stack <>();

			// Rebuilt per run: buildMandatory adds entries at start elements, checkMandatory
			// strikes those met, and the end element reports whatever is left.
			mandatoryMap = new HashMap<>();

			// Ordinal of the last element. Needed for the element order check.
			int currentSequenceOrdinal = 0;

			// hasText is cleared at each start element and set only by text read while an element
			// is open, so at an end element it reflects the element that started last. For
			// <a><b/></a> both the end of b and the end of a see false.
			boolean hasText = false;
			// Keeps the empty-element report to the first of a run of end elements with no start
			// element in between; in <a><b/></a> only b is reported there.
			boolean hasMissingElementEntry = false;

			// InitCalculation creates the settlement: for CII and UBL at the first element, for
			// CrossIndustryDocument at its settlement element.
			currentDocumentLevelSettlement = null;
			// BT-20 is not set
			bt20IsSet = false;

			// Stays null in a document without line items; CheckGlobalLogicals then reports BR-16
			// unless the profile name occurs in "minimum,basicwl".
			currentLineItem = null;
			// while there are more elements in the InvoiceFile
			while (eventReader.hasNext()) {
				// Events arrive in document order; an XMLStreamException from a malformed document
				// ends the pass in the catch below.
				XMLEvent event = eventReader.nextEvent();

				// process the collected value as soon as the characters are finished
				if ((!event.isCharacters()) && hasPendingText) {
					// May also be whitespace read inside a parent element before its first child.
					currentValue = fulltext.toString();

					// do all ValueTests for the attribute qualified paths of the element
					for (String xPath : attributeQualifiedXPathList) {
						// Attribute-qualified paths get the calculation before their value tests,
						// while the element path below gets value and logical tests before the
						// calculation. Add2Calculation must see the [@currencyID=...] path before
						// the plain path, because the amount branches read the currency stored by
						// the qualified call.
						Add2Calculation(xPath, currentValue, event.getLocation());
						// The qualified path is passed as attribute name, so doValueTests does not
						// treat it as a schemeID attribute.
						doValueTests(xPath, currentValue, eventLocation, ust14CopyMap, elementName, xPath);
					}

					// The element path itself comes after all its qualified forms.
					doValueTests(currentXPath, currentValue, eventLocation, ust14CopyMap, elementName, "");
					// Logical tests see the element value only once, with the location of the
					// event that ended it.
					doLogicalTest(currentXPath, currentValue, event.getLocation(), elementName);
					// add the value to the calculation
					Add2Calculation(currentXPath, currentValue, event.getLocation());
				}

				// process NewStartElement
				if (event.isStartElement()) {
					// New element: no text yet, empty-element reporting armed again, and pending
					// text already consumed above.
					hasText = false;
					hasMissingElementEntry = false;
					hasPendingText = false;
					// Parent path, taken before the push; used for element counting and the
					// parent's mandatory list.
					String parentXPath = buildXPathString(currentPath).toString();
					// get element name and put current XPath on stack
					StartElement tempStartElement = event.asStartElement();
					// Only the local part is kept as name; the prefix is added back for the path.
					elementName = tempStartElement.getName().getLocalPart();
					// Prefix exactly as written in the document, e.g. "cac" from
					// <cac:InvoiceLine>.
					String tempPrefix = tempStartElement.getName().getPrefix();
					if (!Objects.equals(tempPrefix, "")){
						// An element without prefix is pushed by its local name alone. Paths are
						// prefix-sensitive, so the configuration must use the same prefixes as the
						// document.
						tempPrefix += ":";
					}
					// The pushed name stays on the stack until the matching end element pops it.
					currentPath.push(tempPrefix + elementName);
					// Full path of the element that just started, e.g. "/Invoice/cac:InvoiceLine".
					currentXPath = buildXPathString(currentPath).toString();

					// Calculation objects for this path exist before any of its text or children
					// is read, which Add2Calculation relies on.
					InitCalculation(currentXPath, calculationErrorList, calculationWarningList, calculationRuleIdList);

					// First check if Element is to be used in the profile
					String subXPath = buildSubLineXPath(currentXPath);
					// Sub-line paths are folded to the plain line path first, so one configuration
					// entry covers every nesting level.
					if (!testMap.containsKey(subXPath)) {
						// The element is reported but still processed, so counting, mandatories
						// and attributes run for it too.
						addXMLError2Report(ErrorNumberCodes.FieldMustNotBeUsed_Error, tempStartElement.getLocation(), currentXPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("FIELD_MUST_NOT_BE_USED_ERROR"), currentInvoiceStandardURI), elementName, "", 0, "FIELD_MUST_NOT_BE_USED_ERROR");
					} else {
						// a sub line starts a new element sequence
						if (currentXPath.endsWith("cac:SubCreditNoteLine") || currentXPath.endsWith("cac:SubInvoiceLine")) {
							// A sub line sets the current ordinal to its own, so the sub line
							// itself is never out of order and its children are compared from
							// there.
							currentSequenceOrdinal = getOrdinalForPath(subXPath);
						}

						// A path in testMap without a Schema_Check row gets -3, below every real
						// ordinal, so after any numbered element it is reported; the check
						// therefore expects a Schema_Check row for each allowed path.
						int givenSequenceOrdinal = getOrdinalForPath(subXPath);
						// Example: after an element with ordinal 12, one with ordinal 7 is
						// reported as wrong sequence.
						if (givenSequenceOrdinal < currentSequenceOrdinal) {
							// error in sequence
							addXMLError2Report(ErrorNumberCodes.InvalidXMPStructure_Error, tempStartElement.getLocation(), currentXPath, Helpers_Internals.RESOURCES.getString("WRONG_ELEMENT_SEQUENCE"), elementName, "",0, "WRONG_ELEMENT_SEQUENCE");
						}
						// always update last valid Ordinal
						currentSequenceOrdinal = givenSequenceOrdinal;
					}

					// Check if the Element is allowed for the given profile
					checkProfile(currentXPath, tempStartElement.getLocation(), elementName, "");
					// Registers the mandatory children and attributes of this element before its
					// attributes are checked below, so checkMandatory can strike attribute entries
					// at once.
					buildMandatory(currentXPath); //build Mandatories for necessary fields
					// count this element for its parent
					countElement(parentXPath, tempPrefix + elementName, testElementCountMap);
					// mark this element as present in the mandatories of its parent
					if ("CrossIndustryDocument".equals(currentInvoiceSyntax)){
						// CrossIndustryDocument mandatory entries are matched by local name
						// without prefix, all others with the prefix.
						checkMandatory(parentXPath, elementName);
					} else {
						checkMandatory(parentXPath, tempPrefix + elementName);
					}
					// Fresh list per element; the previous element's list was consumed when its
					// text ended.
					attributeQualifiedXPathList = new ArrayList<>();

					// Iterate through all the Attributes of this Element
					Iterator <Attribute> currentElementAttrs = event.asStartElement().getAttributes();
					// check and do all new Attributes
					while (currentElementAttrs.hasNext()) {
						// Attribute order follows the parser and has no meaning for the checks.
						Attribute currentAttr = currentElementAttrs.next();

						// For an attribute without namespace, QName.toString gives the bare local
						// name, so the path looks like ".../cbc:InvoicedQuantity/@unitCode".
						String tempXPath2Check = currentXPath + "/@" + currentAttr.getName();
						String tempElementName = currentAttr.getName().getLocalPart();
						// Attribute values are complete at once, so their tests run immediately,
						// unlike element text.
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
						attributeQualifiedXPathList.add(currentXPath + "[@" + currentAttr.getName() + "=" + tempValue + "]");
					}

					// Start-element rules run after the attributes, so a schemeID attribute with
					// tests has already set lastSchemeID when the SEPA creditor check reads it.
					doLogicalTestStartElements(currentXPath, event.getLocation(), elementName);
				}

				// process reached EndElement
				if (event.isEndElement()) {
					// Pending text was processed at the top of this iteration; nothing waits any
					// longer.
					hasPendingText = false;
					// Built before the pop, so endPath is the path of the element that ends.
					StringBuilder endPathBuilder = buildXPathString(currentPath);
					String endPath =  endPathBuilder.toString();

					// Runs first, so a finished line item or header tax block is in the document
					// settlement before the block rules and counts of this end element.
					mergeHeaderTaxBlock(endPath, calculationErrorList, calculationWarningList, event.getLocation(), calculationRuleIdList);

					// Block rules read flags collected since the block started, e.g. reason and
					// exemption flags.
					doLogicalTestBlock(endPath, event.getLocation());

					// An element without any text: value tests run with "" and the empty-value
					// business rules follow.
					if (!hasText){
						doValueTests(endPath, "", event.getLocation(), ust14CopyMap, elementName, "");
						doLogicalTestEmptyElement(endPath, "", event.getLocation());
						if (!hasMissingElementEntry) {
							// Set before the report so a following end element without a new start
							// adds no second entry.
							hasMissingElementEntry = true;
							// empty element: error or warning for xrechnung 3.0 and newer, otherwise information
							if (currentInvoiceStandardURI.contains("xrechnung")  && (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length()-3).compareTo("3.0") >= 0)) {
								// UBL gets an error; CII gets a warning, except for an empty
								// ApplicableHeaderTradeDelivery, which is accepted.
								if (currentInvoiceSyntax.startsWith("UBL")) {
									addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R008"), elementName, "", 0, "PEPPOL-EN16931-R008");
								} else {
									if (!"ApplicableHeaderTradeDelivery".equals(elementName)) {
										addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R008"), elementName, "", 0, "PEPPOL-EN16931-R008");
									}
								}
							} else {
								// Other guidelines and older xrechnung versions get an information
								// entry only.
								addXMLInformation2Report(ErrorNumberCodes.BusinessRule_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString("VD-Valitool-126"), elementName, "", 0, "VD-Valitool-126");
							}

						}
					}

					// Check all Mandatories which still have values and are not complete
					if (mandatoryMap.containsKey(endPath)) {
						// get errortext for each element result
						ArrayList<Helpers_XMLMandatories> xmlMandatoryArrayList = mandatoryMap.get(endPath);
						// Default key, replaced by the message of any missing item that has one.
						String msgKey = "MANDATORY_FIELD_MISSING_ERROR";
						// True if at least one missing item is flagged as a warning.
						boolean isWarning = false;
						// check only if list not empty
						if (!xmlMandatoryArrayList.isEmpty()) {
							// All missing items of this element go into one report entry,
							// separated by commas.
							StringBuilder errorMessage = new StringBuilder();
							String errorProfile = "";
							String field1 = "";
							String field2 = "";

							// collect all missing mandatories of this element into one message
							for (Helpers_XMLMandatories xmlmandatoryobject : xmlMandatoryArrayList) {
								if (errorMessage.length() > 0) { errorMessage.append(", "); }

								// The business term is looked up for the element's path, not for
								// the missing item.
								errorMessage.append(xmlmandatoryobject.getMandatory()).append(getBusinessTerm(endPath));
								// check if an alternative is written for one of the Mandatories
								// if yes, be sure to output the message
								if (xmlmandatoryobject.getAlternative() != null) {
									// An entry with an alternative names it in the text, since
									// either one would have satisfied it.
									errorMessage.append(MessageFormat.format(Helpers_Internals.RESOURCES.getString("MISSING_ALTERNATIVE_OR"), xmlmandatoryobject.getAlternative()));
								}
								// The profile of the last item decides below between XML error and
								// target-system error.
								errorProfile = xmlmandatoryobject.getProfile();
								// Splits the last missing item into node or attribute name:
								// "@currencyID" gives field1 "" and field2 "@currencyID", "cbc:ID"
								// gives field1 "cbc:ID" and field2 "".
								field1 = xmlmandatoryobject.getMandatory().startsWith("@") ? "": xmlmandatoryobject.getMandatory();
								field2 = field1.isEmpty() ? xmlmandatoryobject.getMandatory() : "";
								// use the specific message key if one is given
								if (!"".equals(xmlmandatoryobject.getMessage())) {
									// Later items override earlier ones, so the last item with a
									// message chooses the key.
									msgKey = xmlmandatoryobject.getMessage();
								}

								isWarning = (isWarning || xmlmandatoryobject.isWarning());

							}
							// No_Profile entries are XML errors or warnings with profile 0;
							// entries with a profile become target-system entries that carry the
							// profile number.
							if (errorProfile.equals(configuration_XMLProfileType.No_Profile.value())) {
								if (isWarning) {
									addXMLWarning2Report(ErrorNumberCodes.MandatoryFieldMissing_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString(msgKey), errorMessage.toString(), getProfiletext(errorProfile)), field1, field2, 0, msgKey);
								} else {
									addXMLError2Report(ErrorNumberCodes.MandatoryFieldMissing_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString(msgKey), errorMessage.toString(), getProfiletext(errorProfile)), field1, field2, 0, msgKey);
								}
							} else {

								if (isWarning) {
									// errorProfile must parse as an int within the range of the
									// profile validity array.
									add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.TargetSystem_Error, ErrorNumberCodes.MandatoryFieldMissingTargetSystem_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString(msgKey), errorMessage.toString(), getProfiletext(errorProfile)), field1, field2, Integer.parseInt(errorProfile), msgKey);

								} else {
									add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.TargetSystem_Error, ErrorNumberCodes.MandatoryFieldMissingTargetSystem_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString(msgKey), errorMessage.toString(), getProfiletext(errorProfile)), field1, field2, Integer.parseInt(errorProfile), msgKey);
								}
							}
							// Cleared and removed, so a later element with the same path starts
							// with a fresh list from buildMandatory.
							xmlMandatoryArrayList.clear();
						}
						mandatoryMap.remove(endPath);
					}

					// test occurrence of element
					if (testElementCountMap.containsKey(endPath)) {
						// Each rule compares the counted children of this element with its test
						// count; a configured message key replaces the default text.
						for (Helpers_XMLElementCount helpersXMLElementCount : testElementCountMap.get(endPath) ) {
							String localElement = helpersXMLElementCount.getName();
							// Name plus business term, e.g. "cac:InvoiceLine (…)", used in the
							// default texts.
							String localPath = localElement + getBusinessTerm(endPath + "/" + localElement);
							String localMessage = helpersXMLElementCount.getMessage();
							if ( localMessage == null ) {localMessage = "";}
							// The operator states what is allowed; the count is reported when it
							// breaks that.
							switch ( helpersXMLElementCount.getOperator()  ) {
								case "=":
									// Exactly the test count is allowed: with 1, both zero and two
									// children are reported.
									if (helpersXMLElementCount.getCount() != helpersXMLElementCount.getTestCount() ){
										if ( !localMessage.isEmpty() ) {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString(localMessage), event.asEndElement().getName().getLocalPart(), "", 0, localMessage);
										} else {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("OCCURRENCE_EXACTLY_ONE_ERROR"), localPath, helpersXMLElementCount.getTestCount()), event.asEndElement().getName().getLocalPart(), "", 0, "OCCURRENCE_EXACTLY_ONE_ERROR");
										}
									}
									break;
								case "<":
									// Fewer than the test count is allowed: with 3, two children
									// pass and three are reported.
									if (helpersXMLElementCount.getCount() >= helpersXMLElementCount.getTestCount() ){
										if ( !localMessage.isEmpty() ) {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString(localMessage), event.asEndElement().getName().getLocalPart(), "", 0, localMessage);
										} else {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("OCCURRENCE_LESS_THAN_ERROR"), localPath, helpersXMLElementCount.getTestCount()), event.asEndElement().getName().getLocalPart(), "", 0, "OCCURRENCE_LESS_THAN_ERROR");
										}
									}
									break;
								case ">":
									// More than the test count is allowed: with 0, one child
									// passes and none is reported.
									if (helpersXMLElementCount.getCount() <= helpersXMLElementCount.getTestCount() ){
										if ( !localMessage.isEmpty() ) {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString(localMessage), event.asEndElement().getName().getLocalPart(), "", 0, localMessage);
										} else {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("OCCURRENCE_MORE_THAN_ERROR"), localPath, helpersXMLElementCount.getTestCount()), event.asEndElement().getName().getLocalPart(), "", 0, "OCCURRENCE_MORE_THAN_ERROR");
										}
									}
									break;
								case "<=":
									// At most the test count is allowed: with 1, a second child is
									// reported.
									if (helpersXMLElementCount.getCount() > helpersXMLElementCount.getTestCount() ){
										if ( !localMessage.isEmpty() ) {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString(localMessage), event.asEndElement().getName().getLocalPart(), "", 0, localMessage);
										} else {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("OCCURRENCE_LESS_EQUAL_ERROR"), localPath, helpersXMLElementCount.getTestCount()), event.asEndElement().getName().getLocalPart(), "", 0, "OCCURRENCE_LESS_EQUAL_ERROR");
										}
									}
									break;
								case ">=":
									// At least the test count is allowed: with 1, an element
									// without that child is reported.
									if (helpersXMLElementCount.getCount() < helpersXMLElementCount.getTestCount() ){
										if ( !localMessage.isEmpty() ) {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, Helpers_Internals.RESOURCES.getString(localMessage), event.asEndElement().getName().getLocalPart(), "", 0, localMessage);
										} else {
											addXMLError2Report(ErrorNumberCodes.WrongOccurrence_Error, event.getLocation(), endPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("OCCURRENCE_AT_LEAST_ERROR"), localPath, helpersXMLElementCount.getTestCount()), event.asEndElement().getName().getLocalPart(), "", 0, "OCCURRENCE_AT_LEAST_ERROR");
										}
									}
									break;

								// Unknown operators pass without a report.
								default:break;
							}
						}

						// Resets the counts of this element and, recursively, of its counted
						// children's paths, so the next occurrence of the same parent starts from
						// zero.
						ResetCounterCurrentXPath(testElementCountMap, endPathBuilder);
					}

					// Line-level calculations run at the end of each top-level line; sub lines
					// have other local names and are not listed.
					if (event.asEndElement().getName().getLocalPart().equals("IncludedSupplyChainTradeLineItem") ||
							event.asEndElement().getName().getLocalPart().equals("InvoiceLine") ||
							event.asEndElement().getName().getLocalPart().equals("CreditNoteLine")) {
						// mergeHeaderTaxBlock has already added this line to the document level at
						// the top of this branch.
						CalculateCurrentLineItem(event.getLocation(), endPath);
					}

					// The ordinal of the element that ends becomes current, so children with
					// higher ordinals do not block the following siblings of their parent.
					// Example: parent 10 with children 11 and 12, then a sibling 13 passes.
					currentSequenceOrdinal = getOrdinalForPath(endPath);
					// Pops after all checks, which therefore still saw the ending element on the
					// stack.
					currentPath.pop();
					currentXPath = "";
				}

				// process reached Characters
				if (event.isCharacters() && !currentXPath.isEmpty()) {
					// Any text, whitespace included, marks the open element as not empty.
					hasText = true;
					Characters currentCharacters = event.asCharacters();
					// put the value in a full text if there is more data
					if (hasPendingText){
						// StAX may deliver one text in several characters events; they are joined
						// until another event arrives.
						fulltext.append(currentCharacters.getData());
					} else{
						// First chunk of a new text: the buffer of the previous value is reused.
						fulltext.setLength(0);
						fulltext.append(currentCharacters.getData());
					}
					hasPendingText = true;
					// Location of the last chunk, used for value-test reports.
					eventLocation = currentCharacters.getLocation();
				}
			}


			// document level calculation checks
			CheckDocumentCalculation(calculationErrorList, calculationWarningList, calculationInformationList, calculationRuleIdList);
			// Document-wide rules run after the calculations, on the flags and values collected
			// during the pass.
			CheckGlobalLogicals();

			// Report unused UST14 codes to the report, if they exist (only in Germany necessary)
			if (!ust14CopyMap.isEmpty()) {
				// Leftover UST14 codes are reported only for a seller country of "DE"; for other
				// countries they are dropped.
				if ("DE".equals(logicCheck.SellerCountryCode)) {
					// Output warning if UST14 exists
					ust14CopyMap.forEach( (xPath, ust14Code) -> {
						// Example: ".../cbc:ID/@schemeID" gives attribute name "@schemeID" and no
						// node name; ".../cbc:Note" gives node name "cbc:Note".
						String localXPath = xPath.substring(xPath.lastIndexOf('/') + 1);
						String localAttributeName = localXPath.startsWith("@")?localXPath:"";
						String localElementName = localAttributeName.isEmpty()?localXPath:"";
						String ust14errorCode = ust14Code;
						// Statistic key per code; the bundle key below is the code itself.
						String ust14MessageKey = "VD-UST14_WARNING-" + ust14errorCode;
						// A null code or "X" uses the generic key "VD-UST14_WARNING" for both text
						// and statistics.
						if ((ust14errorCode == null) || "X".equals(ust14errorCode)) {
							ust14errorCode = "VD-UST14_WARNING";
							ust14MessageKey =ust14errorCode;
						}
						// "NO" suppresses the warning for that path.
						if (!"NO".equals(ust14errorCode)) {
							add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.UST14_Warning, null,
									xPath, Helpers_Internals.RESOURCES.getString(ust14errorCode), localElementName, localAttributeName, 0, ust14MessageKey);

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
						// Set by a REG subject code, a "#REG#" note, a seller description or a
						// legal form.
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
			// On a parse error the pass ends early: calculations, global rules and the profile
			// validity list are skipped, and false is returned.
			return false;
		}

		// add the checked profiles for this XML with there valid information
		for (String currentprofile : profiles2CheckList) {
			// Each added profile gets one validity entry in the report.
			ValidProfileType vp = new ValidProfileType();
			// The profile string must be numeric, otherwise Integer.parseInt throws here.
			vp.setProfile(Integer.parseInt(currentprofile));
			// False if any error carried this profile number; number 0 is shared by all errors
			// without a profile.
			vp.setValue(profilesValid[vp.getProfile()]);
			report.getValidationDetailsXML().getisValidProfile().add(vp);
		}

		// True means the pass completed; the report holds whether the document is valid.
		return true;
	}

    /**
     * Turns Mandatory_Element_Check and Alternative_Element rows of this path into entries of
     * mandatoryMap[xPath]. Consecutive rows equal in profile, item, alternative and, for
     * alternatives, indicator are added once.
     */
    private void buildMandatory(String xPath) {
        //Mandatories bequem für die Mandatorychecks aufbereiten
        ArrayList<Helpers_XMLTest> tests = testMap.get(xPath);
        // Paths without tests have no mandatories.
        if (tests == null) {
            return;
        }
        // State of the last added entry. Only consecutive duplicates are dropped; the same row
        // after a different one is added again.
        String lastMandatoryXPath = "";
        String lastAlternativeXPath = "";
        boolean lastIndicator = false;
        String lastProfile = "";
        for (Helpers_XMLTest curTest : tests) {
            switch (curTest.getType()) {
                case Mandatory_Element_Check:
                case Alternative_Element:
                    boolean newAlternative = false;
                    // Reuses the list already built for this path within the same occurrence of
                    // the element.
                    ArrayList<Helpers_XMLMandatories> myMandatories = new ArrayList<>();
                    if (mandatoryMap.containsKey(xPath)) {
                        myMandatories = mandatoryMap.get(xPath);
                    }
                    Helpers_XMLMandatories myMandatory = new Helpers_XMLMandatories();
                    // Profile, item and message are copied; option2 must not be null for these
                    // rows, since it is compared right away.
                    myMandatory.setProfile(curTest.getProfile());
                    myMandatory.setMandatory(curTest.getOption1());
                    // An Alternative_Element row, or option2 "ALTERNATIVE", takes option3 as the
                    // alternative name.
                    if (curTest.getType().equals(configuration_XMLTypeCode.Alternative_Element) || curTest.getOption2().equals("ALTERNATIVE")) {
                        newAlternative = true;
                        myMandatory.setAlternative(curTest.getOption3());
                        // On an Alternative_Element row, option2 "false" or "true" also binds the
                        // entry to that indicator value; other values leave the entry free of
                        // indicators.
                        if (curTest.getOption2().equals("false")) {
                            myMandatory.setIndicator(false);
                        }
                        if (curTest.getOption2().equals("true")) {
                            myMandatory.setIndicator(true);
                        }
                    }
                    myMandatory.setMessage(curTest.getMessage());
                    // Any option2 containing "WARNING" makes a missing item a warning instead of
                    // an error.
                    if (curTest.getOption2().contains("WARNING")) {
                        myMandatory.setIsWarning(true);
                    }
                    // For non-alternative rows the indicator does not take part in the duplicate
                    // test.
                    if (lastProfile.equals(myMandatory.getProfile()) && lastMandatoryXPath.equals(myMandatory.getMandatory())
                            && lastAlternativeXPath.equals(myMandatory.getAlternative())
                            && (newAlternative == false || lastIndicator == myMandatory.getIndicator())) {
                        continue;
                    }
                    // New entries are only appended; checkMandatory strikes them when the child
                    // appears.
                    myMandatories.add(myMandatory);
                    // Stores the list again so that a newly created list gets into the map.
                    // An existing list is already the mapped object.
                    mandatoryMap.put(xPath, myMandatories);
                    // Remembered for the duplicate test of the next row.
                    lastIndicator = myMandatory.getIndicator();
                    lastProfile = (myMandatory.getProfile() == null ? "" : myMandatory.getProfile());
                    lastMandatoryXPath = (myMandatory.getMandatory() == null ? "" : myMandatory.getMandatory());
                    lastAlternativeXPath = (myMandatory.getAlternative() == null ? "" : myMandatory.getAlternative());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs all configured value tests of one element or attribute path and records the last
     * indicator and scheme ID for later rules. Unknown test types throw
     * ConfigurationTestException.
     */
    private void doValueTests(String xPath, String xPathValue, Location location, HashMap<String, String> ust14CopyMap,
            String nodeName, String attributeName) throws ConfigurationTestException, ConfigurationErrorException {
        // Tests are found by the exact path; attribute-qualified paths have their own keys.
        ArrayList<Helpers_XMLTest> myTests = testMap.get(xPath);
        // Assertions are found through schemaMap, which also covers "//" patterns.
        String mapPathSchema = schemaMap.get(xPath);
        if (mapPathSchema == null) {
            mapPathSchema = "";
        }
        HashSet<Helpers_xPathTest> mySchemas = testSchema.get(mapPathSchema);
        // Paths without either kind of test return here, before the indicator and scheme ID are
        // recorded, so those fields only follow paths that have tests.
        if (myTests == null && mySchemas == null) {
            return;
        }
        if (nodeName.endsWith("Indicator")) {
            // Any element whose local name ends in Indicator sets the shared indicator: "true"
            // sets it, anything else, "1" included, clears it.
            lastIndicatorValue = "true".equals(xPathValue);
        }
        if (attributeName.endsWith("schemeID")) {
            // Only attribute calls pass a name ending in schemeID; the value lasts until the next
            // such attribute with tests.
            lastSchemeID = xPathValue;
        }
        if (myTests != null) {
            for (Helpers_XMLTest myTest : myTests) {
                switch (myTest.getType()) {
                    case Mandatory_Element_Check:
                    case Alternative_Element:
                    case Calculation_Check:
                    case UNDEFINED:
                    case InvoiceStandardProfileUsage_Check:
                    case Schema_Check:
                    case ElementCount_Check:
                        // These types are handled elsewhere; listing them keeps them out of the
                        // default branch, which throws.
                        break; //Mandatory-Checks werden insgesamt an anderer Stelle durchgeführt
                    case Codelist_Check:
                        // An empty option2 applies the codelist always. An option2 "true" or
                        // "false" applies it only when it equals the last indicator value; EDNA
                        // and XRECHNUNG have their own branches below.
                        if ((isBlankString(myTest.getOption2()) || String.valueOf(lastIndicatorValue).equalsIgnoreCase(myTest.getOption2())) && !checkCodelist(xPathValue, myTest.getOption1())) {
                            // Without a message key, the standard WRONG_CODE_ERROR text names the
                            // value and profile.
                            if (isBlankString(myTest.getMessage())) { //Hier handelt es sich um einen Standardfehler
                                addXMLError2Report(ErrorNumberCodes.Codelist_Error, location, xPath,
                                        MessageFormat.format(Helpers_Internals.RESOURCES.getString("WRONG_CODE_ERROR"), xPathValue, getProfiletext(myTest.getProfile())),
                                        nodeName, attributeName, 0, "WRONG_CODE_ERROR");
                            } else { //Eigene Message
                                try {
                                    // A message containing "-WARN" is a warning; a trailing
                                    // "-WARNING" is cut off to get the bundle key, so
                                    // "ABC-WARNING" becomes "ABC".
                                    if (myTest.getMessage().contains("-WARN")) {
                                        String myMessage = myTest.getMessage();
                                        if (myMessage.endsWith("-WARNING")) {
                                            myMessage = myMessage.substring(0, myMessage.length() - 8);
                                        }
                                        add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error,
                                                ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString(myMessage), nodeName, attributeName, 0, myMessage);
                                    } else {
                                        add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                                ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString(myTest.getMessage()), nodeName, attributeName, 0, myTest.getMessage());
                                    }
                                } catch (Exception myE) {
                                    // Any exception, such as a missing bundle key, falls back to
                                    // the standard error text.
                                    addXMLError2Report(ErrorNumberCodes.Codelist_Error, location, xPath,
                                            MessageFormat.format(Helpers_Internals.RESOURCES.getString("WRONG_CODE_ERROR"), xPathValue, getProfiletext(myTest.getProfile())),
                                            nodeName, attributeName, 0, "WRONG_CODE_ERROR");
                                }
                            }
                        }
                        // EDNA: a code outside the list still passes when the last scheme ID is
                        // "0160" and the value passes the check-digit helper; any other scheme is
                        // an error.
                        if ("EDNA".equals(myTest.getOption2()) && !checkCodelist(xPathValue, myTest.getOption1())) {
                            if ("0160".equals(lastSchemeID)) {
                                if (!Helpers_Internals.checkGS1NumberCheckDigit(xPathValue)) {
                                    add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                            ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString(myTest.getMessage()), nodeName, attributeName, 0, myTest.getMessage());
                                }
                            } else {
                                add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                        ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString(myTest.getMessage()), nodeName, attributeName, 0, myTest.getMessage());
                            }
                        }

                        // XRECHNUNG: a code outside the configured list is only a warning when
                        // "UNTDID 1001" has it; otherwise BR-CL-01 is reported.
                        if ("XRECHNUNG".equals(myTest.getOption2()) && !checkCodelist(xPathValue, myTest.getOption1())) {
                            if (checkCodelist(xPathValue, "UNTDID 1001")) {
                                add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error,
                                        ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString(myTest.getMessage()), nodeName, attributeName, 0, myTest.getMessage());
                            } else {
                                add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                        ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString("BR-CL-01"), nodeName, attributeName, 0, "BR-CL-01");
                            }
                            // UBL documents outside the list also need the code in the credit-note
                            // or invoice subset, chosen by whether the syntax name contains
                            // "creditnote".
                            if (currentInvoiceSyntax.startsWith("UBL")) {
                                if (currentInvoiceSyntax.toLowerCase().contains("creditnote")) {
                                    if (!checkCodelist(xPathValue, "UNTDID 1001ENCreditNote")) {
                                        add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                                ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString("VD-SYN-UBL-CN"), nodeName, attributeName, 0, "VD-SYN-UBL-CN");
                                    }
                                } else {
                                    if (!checkCodelist(xPathValue, "UNTDID 1001ENInvoice")) {
                                        add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error,
                                                ErrorNumberCodes.Codelist_Error, location, xPath, Helpers_Internals.RESOURCES.getString("VD-SYN-UBL-INV"), nodeName, attributeName, 0, "VD-SYN-UBL-INV");
                                    }
                                }
                            }
                        }
                        break;
                    case Format_Check:
                        // Null option2 is treated as empty, so the contains and equals tests below
                        // work.
                        String myTestOption2 = (myTest.getOption2() == null ? "" : myTest.getOption2());
                        // Option1 is a Java regular expression that must match the whole value, as
                        // String.matches requires.
                        if (!xPathValue.matches(myTest.getOption1())) {
                            String myMessage = "NUMBER_FORMAT_WARNING";
                            if (!isBlankString(myTest.getMessage())) {
                                myMessage = myTest.getMessage();
                            }
                            // When the last indicator was true, each rule key below is swapped for
                            // its paired key, e.g. BR-DEC-01 becomes BR-DEC-05.
                            if ("BR-DEC-01".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-DEC-05";
                            }
                            if ("BR-DEC-02".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-DEC-06";
                            }
                            if ("BR-DEC-24".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-DEC-27";
                            }
                            if ("BR-DEC-25".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-DEC-28";
                            }
                            if ("BR-RO-L1017".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-RO-L1018";
                            }
                            if ("BR-RO-L1022".equals(myMessage) && lastIndicatorValue == true) {
                                myMessage = "BR-RO-L1023";
                            }

                            // BR-DEC-13 becomes BR-DEC-15 when the tax currency equals the
                            // currency stored for the tax total; the settlement must exist, which
                            // InitCalculation ensures for CII and UBL from the first element.
                            if ("BR-DEC-13".equals(myMessage) && logicCheck.getTaxCurrencyCode().equals(currentDocumentLevelSettlement.monetarySummation.TaxTotalAmountCurrency)) {
                                myMessage = "BR-DEC-15";
                            }

                            // An option2 containing "WARNING" lowers the format failure to a
                            // warning; the text gets value, pattern and profile text as arguments.
                            if (myTestOption2.contains("WARNING")) {
                                add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error,
                                        ErrorNumberCodes.WrongFormat_Error, location, xPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString(myMessage), xPathValue, myTest.getOption1(), getProfiletext(myTest.getProfile())),
                                        nodeName, attributeName, 0, myMessage);
                            } else {
                                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, location, xPath,
                                        MessageFormat.format(Helpers_Internals.RESOURCES.getString(myMessage), xPathValue, myTest.getOption1(), getProfiletext(myTest.getProfile())),
                                        nodeName, attributeName, 0, myMessage);
                            }
                        }

                        // The check-digit option in option2 adds a warning when the helper rejects
                        // the value, whether or not the pattern matched.
                        if ("GS1NUMBER".equals(myTestOption2) && !Helpers_Internals.checkGS1NumberCheckDigit(xPathValue)) {
                            addXMLWarning2Report(ErrorNumberCodes.WrongFormat_Error, location, xPath,
                                    MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-CHECKDIGIT_ERROR"), getProfiletext(myTest.getProfile())),
                                    nodeName, attributeName, 0, "VD-CHECKDIGIT_ERROR");
                        }
                        break;
                    case UST14_Check:
                        // This changes the caller's map, so later code reading ust14CopyMap no
                        // longer finds this path.
                        ust14CopyMap.remove(xPath);
                        break;
                    case MaxFieldLength_Check:
                        // Length in UTF-16 chars against the integer in option1; with "35", a
                        // 36-character value is reported.
                        if (xPathValue.length() > Integer.parseInt(myTest.getOption1())) {
                            // Without a profile the length is a warning; with one it is a
                            // target-system error carrying that profile number.
                            if (myTest.getProfile() == null || myTest.getProfile().equals(configuration_XMLProfileType.No_Profile.value())) {
                                addXMLWarning2Report(ErrorNumberCodes.FieldLength_Error, location, xPath,
                                        MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-MAX_FIELDLENGTH_ERROR"), myTest.getOption1()),
                                        nodeName, attributeName, 0, "VD-MAX_FIELDLENGTH_ERROR");
                            } else {
                                add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.TargetSystem_Error,
                                        ErrorNumberCodes.FieldLengthTargetSystem_Error, location, xPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-MAX_FIELDLENGTH_ERROR"), myTest.getOption1()),
                                        nodeName, attributeName, myTest.getProfileInt(), "VD-MAX_FIELDLENGTH_ERROR");
                            }
                        }
                        break;
                    case XMLType_Check:
                        switch (myTest.getOption1()) {
                            case "xs:boolean":
                                // The parameter is reassigned, so tests later in this list see the
                                // lowercased value.
                                xPathValue = xPathValue.toLowerCase();
                                // "TRUE", "false" and "1" pass; "yes" is reported.
                                if (xPathValue.equals("true")
                                        || xPathValue.equals("false")
                                        || xPathValue.equals("0")
                                        || xPathValue.equals("1")) {
                                } else {
                                    addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, location, xPath,
                                            Helpers_Internals.RESOURCES.getString("NO_BOOLEAN_ERROR"),
                                            nodeName, attributeName, 0, "NO_BOOLEAN_ERROR");
                                }
                                break;
                            case "xs:token":
                                // Rejects CR, LF, tab, leading or trailing space and double
                                // spaces; "A  B" is reported, "A B" passes.
                                if (xPathValue.contains("\r")
                                        || xPathValue.contains("\n")
                                        || xPathValue.contains("\t")
                                        || xPathValue.startsWith(" ")
                                        || xPathValue.endsWith(" ")
                                        || xPathValue.contains("  ")) {
                                    addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, location, xPath,
                                            Helpers_Internals.RESOURCES.getString("NO_TOKEN_ERROR"),
                                            nodeName, attributeName, 0, "NO_TOKEN_ERROR");
                                }
                                break;
                            // Other type names in option1 are not checked.
                            default:
                        }
                        break;
                    default:
                        // An unknown test type aborts the whole run with the type's name.
                        throw new ConfigurationTestException(myTest.getType().name());
                }
            }
        }
        if (mySchemas != null) {
            for (Helpers_xPathTest mySchema : mySchemas) {
                if (schemaFilterMatch(mySchema.getFilter())) {
                    if (schemaTest(mySchema.getTest()) == false) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, xPath,
                                Helpers_Internals.RESOURCES.getString(mySchema.getMessage()), nodeName, attributeName, 0, mySchema.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Schreibt die Fehlermeldung in den Report
     *
     * @param errorType enthält den jeweiligen Fehlertyp (Error, Warning etc.)
     * @param errorCategory Gibt an, ob es ein XML-Fehler ist (Syntax), ein Mathefehler, ein Fehler beim Anreichen der Werte oder ein fachlicher Fehler
     * @param errorNumber Enumeration, mit der festgelegt wird, welcher Fehler vorlag
     * @param location Interface mit Infos über den Fehler
     * @param xPath XPath, auf dem der Fehler auftritt, gelegentlich wird es leer sein
     * @param description Fehlermeldung
     * @param nodeName Der gesamte Name des Knotens
     * @param attributeName Wie der Name sagt, falls das ein Attribut ist
     * @param profile profile in dem der fehler aufgetreten ist
     * @param messageKey Enthält den Code der Meldung für die Statistik
     */
    private void add2Report(ErrorTypeCodes errorType, ErrorCategoryCodes errorCategory, ErrorNumberCodes errorNumber,
            Location location, String xPath, String description, String nodeName, String attributeName, int profile, String messageKey) {
        // Statistics go under the check-profile name, or "system" before a configuration is
        // applied.
        String systemName = "system";
        if (appliedConfiguration != null) {
            systemName = appliedConfiguration.getCheckProfileName();
        }
        // An error marks report and XML invalid and clears the validity of its profile; profile
        // must stay within 0 to 5, the size of the validity array.
        if (ErrorTypeCodes.ERROR.equals(errorType)) {
            report.setIsValid(false);
            report.getValidationDetailsXML().setIsValidXML(false);
            profilesValid[profile] = false;
            // Entries without a message key count in the report but not in statistics.
            if (!isBlankString(messageKey)) {
                Helpers_Statistics.AddCountStatistic(systemName + "-errors", messageKey);
            }
        } else {
            // Everything not an error, INFORMATION included, sets hasWarnings.
            report.getValidationDetailsXML().setHasWarnings(true);
            if (!isBlankString(messageKey)) {
                Helpers_Statistics.AddCountStatistic(systemName + "-warnings", messageKey);
            }
        }
        // Runs for warnings too, so a Codelist_Error warning also marks the codelists invalid.
        switch (errorNumber) {
            case Encoding_Error:
                report.getValidationDetailsXML().setIsValidEncoding(false);
                break;
            case MandatoryFieldMissing_Error:
            case WrongOccurrence_Error:
                // Missing mandatories and wrong occurrences count against the schema.
                report.getValidationDetailsXML().setIsValidSchema(false);
                break;
            case InvalidURI_Error:
                report.getValidationDetailsXML().setIsValidSchema(false);
                break;
            case Schemastructure_Error:
                report.getValidationDetailsXML().setIsValidSchema(false);
                break;
            case Namespace_Error:
                report.getValidationDetailsXML().setIsValidNamespaces(false);
                // Falscher Namespace = falsches Schema
                report.getValidationDetailsXML().setIsValidSchema(false);
                break;
            case CodeUsedWrong_Error:
            case Codelist_Error:
                report.getValidationDetailsXML().setIsValidCodelists(false);
                break;
        }
        ValidationDetailsXMLType addMe = new ValidationDetailsXMLType();
        // 1-based counter in insertion order.
        addMe.setErrorCounter(report.getValidationDetailsXML().getDetails().size() + 1);
        addMe.setErrorProfile(profile);
        addMe.setErrorType(errorType);
        addMe.setErrorCategory(errorCategory);
        // Line numbers only when a location is known; document-level rules pass null.
        if (location != null) {
            addMe.setLineNumber(BigInteger.valueOf(location.getLineNumber()));
        }
        addMe.setErrorDescription(description);
        addMe.setErrorNumber(errorNumber);
        // Callers pass "" rather than null for unused text fields, since isEmpty is called on
        // each.
        if (!xPath.isEmpty()) {
            addMe.setXPath(xPath);
        }
        if (!attributeName.isEmpty()) {
            addMe.setAttributeName(attributeName);
        }
        if (!nodeName.isEmpty()) {
            addMe.setNodeName(nodeName);
        }
        report.getValidationDetailsXML().getDetails().add(addMe);
    }
    //Häufig gebrauchte Meldungen

    private void addXMLError2Report(ErrorNumberCodes errorNumber, Location location, String xPath, String description, String nodeName,
            String attributeName, int profile, String messageKey) {
        // Shortcut for errors in the XML_Error category.
        add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error, errorNumber, location, xPath, description, nodeName, attributeName, profile, messageKey);
    }

	private void addXMLWarning2Report(ErrorNumberCodes errorNumber, Location location, String xPath, String description,
			String nodeName, String attributeName, int profile, String messageKey) {
		// Shortcut for warnings in the XML_Error category.
		add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error, errorNumber, location, xPath, description, nodeName,
				attributeName, profile, messageKey);
	}

	private void addXMLInformation2Report(ErrorNumberCodes errorNumber, Location location, String xPath, String description,
			String nodeName, String attributeName, int profile, String messageKey) {
		// Shortcut for information in the XML_Error category; add2Report still sets hasWarnings
		// for it.
		add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, errorNumber, location, xPath, description, nodeName,
				attributeName, profile, messageKey);
	}

	/**
	 * Joins the stack from bottom to top as "/a/b/c".
	 */
	private StringBuilder buildXPathString(Stack<String> xmlPath) {
		StringBuilder xPath = new StringBuilder();
		for (String s : xmlPath) {
			xPath.append("/").append(s);
		}
		// A leading "ubl:" root prefix is dropped: [ubl:Invoice, cbc:ID] gives
		// "/ubl:Invoice/cbc:ID", rewritten to "/Invoice/cbc:ID", so configuration paths omit that
		// prefix.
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
	private boolean checkCodelist(String code, String codelist) throws ConfigurationErrorException {
		// if a #Note#, loop to check each code value.
		if (codelist.startsWith("#Note#")) {
			// A list named "#Note#<list>" checks codes embedded in a multi-line note against
			// <list>.
			String cl1 = codelist.substring(6);
			// Lines split on LF or CRLF.
			for (String l : code.split("\\r?\\n")) {
				// check all the codes
				if (l.startsWith("#")) {
					// A line "#ABC#free text" checks "ABC"; lines without a leading "#" are
					// skipped.
					l = l.substring(1);
					int endindex = l.indexOf("#");
					if (endindex < 0) {
						// A line without a closing "#" carries no code and is skipped.
						continue;
					}
					l = l.substring(0, endindex);

					if (!checkCode(l, cl1)) {
						// The first unknown code fails the whole note.
						return false;
					}
				}
			}
			// A note without any code passes.
			return true;
		}

		// Normal lists check the value as one code.
		return checkCode(code, codelist);
	}

	private boolean checkCode(String code, String codelist) throws ConfigurationErrorException {
		if (!testCodelists.containsKey(codelist)) {
			// A test naming a missing list is a configuration error and aborts the run.
			throw new ConfigurationErrorException(
					MessageFormat.format(Helpers_Internals.RESOURCES.getString("CONFIGURATION_CODELIST_MISSING"), codelist));
		}
		Set<Helpers_XMLCodes> values = testCodelists.get(codelist);
		// Probe with only its code set; the set lookup relies on the equality of Helpers_XMLCodes.
		Helpers_XMLCodes tcc = new Helpers_XMLCodes();
		tcc.setCode(code);
		return values.contains(tcc);
	}

	/**
	 * Strikes entries of mandatoryMap[xpath] met by a child or attribute name. The indicator
	 * compared is the one read last when this child or attribute is met.
	 */
	private void checkMandatory(String xpath, String name) {
		//cycle through the mandatory list to check, if all mandatory tags are in place.
		ArrayList<Helpers_XMLMandatories> found = new ArrayList<>();
		// Parents without mandatories have nothing to strike.
		if (mandatoryMap.containsKey(xpath)) {
			ArrayList<Helpers_XMLMandatories> xmlm = mandatoryMap.get(xpath);
			for (Helpers_XMLMandatories m : xmlm) {
				// Matching applies when the entry needs no indicator or its indicator equals the
				// current one.
				if (!(m.getNeedsIndicator() && (lastIndicatorValue != m.getIndicator()))) {
					boolean inserted = false;
					// Exact name match, with or without prefix depending on the caller.
					if (m.getMandatory().equals(name)) {
						found.add(m);
						inserted = true;
					}
					// An alternative name satisfies the entry too; inserted stops one entry being
					// collected twice.
					if ((m.getAlternative() != null) && (!inserted) && (m.getAlternative().equals(name))) {
						found.add(m);
					}
				}

				// Entries bound to the other indicator value are removed unreported, so they can
				// never be missing.
				if (m.getNeedsIndicator() && !(lastIndicatorValue == m.getIndicator())) {
					// Remove all mandatories that have an indicator, but it does not match.
					found.add(m);
				}

			}
			// removeAll after the loop avoids changing the list while iterating it.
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
		// Rules are keyed by the parent path; a parent without rules counts nothing.
		if (test.containsKey(nodepath)) {
			ArrayList<Helpers_XMLElementCount> cl = test.get(nodepath);
			for (Helpers_XMLElementCount c : cl) {
				// Each rule naming this child counts it, so several rules for one child all
				// advance.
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
	 * @param xPath Path to Node.
	 * @param xmlLocation Location of Node in XML file.
	 * @param nodeName Xml tag name.
	 * @param attributeName Attribute name, empty for the element itself.
	 */
	private void checkProfile(String xPath, Location xmlLocation, String nodeName, String attributeName) {
		// No list for the detected guideline means no profile check.
		if (this.currentValidNodeProfileList == null) {
			return;
		}
		// Exact path match; attribute paths need their own "/@name" entry.
		if (!currentValidNodeProfileList.contains(xPath)) {
			add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.XML_Error,
					ErrorNumberCodes.InvoiceStandardProfileConformance_Warning, xmlLocation, xPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("NODE_NOT_IN_PROFILE"), new Object[] {}),
					nodeName, attributeName, 0, "NODE_NOT_IN_PROFILE");
		}
	}

	/**
	 * Maps profile codes "1" to "5" to a suffix for messages.
	 */
	private String getProfiletext(String profile) {
		String inProfile;

		if (profile == null) {
			// null is treated like any other unknown code.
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
			// Any other code, "0" included, gives "" so the message has no profile part.
			default:
				return "";
		}

	}

	/**
	 * Creates the calculation object matching the path that just started, so Add2Calculation can
	 * fill the last created one. Matching is by path suffix and several blocks can fire for one
	 * path; "cac:InvoiceLine" starts both a line item and its summation.
	 */
	private void InitCalculation(String currentPath, ArrayList<String> errorMessages, ArrayList<String> warningMessages,
			ArrayList<String> ruleIds) {
		// CrossIndustryDocument gets a new settlement at each ApplicableSupplyChainTradeSettlement
		// element.
		if (("CrossIndustryDocument".equals(this.currentInvoiceSyntax))
				&& (currentPath.endsWith("ApplicableSupplyChainTradeSettlement"))) {
			currentDocumentLevelSettlement = new Calculation_DocumentLevelSettlement(logicCheck,
					currentInvoiceStandardURI, currentInvoiceSyntax, currentInvoiceStandardProfile);
		}
		if ((currentPath.endsWith("IncludedSupplyChainTradeLineItem")) || (currentPath.endsWith("cac:InvoiceLine"))
				|| (currentPath.endsWith("cac:CreditNoteLine"))) {
			// Each new line starts with cleared billing-period flags and emptied errorMessages,
			// warningMessages and ruleIds, so nothing carries over from the previous line.
			currentLineItem = new Calculation_IncludedSupplyChainTradeLineItem(currentInvoiceSyntax, logicCheck,
					currentInvoiceStandardURI);
			// LineBillingPeriodPresent also restarts, so BR-CO-20 looks at the period of this line
			// only.
			logicCheck.LineBillingPeriodPresent = false;
			logicCheck.LineBillingPeriodStartSet = false;
			logicCheck.LineBillingPeriodEndSet = false;
			errorMessages.clear();
			warningMessages.clear();
			ruleIds.clear();
		}
		// Also matches line-level ram:ApplicableTradeTax, not only header ones.
		if ((currentPath.endsWith("ram:ApplicableTradeTax")) || (currentPath.endsWith("TaxSubtotal/cac:TaxCategory"))) {
			taxRateMissing = false;
		}

		// For CII and UBL the settlement is created once, at the first element, because it is null
		// until then; prepareReport must have set the syntax before.
		if (("CrossIndustryInvoice".equals(this.currentInvoiceSyntax) || this.currentInvoiceSyntax.startsWith("UBL"))
				&& (currentDocumentLevelSettlement == null)) {
			currentDocumentLevelSettlement = new Calculation_DocumentLevelSettlement(logicCheck,
					currentInvoiceStandardURI, currentInvoiceSyntax, currentInvoiceStandardProfile);
		}

		if ((currentPath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax"))
				|| (currentPath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax"))
				|| (currentPath.endsWith("cac:TaxTotal/cac:TaxSubtotal"))) {
			// New header breakdown per block; the first flag is true for basic
			// CrossIndustryDocument, basicwl and minimum profiles.
			currentHeaderTradeTax = new Calculation_ApplicableTradeTax(((currentInvoiceStandardProfile.equals("basic")
					&& "CrossIndustryDocument".equals(this.currentInvoiceSyntax))
					|| currentInvoiceStandardProfile.equals("basicwl")
					|| currentInvoiceStandardProfile.equals("minimum")), this.currentInvoiceSyntax, logicCheck);
		}

		// Document-level allowance or charge; "Invoice/cac:AllowanceCharge" does not match line
		// ones, which end in "InvoiceLine/cac:AllowanceCharge".
		if (currentPath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge")
				|| currentPath.endsWith("ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge")
				|| currentPath.endsWith("Invoice/cac:AllowanceCharge")
				|| currentPath.endsWith("CreditNote/cac:AllowanceCharge")) {
			currentDocumentLevelSettlement.specifiedTradeAllowanceCharge
					.add(new Calculation_SpecifiedTradeAllowanceCharge(currentInvoiceStandardURI, currentInvoiceSyntax));
		}
		if (currentPath
				.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax")
				|| (currentPath
						.endsWith("ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax"))
				|| (currentPath.endsWith("Invoice/cac:AllowanceCharge/cac:TaxCategory"))
				|| (currentPath.endsWith("CreditNote/cac:AllowanceCharge/cac:TaxCategory"))) {
			// Adds a tax entry to the last allowance or charge created above, which must exist.
			currentDocumentLevelSettlement.specifiedTradeAllowanceCharge
					.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax
							.add(new Calculation_TradeTax(logicCheck));
		}
		// Line allowance or charge; needs the current line item.
		if (currentPath.endsWith("ram:SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge") || currentPath.endsWith("cac:InvoiceLine/cac:AllowanceCharge")
				|| currentPath.endsWith("cac:CreditNoteLine/cac:AllowanceCharge")) {//Cross//UBL
			currentLineItem.tradeSettlement.specifiedTradeAllowanceCharge.add(new Calculation_SpecifiedTradeAllowanceCharge(currentInvoiceStandardURI, currentInvoiceSyntax));
		}
		// CrossIndustryDocument logistics charge at document level.
		if (currentPath.endsWith("ram:SpecifiedLogisticsServiceCharge")) {
			currentDocumentLevelSettlement.specifiedLogisticsServiceCharge
					.add(new Calculation_SpecifiedLogisticsServiceCharge());
		}
		// Tax entry of the last logistics charge.
		if (currentPath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedTradeTax")) {
			currentDocumentLevelSettlement.specifiedLogisticsServiceCharge
					.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax
							.add(new Calculation_TradeTax(logicCheck));
		}

		// New terms entry per element; description, penalty and discount values go to the last
		// one.
		if (currentPath.endsWith("ram:SpecifiedTradePaymentTerms") || currentPath.endsWith("cac:PaymentTerms")) {
			currentDocumentLevelSettlement.specifiedTradePaymentTerms
					.add(new Calculation_SpecifiedTradePaymentTerms(currentInvoiceStandardURI));
		}
		// Penalty terms of the last payment terms entry.
		if (currentPath.endsWith("ram:SpecifiedTradePaymentTerms/ram:ApplicableTradePaymentPenaltyTerms")) {
			currentDocumentLevelSettlement.specifiedTradePaymentTerms
					.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty
							.add(new Calculation_ApplicableTradePaymentTerms());
		}
		// Discount terms of the last payment terms entry.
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
			// Only the first summation element creates the object; a repeated one keeps the values
			// read so far.
			if (currentDocumentLevelSettlement.monetarySummation == null) {
				currentDocumentLevelSettlement.monetarySummation = new Calculation_MonetarySummation(
						currentInvoiceStandardURI, currentInvoiceSyntax, logicCheck);
			}
		}

		// CII starts a gross price at its gross price element, UBL at each price allowance.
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
			// The guard creates a gross price only if this line has none yet.
			if (currentLineItem.tradeAgreement.grossPrice == null) {
				currentLineItem.tradeAgreement.grossPrice = new Calculation_GrossPriceProductTradePrice();
			}
			// New price allowance or charge; indicator and amounts go to the last one.
			currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge
					.add(new Calculation_AppliedTradeAllowanceCharge());
		}

		if ((currentPath.endsWith(
				"ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:NetPriceProductTradePrice"))
				|| (currentPath.endsWith("SpecifiedLineTradeAgreement/ram:NetPriceProductTradePrice"))
				|| (currentPath.endsWith("cac:InvoiceLine/cac:Price/cbc:PriceAmount"))
				|| (currentPath.endsWith("cac:CreditNoteLine/cac:Price/cbc:PriceAmount"))) {
			// UBL starts the net price at cbc:PriceAmount, CII at its net price element.
			currentLineItem.tradeAgreement.netPrice = new Calculation_NetPriceProductTradePrice();
		}
		if ((currentPath.endsWith(
				"ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:ApplicableTradeTax"))
				|| (currentPath.endsWith("SpecifiedLineTradeSettlement/ram:ApplicableTradeTax")
						|| (currentPath.endsWith("cac:InvoiceLine/cac:Item/cac:ClassifiedTaxCategory")))
				|| (currentPath.endsWith("cac:CreditNoteLine/cac:Item/cac:ClassifiedTaxCategory"))) {
			// New line tax entry; its flag is true for the "basic" profile.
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
			// UBL lines create their summation with the line element itself, CII at the line
			// summation element.
			currentLineItem.tradeSettlement.summation = new Calculation_SpecifiedTradeSettlementMonetarySummation(
					this.currentInvoiceSyntax, this.currentInvoiceStandardURI);
		}
		if (this.currentInvoiceSyntax.startsWith("UBL") && (currentPath.endsWith("cac:TaxTotal"))) {
			// Cleared at each UBL TaxTotal and set by a TaxSubtotal inside it; doLogicalTestBlock
			// counts TaxTotals that end without one.
			logicCheck.isPresentTaxSubtotal = false;
		}
		if (this.currentInvoiceSyntax.startsWith("UBL") && (currentPath.endsWith("cac:TaxSubtotal"))) {
			logicCheck.isPresentTaxSubtotal = true;
		}
	}

	/**
	 * Parses a decimal value and generates a warning if the number contains more than 18 digits.
	 *
	 * @param xmlPath Path of the value, for the warning message only.
	 * @param content The string to parse.
	 * @return The parsed number.
	 */
	private BigDecimal parseBigDecimal(String xmlPath, String content) {
		// Warns when integer and fraction digits together exceed 18; sign and point do not count.
		try {
			// Accepts trailing characters after a valid number, as described for DECIMAL_FORMAT.
			BigDecimal result = (BigDecimal) DECIMAL_FORMAT.parse(content);
			int p = content.indexOf(".");
			int n = content.indexOf("-");
			// Digits before the point, after a leading minus; leading zeros count.
			String a = p >= 0 ? content.substring(n >= 0 ? n + 1 : 0, p) : content.substring(n >= 0 ? n + 1 : 0);
			String b = p >= 0 ? content.substring(p + 1) : "";
			// Example: "-1234567890.123456789" has 10 + 9 = 19 digits and is warned; "12.50" has
			// 4.
			if ((a.length() + b.length()) > 18) {
				addXMLWarning2Report(ErrorNumberCodes.WrongFormat_Error, null, xmlPath, Helpers_Internals.RESOURCES.getString("VD_NUMBER_PRECISION"), "", "", 0, "VD_NUMBER_PRECISION");
			}
			return result;
		}
		catch (ParseException ex) {
			addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, null, xmlPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("NUMBER_INVALID_ERROR"), content), "", "", 0,
					"NUMBER_INVALID_ERROR");
			// A bad number is reported and counts as 0, so calculations continue.
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Parses an integer, generates an error message if required.
	 * @param xmlPath Path of the value, for the error message.
	 * @param content The content to parse.
	 * @return The parsed number, 0 if it cannot be parsed.
	 */
	private int parseInt(String xmlPath, String content) {
		int result;
		try {
			// Parsed through double, so "3.0" gives 3, "3.9" gives 3 and "1e2" gives 100.
			result = (int) Double.parseDouble(content);
		}
		catch (NumberFormatException ex) {
			// Non-numbers give 0 after an error report.
			result = 0;
			addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, null, xmlPath, MessageFormat.format(Helpers_Internals.RESOURCES.getString("NUMBER_INVALID_ERROR"), content), "", "", 0,
					"NUMBER_INVALID_ERROR");
		}
		return result;
	}
    
    /**
     * Copies a finished value into the calculation object matching the path suffix;
     * InitCalculation must have created it at the element's start. A container path reaches here
     * only when text, even whitespace, was read directly inside it, because the loop calls this
     * method only for pending text.
     */
    private void Add2Calculation(String xmlpath, String value, Location loc)
    {
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:CalculatedAmount") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:CalculatedAmount")//Cross
            || xmlpath.endsWith("cac:TaxTotal/cac:TaxSubtotal/cbc:TaxAmount")){//UBL
            // Header tax amount of the current breakdown.
            currentHeaderTradeTax.setCalculatedAmount(parseBigDecimal(xmlpath, value));
        }

        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:TypeCode") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:TypeCode") //Cross
            || xmlpath.endsWith("TaxSubtotal/cac:TaxCategory/cac:TaxScheme/cbc:ID")){//UBL
            // Tax type, e.g. "VAT", used when merging breakdowns.
            currentHeaderTradeTax.Type = value;
        }

        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:BasisAmount") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:BasisAmount")//Cross
            || xmlpath.endsWith("cac:TaxTotal/cac:TaxSubtotal/cbc:TaxableAmount")){//UBL
            // Taxable basis of the current header breakdown.
            currentHeaderTradeTax.BasisAmount = parseBigDecimal(xmlpath, value);
        }

        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode") //Cross
            || xmlpath.endsWith("cac:TaxTotal/cac:TaxSubtotal/cac:TaxCategory/cbc:ID")){//UBL
            // A category read on the header path marks the block as set on the header, which
            // mergeHeaderTaxBlock uses to find double breakdowns.
            currentHeaderTradeTax.setCategory(value);
            currentHeaderTradeTax.isSetOnHeader = true;
        }

        if (xmlpath.endsWith("TaxPointDate/udt:DateString") || xmlpath.endsWith("TaxPointDate")){
            // Any path ending in TaxPointDate; BR-CO-03 checks it together with the due date type
            // code.
            logicCheck.TaxPointDate = value;
        }

        if (xmlpath.endsWith("ram:DueDateTypeCode") || xmlpath.endsWith("cac:InvoicePeriod/cbc:DescriptionCode")){
            // Kept for BR-CO-03 in CheckGlobalLogicals.
            logicCheck.DueDateTypeCode = value;
        }

        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:ApplicablePercent") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:RateApplicablePercent")//Cross
            || xmlpath.endsWith("cac:TaxTotal/cac:TaxSubtotal/cac:TaxCategory/cbc:Percent")){//UBL
            // Header rate; an empty rate element sets taxRateMissing instead.
            currentHeaderTradeTax.ApplicablePercent = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator")//Cross
            || xmlpath.endsWith("Invoice/cac:AllowanceCharge/cbc:ChargeIndicator") || xmlpath.endsWith("CreditNote/cac:AllowanceCharge/cbc:ChargeIndicator")){//UBL
            // Only "true" or "1", in any case, mark a charge; everything else is an allowance.
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).IsCharge = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1");
        }

        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:SequenceNumeric")){
            // CrossIndustryDocument only.
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).SequenceNumeric = parseInt(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CalculationPercent") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CalculationPercent")//Cross
            || xmlpath.endsWith("Invoice/cac:AllowanceCharge/cbc:MultiplierFactorNumeric") || xmlpath.endsWith("CreditNote/cac:AllowanceCharge/cbc:MultiplierFactorNumeric")){//UBL
            // Percent, base and amount go to the last document-level allowance or charge.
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
            // Writes to the last tax entry of the last allowance or charge.
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.size() - 1).Type = value;
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:CategoryCode") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:CategoryCode")//Cross
            || xmlpath.endsWith("Invoice/cac:AllowanceCharge/cac:TaxCategory/cbc:ID") || xmlpath.endsWith("CreditNote/cac:AllowanceCharge/cac:TaxCategory/cbc:ID")){//UBL
            // The category is stored with the allowance's IsCharge flag as read so far, so the
            // charge indicator must precede the category to be taken into account.
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.size() - 1).setAllowanceChargeCategory(value, currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).IsCharge);
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:ApplicablePercent") || xmlpath.endsWith("ram:ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:CategoryTradeTax/ram:RateApplicablePercent")//Cross
            || xmlpath.endsWith("Invoice/cac:AllowanceCharge/cac:TaxCategory/cbc:Percent") || xmlpath.endsWith("CreditNote/cac:AllowanceCharge/cac:TaxCategory/cbc:Percent")){//UBL
            currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.get(currentDocumentLevelSettlement.specifiedTradeAllowanceCharge.size() - 1).CategoryTradeTax.size() - 1).setApplicablePercent(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedAmount")){
            // CrossIndustryDocument logistics amount and its tax below.
            currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedTradeTax/ram:TypeCode")){
            currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.size() - 1).Type = value;
        }

        if (xmlpath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedTradeTax/ram:CategoryCode")){
            currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.size() - 1).setCategory(value);
        }

        if (xmlpath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedTradeTax/ram:ApplicablePercent") || xmlpath.endsWith("ram:SpecifiedLogisticsServiceCharge/ram:AppliedTradeTax/ram:RateApplicablePercent")){
            currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.get(currentDocumentLevelSettlement.specifiedLogisticsServiceCharge.size() - 1).AppliedTradeTax.size() - 1).setApplicablePercent(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:SpecifiedTradePaymentTerms/ram:PartialPaymentAmount")){
            // Partial payment of the last terms entry.
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).PartialPaymentAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:SpecifiedTradePaymentTerms/ram:Description") || xmlpath.endsWith("cac:PaymentTerms/cbc:Note")){
            // Description of the last terms entry.
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).Description = value;
            bt20IsSet = true;
        }
        
        if (xmlpath.endsWith("ram:ApplicableTradePaymentPenaltyTerms/ram:BasisAmount")){
            // Penalty values go to the last penalty of the last terms entry.
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.size() - 1).setBasisAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:ApplicableTradePaymentPenaltyTerms/ram:CalculationPercent")){
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.size() - 1).setCalculationPercent(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:ApplicableTradePaymentPenaltyTerms/ram:ActualPenaltyAmount")){
            currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.get(currentDocumentLevelSettlement.specifiedTradePaymentTerms.size() - 1).penalty.size() - 1).ActualAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:ApplicableTradePaymentDiscountTerms/ram:BasisAmount")){
            // Discount values go to the last discount of the last terms entry.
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
            // Header line total, compared with the summed lines in the settlement checks.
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
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:TaxBasisTotalAmount")){
            // Two path families feed the same setter.
            currentDocumentLevelSettlement.monetarySummation.setTaxBasisTotalAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("SpecifiedTradeSettlementHeaderMonetarySummation/ram:TaxBasisTotalAmount") || xmlpath.endsWith("cac:LegalMonetaryTotal/cbc:TaxExclusiveAmount")){
            currentDocumentLevelSettlement.monetarySummation.setTaxBasisTotalAmount(parseBigDecimal(xmlpath, value));
        }
        
        // Last three characters before the closing bracket of an attribute-qualified path:
        // ".../ram:TaxTotalAmount[@currencyID=EUR]" gives "EUR". Only the [@...] branches below
        // use it.
        String cur = xmlpath.substring(xmlpath.length() - 4,xmlpath.length() - 1);
        if (xmlpath.contains("SpecifiedTradeSettlementHeaderMonetarySummation/ram:TaxBasisTotalAmount[@currencyID")){
            // Currency of the header tax basis total.
            currentDocumentLevelSettlement.monetarySummation.setTaxBasisTotalAmountCurrency(cur);
        }
        
        if (xmlpath.endsWith("SpecifiedTradeSettlementHeaderMonetarySummation/ram:TaxTotalAmount") || xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:TaxTotalAmount")//Cross
            || xmlpath.endsWith("cac:TaxTotal/cbc:TaxAmount")){//UBL
            // The tax total goes to the invoice-currency or the tax-currency slot by the currency
            // stored just before from the qualified path. A second total in invoice currency is
            // reported, as an error for UBL and a warning otherwise.
            if (logicCheck.InvoiceCurrencyCode.equals(currentDocumentLevelSettlement.monetarySummation.TaxTotalAmountCurrency)){
                if (currentDocumentLevelSettlement.monetarySummation.IsPresentTaxTotalAmountInvoiceCurrency){
                    if (currentInvoiceSyntax.startsWith("UBL")){
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, loc, xmlpath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R053"), "", "", 0, "PEPPOL-EN16931-R053");
                    } else {
                        addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, loc, xmlpath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R053-CII"), "", "", 0, "PEPPOL-EN16931-R053");
                    }
                }
                currentDocumentLevelSettlement.monetarySummation.TaxTotalAmount = parseBigDecimal(xmlpath, value);
                currentDocumentLevelSettlement.monetarySummation.IsPresentTaxTotalAmountInvoiceCurrency = true;
            }
            // With equal invoice and tax currencies both slots are filled from one element.
            if (logicCheck.isSetTaxCurrencyCode && logicCheck.getTaxCurrencyCode().equals(currentDocumentLevelSettlement.monetarySummation.TaxTotalAmountCurrency)){
                if (currentDocumentLevelSettlement.monetarySummation.IsPresentTaxTotalAmountTaxCurrency && !currentInvoiceSyntax.startsWith("UBL")){//Cross
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, loc, xmlpath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R054"), "", "", 0, "PEPPOL-EN16931-R054");
                }
                currentDocumentLevelSettlement.monetarySummation.TaxTotalAmountTaxCurrency = parseBigDecimal(xmlpath, value);
                currentDocumentLevelSettlement.monetarySummation.IsPresentTaxTotalAmountTaxCurrency = true;
            }
        }

        if (xmlpath.contains("SpecifiedTradeSettlementMonetarySummation/ram:TaxTotalAmount[@currencyID") || xmlpath.contains("SpecifiedTradeSettlementHeaderMonetarySummation/ram:TaxTotalAmount[@currencyID")//Cross
            || xmlpath.contains("cac:TaxTotal/cbc:TaxAmount[@currencyID")){//UBL
            // Stores the currency for the plain path that follows in the same loop.
            currentDocumentLevelSettlement.monetarySummation.TaxTotalAmountCurrency = cur;
        }
        
        if (xmlpath.endsWith("ram:ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:GrandTotalAmount") || xmlpath.endsWith("SpecifiedTradeSettlementHeaderMonetarySummation/ram:GrandTotalAmount")//Cross
            || xmlpath.endsWith("cac:LegalMonetaryTotal/cbc:TaxInclusiveAmount")){//UBL
            currentDocumentLevelSettlement.monetarySummation.setGrandTotalAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.contains("SpecifiedTradeSettlementHeaderMonetarySummation/ram:GrandTotalAmount[@currencyID")){
            // Grand total currency, header summation only.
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
            // Sums every UBL prepaid payment amount.
            currentDocumentLevelSettlement.monetarySummation.ThirdPartyAmount = currentDocumentLevelSettlement.monetarySummation.ThirdPartyAmount.add(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement") || xmlpath.endsWith("SpecifiedLineTradeAgreement")) {//Cross
            // Set only when text was read directly inside the agreement element.
            currentLineItem.tradeAgreement.isUsed = true;
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:GrossPriceProductTradePrice/ram:ChargeAmount") || xmlpath.endsWith("ram:SpecifiedLineTradeAgreement/ram:GrossPriceProductTradePrice/ram:ChargeAmount") //Cross
            || ((xmlpath.endsWith("cac:InvoiceLine/cac:Price/cac:AllowanceCharge/cbc:BaseAmount") || xmlpath.endsWith("cac:CreditNoteLine/cac:Price/cac:AllowanceCharge/cbc:BaseAmount")) && !lastIndicatorValue)){//UBL
            // A UBL base amount is the gross price only when the last indicator is false, so
            // ChargeIndicator must come before BaseAmount.
            currentLineItem.tradeAgreement.grossPrice.ChargeAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator") || xmlpath.endsWith("ram:SpecifiedLineTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cac:Price/cac:AllowanceCharge/cbc:ChargeIndicator") || xmlpath.endsWith("cac:CreditNoteLine/cac:Price/cac:AllowanceCharge/cbc:ChargeIndicator")){//UBL
            // Indicator of the last price allowance or charge.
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
            // Amount of the last price allowance or charge.
            currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.get(currentLineItem.tradeAgreement.grossPrice.appliedTradeAllowanceCharge.size() - 1).ActualAmount = parseBigDecimal(xmlpath, value);
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeAgreement/ram:NetPriceProductTradePrice/ram:ChargeAmount") || xmlpath.endsWith("SpecifiedLineTradeAgreement/ram:NetPriceProductTradePrice/ram:ChargeAmount")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cac:Price/cbc:PriceAmount") || xmlpath.endsWith("cac:CreditNoteLine/cac:Price/cbc:PriceAmount")){//UBL
            // UBL cbc:PriceAmount is the net price.
            currentLineItem.tradeAgreement.netPrice.ChargeAmount = parseBigDecimal(xmlpath, value);
        }

        if (xmlpath.endsWith("ram:NetPriceProductTradePrice/ram:BasisQuantity") || xmlpath.endsWith("cac:InvoiceLine/cac:Price/cbc:BaseQuantity")
            || xmlpath.endsWith("cac:CreditNoteLine/cac:Price/cbc:BaseQuantity")){//UBL
            // Quantity the net price refers to.
            currentLineItem.tradeAgreement.netPrice.BasisQuantity = parseBigDecimal(xmlpath, value);
        }

        if (xmlpath.contains("ram:NetPriceProductTradePrice/ram:BasisQuantity[@unitCode") || xmlpath.contains("Line/cac:Price/cbc:BaseQuantity[@unitCode")){
            // Unit from the qualified path; only applies to the gross price if it was created
            // earlier for this line.
            currentLineItem.tradeAgreement.netPrice.setBasisQuantityUnit(cur);
            if (currentInvoiceSyntax.startsWith("UBL") && currentLineItem.tradeAgreement.grossPrice != null){// UBL: gross price takes over the net price unit
                currentLineItem.tradeAgreement.grossPrice.setBasisQuantityUnit(currentLineItem.tradeAgreement.netPrice.getBasisQuantityUnit());
            }
        }

        if (xmlpath.contains("ram:GrossPriceProductTradePrice/ram:BasisQuantity[@unitCode")){
            // CII gross price unit of its own.
            currentLineItem.tradeAgreement.grossPrice.setBasisQuantityUnit(cur);
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeDelivery/ram:BilledQuantity") || xmlpath.endsWith("SpecifiedLineTradeDelivery/ram:BilledQuantity")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cbc:InvoicedQuantity") || xmlpath.endsWith("cac:CreditNoteLine/cbc:CreditedQuantity")){//UBL
            // Invoiced or credited quantity of the line.
            currentLineItem.tradeDelivery.setBilledQuantity(parseBigDecimal(xmlpath, value));
        }

        if (xmlpath.contains("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeDelivery/ram:BilledQuantity[@unitCode") || xmlpath.contains("SpecifiedLineTradeDelivery/ram:BilledQuantity[@unitCode")//Cross
            || xmlpath.contains("cac:InvoiceLine/cbc:InvoicedQuantity[@unitCode") || xmlpath.contains("cac:CreditNoteLine/cbc:CreditedQuantity[@unitCode")){//UBL
            // Unit of the billed quantity, three characters as taken above.
            currentLineItem.tradeDelivery.BilledQuantityUnit = cur;
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:CalculatedAmount")){
            currentLineItem.tradeSettlement.applicableTradeTax.get(currentLineItem.tradeSettlement.applicableTradeTax.size() - 1).setCalculatedAmount(parseBigDecimal(xmlpath, value));
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:TypeCode") || xmlpath.endsWith("SpecifiedLineTradeSettlement/ram:ApplicableTradeTax/ram:TypeCode")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cac:Item/cac:ClassifiedTaxCategory/cac:TaxScheme/cbc:ID") || xmlpath.endsWith("cac:CreditNoteLine/cac:Item/cac:ClassifiedTaxCategory/cac:TaxScheme/cbc:ID")){//UBL
            // Type of the last line tax entry.
            currentLineItem.tradeSettlement.applicableTradeTax.get(currentLineItem.tradeSettlement.applicableTradeTax.size() - 1).Type = value;
        }

        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode") || xmlpath.endsWith("SpecifiedLineTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cac:Item/cac:ClassifiedTaxCategory/cbc:ID") || xmlpath.endsWith("cac:CreditNoteLine/cac:Item/cac:ClassifiedTaxCategory/cbc:ID")){//UBL
            // Category of the last line tax entry.
            currentLineItem.tradeSettlement.applicableTradeTax.get(currentLineItem.tradeSettlement.applicableTradeTax.size() - 1).setLineCategory(value);
        }
        
        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:ApplicablePercent") || xmlpath.endsWith("SpecifiedLineTradeSettlement/ram:ApplicableTradeTax/ram:RateApplicablePercent")//Cross
            || xmlpath.endsWith("cac:InvoiceLine/cac:Item/cac:ClassifiedTaxCategory/cbc:Percent") || xmlpath.endsWith("cac:CreditNoteLine/cac:Item/cac:ClassifiedTaxCategory/cbc:Percent")){//UBL
            currentLineItem.tradeSettlement.applicableTradeTax.get(currentLineItem.tradeSettlement.applicableTradeTax.size() - 1).ApplicablePercent = parseBigDecimal(xmlpath, value);
            // Marks the rate as present, so a rate of 0 can be told apart from a missing one.
            currentLineItem.tradeSettlement.applicableTradeTax.get(currentLineItem.tradeSettlement.applicableTradeTax.size() - 1).ApplicablePercentIsSet = true;

        }

        if (xmlpath.endsWith("ram:SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator") || xmlpath.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:ChargeIndicator")//Cross//UBL
            || xmlpath.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:ChargeIndicator")){//UBL
            // Same true/"1" rule as at document level.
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
            // Line total of the current line item.
            currentLineItem.tradeSettlement.summation.LineTotalAmount = parseBigDecimal(xmlpath, value);
        }

        if (xmlpath.endsWith("cac:InvoiceLine")){//UBL
            // Per-level sums restart when text directly inside an InvoiceLine is processed, before
            // its children's amounts.
            currentLineItem.tradeSettlement.summation.LevelledLineTotalAmount.clear();
            currentLineItem.tradeSettlement.summation.lastLevelledLineTotalAmount.clear();
        }
        if (xmlpath.endsWith("Line/cbc:LineExtensionAmount")){//UBL: line amounts summed per nesting level
            HashMap<Integer, BigDecimal> LevelledLineTotalAmount = currentLineItem.tradeSettlement.summation.LevelledLineTotalAmount;
            HashMap<Integer, BigDecimal> lastLevelledLineTotalAmount = currentLineItem.tradeSettlement.summation.lastLevelledLineTotalAmount;
            HashMap<Integer, Boolean> hasSiblingLevelledLineTotalAmount = currentLineItem.tradeSettlement.summation.hasSiblingLevelledLineTotalAmount;

            BigDecimal lineExtAmount = parseBigDecimal(xmlpath, value);

            // Level from the path, as GetLineItemLevel computes it.
            int level = currentLineItem.tradeSettlement.summation.GetLineItemLevel(xmlpath);// Die aktuelle Ebene ermitteln
            currentLineItem.tradeSettlement.summation.currentLevel = level;

            boolean HasSibling = lastLevelledLineTotalAmount.containsKey(level);
            hasSiblingLevelledLineTotalAmount.put(level, HasSibling);

            LevelledLineTotalAmount.put(level, LevelledLineTotalAmount.getOrDefault(level, BigDecimal.ZERO).add(lineExtAmount));// (LineExtensionAmount)

            lastLevelledLineTotalAmount.put(level, lineExtAmount);
        }

        if (xmlpath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:SpecifiedSupplyChainTradeSettlement/ram:SpecifiedTradeSettlementMonetarySummation/ram:TotalAllowanceChargeAmount")){
            // CrossIndustryDocument line allowance total.
            currentLineItem.tradeSettlement.summation.setTotalAllowanceChargeAmount(parseBigDecimal(xmlpath, value));
        }
    }

    /**
     * Reports the lists when the settlement is invalid or any list is not empty; rule ids go to
     * statistics.
     */
    private void CheckDocumentCalculation(ArrayList<String> messages, ArrayList<String> warnings, ArrayList<String> information, ArrayList<String> ruleIds)
    {
        // No settlement was created, e.g. a CrossIndustryDocument without a settlement element.
        if (currentDocumentLevelSettlement == null){return;}
        
        if (!currentDocumentLevelSettlement.isValid(messages, warnings, information, ruleIds) || messages.size() > 0 || warnings.size() > 0 || information.size() > 0){
            for (String msg : messages){
                // Document-level messages carry neither location nor path.
                addXMLError2Report(ErrorNumberCodes.Calculation_Error, null, "", msg, "", "", 0, null);
            }

            for (String msg : warnings){
                addXMLWarning2Report(ErrorNumberCodes.Calculation_Error, null, "", msg, "", "", 0, null);
            }

            for (String msg : information){
                addXMLInformation2Report(ErrorNumberCodes.Calculation_Error, null, "", msg, "", "", 0, null);
            }
            
            // Rule ids counted under the check profile name.
            Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName(), ruleIds);
        }
    }

    /**
     * Validates the line just ended with fresh lists; messages point at the line's end path and
     * location.
     */
    private void CalculateCurrentLineItem(Location loc, String xmlPath)
    {
        // Guard for documents where no line object exists.
        if (currentLineItem == null) {return;}

        ArrayList<String> messages = new ArrayList<>();
        ArrayList<String> warnings = new ArrayList<>();
        ArrayList<String> ruleIds = new ArrayList<>();
        
        // Messages are reported only when isValid returns false.
        if (!currentLineItem.isValid(messages, warnings, currentInvoiceStandardProfile, ruleIds, currentInvoiceStandardURI))
        {
            for (String msg : messages){
                addXMLError2Report(ErrorNumberCodes.Calculation_Error, loc, xmlPath, msg, "", "", 0, null);
            }

            for (String msg : warnings){
                addXMLWarning2Report(ErrorNumberCodes.Calculation_Error, loc, xmlPath, msg, "", "", 0, null);
            }
            
            Helpers_Statistics.AddCountStatistic(appliedConfiguration.getCheckProfileName(), ruleIds);
        }
    }

    private boolean checkCurrentProfile(String profile)
    {
        // Exact string match against the values given to addProfile.
        return profiles2CheckList.contains(profile);
    }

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
		// Each rule is keyed by path suffixes of CII, CrossIndustryDocument and UBL; the checks
		// are independent, so one path may trigger several rules.
		if( path.endsWith("rsm:ExchangedDocument/ram:ID") 
				|| 
			path.endsWith("Invoice/cbc:ID") 
				|| 
			path.endsWith("CreditNote/cbc:ID") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-02"), 
					"", "", 0, "BR-02");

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
		
		// Any path ending in InvoiceCurrencyCode, in any namespace.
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
		
		// "Line/cbc:ID" covers invoice lines, credit note lines and sub lines.
		if( path.endsWith("ram:AssociatedDocumentLineDocument/ram:LineID") 
				|| 
			path.endsWith("Line/cbc:ID") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-21"), 
					"", "", 0, "BR-21");
				
		// Any path ending in BilledQuantity, also CrossIndustryDocument line paths.
		if( path.endsWith("ram:BilledQuantity") 
				|| 
			path.endsWith("cac:InvoiceLine/cbc:InvoicedQuantity") 
				|| 
			path.endsWith("cac:CreditNoteLine/cbc:CreditedQuantity") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-22"), 
					"", "", 0, "BR-22");
		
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
		
		// Document-level allowance or charge amounts; the indicator selects the rule below.
		boolean pathFragment = (
				path.endsWith("ApplicableHeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount") 
				|| 
				path.endsWith("ApplicableSupplyChainTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount") 
				|| 
				path.endsWith("Invoice/cac:AllowanceCharge/cbc:Amount") 
				|| 
				path.endsWith("CreditNote/cac:AllowanceCharge/cbc:Amount") );
		// lastIndicatorValue must already hold the indicator of the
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

		// Line-level allowances: false selects BR-41 and BR-42, true BR-43 and BR-44.
		pathFragment = (
				path.endsWith("SpecifiedLineTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ActualAmount") 
				|| 
				path.endsWith("cac:InvoiceLine/cac:AllowanceCharge/cbc:Amount") 
				|| 
				path.endsWith("cac:CreditNoteLine/cac:AllowanceCharge/cbc:Amount") );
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

		// An empty tax rate only sets taxRateMissing; mergeHeaderTaxBlock reports BR-48 for a VAT
		// block at its end.
		if( path.endsWith("ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax/ram:RateApplicablePercent") 
				||
			path.endsWith("ApplicableSupplyChainTradeSettlement/ram:ApplicableTradeTax/ram:ApplicablePercent") 
				|| 
			path.endsWith("TaxSubtotal/cac:TaxCategory/cbc:Percent") )
			taxRateMissing = true;
		
		// "Means/ram:TypeCode" covers the payment means code of both CII variants.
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
			path.endsWith("PayeePartyCreditorFinancialAccount/ram:IBANID") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-61"), 
					"", "", 0, "BR-61");

		// Line tax category of UBL and CII.
		if( path.endsWith("cac:ClassifiedTaxCategory/cbc:ID") 
				||
			path.endsWith("SpecifiedLineTradeSettlement/ram:ApplicableTradeTax/ram:CategoryCode") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, path, 
					Helpers_Internals.RESOURCES.getString("BR-CO-04"),
					"", "", 0, "BR-CO-04");

		// Any element ending in "Reason" gets this warning, in addition to the specific rules
		// above for allowance reasons.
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
		// Like BR-DE-03 above, BR-DE-04 to BR-DE-09 are warnings when the value is empty.
		if( currentInvoiceStandardURI.contains("xrechnung")  
				&& 
			(path.endsWith("ram:SellerTradeParty/ram:PostalTradeAddress/ram:PostcodeCode")
					||
			path.endsWith("SupplierParty/cac:Party/cac:PostalAddress/cbc:PostalZone")) )
			addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, (path), 
					Helpers_Internals.RESOURCES.getString("BR-DE-04"), 
					"", "", 0, "BR-DE-04");
		// BR-DE-05 is checked for UBL paths only.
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
		// BuyerReference empty is an error for any xrechnung URI, not a warning.
		if( currentInvoiceStandardURI.contains("xrechnung") 
				&& path.endsWith("BuyerReference") )
			addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, 
					currLoc, (path), 
					Helpers_Internals.RESOURCES.getString("BR-DE-15"), 
					"", "", 0, "BR-DE-15");
	}
	
	/*
	 * Logical checks run when an element starts: sets flags on logicCheck for the elements seen
	 * and reports BR-56 when a tax representative ID appears before the tax representative's company ID was set.
	 */
	private void doLogicalTestStartElements(String path, Location location, String elementName) {
		// Any path inside a UBL TaxSubtotal marks the VAT breakdown as present for BR-CO-18.
		if (path.endsWith("HeaderTradeSettlement/ram:ApplicableTradeTax") || path.contains("cac:TaxSubtotal")) {
			logicCheck.VATbreakdownSet = true;
		}
		//Header allowances/charges: reset and track reason code / reason text
		if (path.endsWith("AppliedTradeAllowanceCharge")
		 || path.endsWith("HeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge")
		 || path.endsWith("Invoice/cac:AllowanceCharge")
		 || path.endsWith("CreditNote/cac:AllowanceCharge")) {
			// Reset at each header allowance or charge, and also at price allowances through
			// AppliedTradeAllowanceCharge, so doLogicalTestBlock sees the flags of the current
			// one.
			logicCheck.ReasonCodeSet = false;
			logicCheck.ReasonTextSet = false;
		}
		if (path.endsWith("AppliedTradeAllowanceCharge/ram:ReasonCode")
		 || path.endsWith("HeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge/ram:ReasonCode")
		 || path.endsWith("Invoice/cac:AllowanceCharge/cbc:AllowanceChargeReasonCode")
		 || path.endsWith("CreditNote/cac:AllowanceCharge/cbc:AllowanceChargeReasonCode")) {
			// Set when the element starts, so an empty reason code still counts as present.
			logicCheck.ReasonCodeSet = true;
		}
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
			// Line flags restart at each line allowance or charge.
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
			// Any path ending in TradeTax resets the exemption flags: header, line and allowance
			// taxes alike.
			logicCheck.ExemptionReasonCodeSet = false;
			logicCheck.ExemptionReasonTextSet = false;
		}
		if (path.endsWith("TradeTax/ram:ExemptionReason")
		 || path.endsWith("TaxExemptionReason")) {
			// Set at the start, so an empty reason text counts as present here.
			logicCheck.ExemptionReasonTextSet = true;
		}
		if (path.endsWith("TradeTax/ram:ExemptionReasonCode")
		 || path.endsWith("TaxExemptionReasonCode")) {
			logicCheck.ExemptionReasonCodeSet = true;
		}
		if (path.endsWith("CreditorReferenceID")
		 || ("SEPA".equals(lastSchemeID) 
		    && (path.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyIdentification/cbc:ID")
		     || path.endsWith("cac:PayeeParty/cac:PartyIdentification/cbc:ID")))) {
			// The payment-related flags below are set here and, but for IsProprietarySet, never
			// cleared, so they stay true for the rest of the document.
			logicCheck.IsCreditorReferenceIDSet=true;
		}
		if (path.endsWith("DirectDebitMandateID")
		 || path.endsWith("cac:PaymentMeans/cac:PaymentMandate/cbc:ID")) {
			// Stays true for the rest of the document.
			logicCheck.IsDirectDebitMandateIDSet=true;
		}
		if (( path.endsWith("cac:CardAccount/cbc:PrimaryAccountNumberID")
	     ||   path.endsWith("ApplicableTradeSettlementFinancialCard"))) {
			// Card presence for the xrechnung payment rules.
			logicCheck.IsFinancialCardSet = true;
		}
		if (path.endsWith("PayerPartyDebtorFinancialAccount/ram:ProprietaryID")) {
			// Only a payment means code in the reset list clears it again.
			logicCheck.IsProprietarySet	= true;
		}
		if (path.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PartyTaxScheme/cbc:CompanyID")) {
			// Buyer VAT id seen in UBL.
			logicCheck.USTIdBuyerSet 	= true;
		}
		if (path.endsWith("SellerTradeParty/ram:SpecifiedLegalOrganization/ram:ID/@schemeID")) {
			// An attribute path, so this fires only for the schemeID attribute call.
			logicCheck.SellerLegalSchemeIDSet = true;
		}
		if (path.endsWith("cac:TaxRepresentativeParty/cac:PartyTaxScheme/cbc:CompanyID")) {
			// Tax representative VAT id seen in UBL.
			logicCheck.USTIdSellerTaxSet 		= true;
		}
		if (path.endsWith("BuyerTradeParty/ram:SpecifiedLegalOrganization/ram:ID")
		 || path.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PartyLegalEntity/cbc:CompanyID")) {
			// Buyer legal id for the AE and K rules and CIUS-RO.
			logicCheck.BuyerLegalIDSet 			= true;
		}
		//Billing period on header and line level
		if (path.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod")
		 || path.endsWith("Invoice/cac:InvoicePeriod")
		 || path.endsWith("CreditNote/cac:InvoicePeriod")) {
			// Header period present, for BR-CO-19.
			logicCheck.HeaderBillingPeriodPresent 	= true;
		}
		if (path.endsWith("SpecifiedLineTradeSettlement/ram:BillingSpecifiedPeriod")
		 || path.endsWith("cac:InvoiceLine/cac:InvoicePeriod")
		 || path.endsWith("cac:CreditNoteLine/cac:InvoicePeriod")) {
			// Line period present; InitCalculation clears it at each new line.
			logicCheck.LineBillingPeriodPresent 	= true;
		}
		//BR-56
		if (!(logicCheck.USTIdSellerTaxSet) 
			&& 
		    (path.endsWith("cac:TaxRepresentativeParty/cac:PartyTaxScheme/cbc:CompanyID")
			 || path.endsWith("SellerTaxRepresentativeTradeParty/ram:SpecifiedTaxRegistration/ram:ID"))) {
			// The element's own attributes are processed before this method, so a CII ID with
			// schemeID "VA" has already set the flag; an ID without that scheme is reported.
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

    private HashMap<String, ArrayList<Helpers_XMLElementCount>> CopyECM(
            HashMap<String, ArrayList<Helpers_XMLElementCount>> origin) {
        // Deep copy: each count rule is copied, so per-run counts stay out of the configured map.
        HashMap<String, ArrayList<Helpers_XMLElementCount>> currentECM = new HashMap<>(origin.size());
        for (Map.Entry<String, ArrayList<Helpers_XMLElementCount>> entry : origin.entrySet()) {
            ArrayList<Helpers_XMLElementCount> countList = entry.getValue();
            ArrayList<Helpers_XMLElementCount> currentCountList = new ArrayList<>(countList.size());
            for (Helpers_XMLElementCount elementTemp : countList) {
                // The copy constructor is called with false for every rule.
                currentCountList.add(new Helpers_XMLElementCount(elementTemp, false));
            }
            currentECM.put(entry.getKey(), currentCountList);
        }
        return currentECM;
    }

    private HashMap<String, String> CopyUST14(HashMap<String, String> origin) {
        // Shallow copy of path to code; keys and values are immutable strings.
        return new HashMap<>(origin);
    }

    /**
     * Resets the counts of this path, then appends each counted child name and recurses, restoring
     * the length before each append. "/a" with child "b" resets "/a" and then "/a/b".
     */
    private void ResetCounterCurrentXPath(HashMap<String, ArrayList<Helpers_XMLElementCount>> ECM, StringBuilder currentXPath) {
        ArrayList<Helpers_XMLElementCount> countList = ECM.get(currentXPath.toString());
        if (countList == null) {
            return;
        }
        int currentlen = currentXPath.length();
        for (Helpers_XMLElementCount elementTemp : countList) {
            elementTemp.resetCount();
            // Cuts back to the parent before appending the next child.
            currentXPath.setLength(currentlen);
            currentXPath.append("/").append(elementTemp.getName());
            ResetCounterCurrentXPath(ECM, currentXPath);
        }
    }

    /**
     * -2 for unknown paths, -1 for paths without tests, -3 for tests without a Schema_Check row,
     * otherwise the 1-based Schema_Check number.
     */
    private int getOrdinalForPath(String currentXPath) {
        if (!testMap.containsKey(currentXPath)) {
            return -2;
        }

        ArrayList<Helpers_XMLTest> list = testMap.get(currentXPath);
        if (list.isEmpty()) {
            return -1;
        }

        for (Helpers_XMLTest test : list) {
            if (test.getType() == configuration_XMLTypeCode.Schema_Check) {
                return test.getOrdinal();
            }
        }
        return -3;
    }

    private void doLogicalTest(String currentXPath, String currentElementValue, Location eventLocation, String elementQName) {

        if (currentXPath.endsWith("ExchangedDocument/ram:IssueDateTime/udt:DateTimeString")) {
            // SetDate signals failure through DateError; the message then prints whatever date it
            // returned.
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.IssueDateTime = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "IssueDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.IssueDateTime.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
            // The issue date is the default basis for discount and penalty due-date checks.
            logicCheck.BasisDateDiscount = logicCheck.IssueDateTime;
            logicCheck.BasisDatePenalty = logicCheck.IssueDateTime;
        }
        if (currentXPath.endsWith("ExchangedDocument/ram:IssueDateTime/udt:DateTimeString/@format")) {
            // The format stays set for following CII dates until another @format arrives.
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("CreditNote/cbc:IssueDate") || currentXPath.endsWith("Invoice/cbc:IssueDate")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.tempFormat = "xml";
            logicCheck.DateError = false;
            logicCheck.IssueDateTime = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "IssueDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.IssueDateTime.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
            logicCheck.BasisDateDiscount = logicCheck.IssueDateTime;  //default if no BasisDate specified
            logicCheck.BasisDatePenalty = logicCheck.IssueDateTime;
        }
        if (currentXPath.endsWith("BuyerTradeParty/ram:PostalTradeAddress/ram:CountryID")
            || currentXPath.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PostalAddress/cac:Country/cbc:IdentificationCode")) {
            // Addresses are kept for the CIUS-RO checks in CheckGlobalLogicals.
            logicCheck.BuyerCountryCode = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:PostalTradeAddress/ram:CountryID")
            || currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PostalAddress/cac:Country/cbc:IdentificationCode")) {
            logicCheck.SellerCountryCode = currentElementValue;
        }
        if (currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PostalAddress/cbc:CountrySubentity")
            || currentXPath.endsWith("ram:SellerTradeParty/ram:PostalTradeAddress/ram:CountrySubDivisionName")) {
            logicCheck.SellerCountrySubentity = currentElementValue;
        }
        if (currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PostalAddress/cbc:CityName")
            || currentXPath.endsWith("ram:SellerTradeParty/ram:PostalTradeAddress/ram:CityName")) {
            logicCheck.SellerCityName = currentElementValue;
        }
        if (currentXPath.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PostalAddress/cbc:CountrySubentity")
            || currentXPath.endsWith("ram:BuyerTradeParty/ram:PostalTradeAddress/ram:CountrySubDivisionName")) {
            logicCheck.BuyerCountrySubentity = currentElementValue;
        }
        if (currentXPath.endsWith("cac:AccountingCustomerParty/cac:Party/cac:PostalAddress/cbc:CityName")
            || currentXPath.endsWith("ram:BuyerTradeParty/ram:PostalTradeAddress/ram:CityName")) {
            logicCheck.BuyerCityName = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTaxRepresentativeTradeParty/ram:PostalTradeAddress/ram:CountryID")
            || currentXPath.endsWith("cac:TaxRepresentativeParty/cac:PostalAddress/cac:Country/cbc:IdentificationCode")) {
            logicCheck.TaxRepCountryCode = currentElementValue;
        }
        if (currentXPath.endsWith("cac:TaxRepresentativeParty/cac:PostalAddress/cbc:CountrySubentity")
            || currentXPath.endsWith("SellerTaxRepresentativeTradeParty/ram:PostalTradeAddress/ram:CountrySubDivisionName")) {
            logicCheck.TaxRepCountrySubentity = currentElementValue;
        }
        if (currentXPath.endsWith("cac:TaxRepresentativeParty/cac:PostalAddress/cbc:CityName")
            || currentXPath.endsWith("SellerTaxRepresentativeTradeParty/ram:PostalTradeAddress/ram:CityName")) {
            logicCheck.TaxRepCityName = currentElementValue;
        }
        if (currentXPath.endsWith("ShipToTradeParty/ram:PostalTradeAddress/ram:CountryID")
            || currentXPath.endsWith("cac:DeliveryLocation/cac:Address/cac:Country/cbc:IdentificationCode")) {
            logicCheck.DeliverCountryCode = currentElementValue;
        }
        if (currentXPath.endsWith("cac:DeliveryLocation/cac:Address/cbc:CountrySubentity")
            || currentXPath.endsWith("ShipToTradeParty/ram:PostalTradeAddress/ram:CountrySubDivisionName")) {
            logicCheck.DeliverCountrySubentity = currentElementValue;
        }
        if (currentXPath.endsWith("cac:DeliveryLocation/cac:Address/cbc:CityName")
            || currentXPath.endsWith("ShipToTradeParty/ram:PostalTradeAddress/ram:CityName")) {
            logicCheck.DeliverCityName = currentElementValue;
        }
        if (currentXPath.endsWith("cac:Delivery/cac:DeliveryLocation/cac:Address/cac:Country/cbc:IdentificationCode")
            || currentXPath.endsWith("ShipToTradeParty/ram:PostalTradeAddress/ram:CountryID")) {
            // Delivery country for BR-IC-12.
            logicCheck.ShipToCountry = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:ID")
            || currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyIdentification/cbc:ID")) {
            // Seller identifiers for BR-CO-26 and BR-17.
            logicCheck.seller.ID = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:GlobalID")) {
            logicCheck.seller.GlobalID = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:Name")
            || currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyLegalEntity/cbc:RegistrationName")) {
            logicCheck.seller.Name = currentElementValue;
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:SpecifiedLegalOrganization/ram:ID")
            || currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyLegalEntity/cbc:CompanyID")) {
            logicCheck.seller.LegalID = currentElementValue;
        }
        if (currentXPath.endsWith("PayeeTradeParty/ram:ID")
            || currentXPath.endsWith("cac:PayeeParty/cac:PartyIdentification/cbc:ID")) {
            // Payee data compared with the seller for BR-17.
            logicCheck.payee.ID = currentElementValue;
        }
        if (currentXPath.endsWith("PayeeTradeParty/ram:Name")
            || currentXPath.endsWith("cac:PayeeParty/cac:PartyName/cbc:Name")) {
            logicCheck.payee.Name = currentElementValue;
        }
        if (currentXPath.endsWith("PayeeTradeParty/ram:SpecifiedLegalOrganization/ram:ID")
            || currentXPath.endsWith("cac:PayeeParty/cac:PartyLegalEntity/cbc:CompanyID")) {
            logicCheck.payee.LegalID = currentElementValue;
        }
        //store the header delivery date for later checks on line item level
        if (currentXPath.endsWith("HeaderTradeDelivery/ram:ActualDeliverySupplyChainEvent/ram:OccurrenceDateTime/udt:DateTimeString")
            || currentXPath.endsWith("ApplicableSupplyChainTradeDelivery/ram:ActualDeliverySupplyChainEvent/ram:OccurrenceDateTime/udt:DateTimeString")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            // Header delivery date, compared later with line delivery dates.
            logicCheck.LeistungsdatumKopf = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "ActualDeliveryDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.LeistungsdatumKopf.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        if (currentXPath.endsWith("ram:ActualDeliverySupplyChainEvent/ram:OccurrenceDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        //UBL
        if (currentXPath.endsWith("cbc:ActualDeliveryDate")) {
            // UBL dates always use the "xml" format.
            logicCheck.tempFormat = "xml";
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.LeistungsdatumKopf = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "ActualDeliveryDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.LeistungsdatumKopf.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        if (currentXPath.endsWith("ExchangedDocument/ram:TypeCode")
            || currentXPath.endsWith("InvoiceTypeCode")
            || currentXPath.endsWith("CreditNoteTypeCode")) {
            // Invoice type for the type-code rules in CheckGlobalLogicals.
            logicCheck.InvoiceType = currentElementValue;
        }
        if (currentXPath.endsWith("InvoiceReferencedDocument/ram:IssuerAssignedID")
            || currentXPath.endsWith("InvoiceDocumentReference/cbc:ID")) {
            logicCheck.PrecedingInvoiceID = currentElementValue;
        }
        //negative prices are reported as errors
        if (currentXPath.endsWith("ram:NetPriceProductTradePrice/ram:ChargeAmount")
            || currentXPath.endsWith("Price/cbc:PriceAmount")) {
            // A negative net price is detected by a leading "-" in the text.
            if (currentElementValue.startsWith("-")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-27") + Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_NEGATIVE_PRICE"), "", "", 0, "BR-27");
            }
        }
        if (currentXPath.endsWith("ram:GrossPriceProductTradePrice/ram:ChargeAmount")
            || currentXPath.endsWith("Price/cac:AllowanceCharge/cbc:BaseAmount")) {
            if (currentElementValue.startsWith("-")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-28") + Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_NEGATIVE_PRICE"), "", "", 0, "BR-28");
            }
        }
        if (currentXPath.endsWith("TradeTax/ram:ExemptionReasonCode")
            || currentXPath.endsWith("TaxExemptionReasonCode")) {
            logicCheck.ExemptionReasonCodeSet = true;
            // The code is kept for CEF-VATEX-1 in doLogicalTestBlock.
            logicCheck.LastExemptionReasonCode = currentElementValue;
        }
        if (currentXPath.endsWith("ram:SpecifiedTradeSettlementPaymentMeans/ram:TypeCode")
            || currentXPath.endsWith("cac:PaymentMeans/cbc:PaymentMeansCode")) {
            // A second payment means code for CII outside extended and xrechnung: BR-ZF-01 unless
            // it equals the first and is found in "30,58" as a substring. First "58" then "58"
            // passes; first "58" then "30" is reported.
            if (("CrossIndustryInvoice".equals(currentInvoiceSyntax))
                && (!currentInvoiceStandardURI.contains("extended"))
                && (!currentInvoiceStandardURI.contains("xrechnung"))
                && (!"".equals(logicCheck.PaymentType))
                && ((!"30,58".contains(currentElementValue)) || (!currentElementValue.equals(logicCheck.PaymentType)))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-ZF-01"), "", "", 0, "BR-ZF-01");
            }
            // Any second, different code outside extended and xrechnung.
            if ((!"".equals(logicCheck.PaymentType))
                && (!currentElementValue.equals(logicCheck.PaymentType))
                && (!currentInvoiceStandardURI.contains("extended"))
                && (!currentInvoiceStandardURI.contains("xrechnung"))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-BR-BG-16"), "", "", 0, "VD-BR-BG-16");
            }
            // The last code wins for the global payment rules.
            logicCheck.PaymentType = currentElementValue;
            // For these codes the account flags restart, so only accounts read after the last such
            // code count.
            if ("30,58,31,59".contains(currentElementValue)) {
                //reset flags
                logicCheck.IsIBANCreditorSet = false;
                logicCheck.IsIBANDebitorSet = false;
                logicCheck.IsProprietarySet = false;
            }
        }
        if (currentXPath.endsWith("ram:SpecifiedTradeSettlementPaymentMeans/ram:Information")
            || currentXPath.endsWith("cac:PaymentMeans/cbc:PaymentMeansCode/@name")) {
            // A second, different payment means text outside extended and xrechnung.
            if ((!"".equals(logicCheck.PaymentInfo))
                && (!currentElementValue.equals(logicCheck.PaymentInfo))
                && (!currentInvoiceStandardURI.contains("extended"))
                && (!currentInvoiceStandardURI.contains("xrechnung"))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-BR-BG-16"), "", "", 0, "VD-BR-BG-16");
            }
            logicCheck.PaymentInfo = currentElementValue;
        }
        if (currentXPath.endsWith("cac:PaymentMeans/cbc:PaymentID")
            || currentXPath.endsWith("ram:PaymentReference")) {
            // A second, different remittance text outside extended and xrechnung.
            if ((!"".equals(logicCheck.RemittanceInfo))
                && (!currentElementValue.equals(logicCheck.RemittanceInfo))
                && (!currentInvoiceStandardURI.contains("extended"))
                && (!currentInvoiceStandardURI.contains("xrechnung"))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-BR-BG-16"), "", "", 0, "VD-BR-BG-16");
            }
            logicCheck.RemittanceInfo = currentElementValue;
        }
        if (currentXPath.endsWith("ram:SpecifiedTradeSettlementMonetarySummation/ram:GrandTotalAmount")
            || currentXPath.endsWith("TaxInclusiveAmount")) {
            if (currentElementValue.startsWith("-")) {
                // Read when the payable amount arrives, so the grand total must come first.
                logicCheck.TotalAmountIsNegative = true;
            }
        }
        if (currentXPath.endsWith("PayeePartyCreditorFinancialAccount/ram:IBANID")
            && (currentInvoiceSyntax.equals("CrossIndustryDocument"))) {
            // CrossIndustryDocument creditor IBAN: error when the IBAN check fails.
            logicCheck.IsIBANCreditorSet = true;
            if (!Helpers_IBAN.checkIBAN(currentElementValue)) {
                logicCheck.IsIBANValid = false;
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-INVALID_IBAN"), "", "", 0, "VD-INVALID_IBAN");
            }
        }
        if (currentXPath.endsWith("PayerPartyDebtorFinancialAccount/ram:IBANID")
            || currentXPath.endsWith("cac:PaymentMeans/cac:PaymentMandate/cac:PayerFinancialAccount/cbc:ID")) {
            logicCheck.IsIBANDebitorSet = true;
            logicCheck.IsPayerPartyDebtorFinancialAccountSet = true;
            if (!Helpers_IBAN.checkIBAN(currentElementValue)) {
                logicCheck.IsIBANValid = false;
                // A bad debtor IBAN is an error for xrechnung, a warning otherwise.
                if (currentInvoiceStandardURI.contains("xrechnung")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-INVALID_IBAN"), "", "", 0, "VD-INVALID_IBAN");
                } else {
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-INVALID_IBAN"), "", "", 0, "VD-INVALID_IBAN");
                }
            }
        }
        if (currentXPath.endsWith("PayeePartyCreditorFinancialAccount/ram:IBANID")
            || currentXPath.endsWith("cac:PaymentMeans/cac:PayeeFinancialAccount/cbc:ID")) {
            logicCheck.IsIBANCreditorSet = true;
            logicCheck.IsPayeePartyCreditorFinancialAccountSet = true;
            if (!Helpers_IBAN.checkIBAN(currentElementValue)) {
                logicCheck.IsIBANValid = false;
                // A bad creditor IBAN is an error for xrechnung, a warning otherwise.
                if (currentInvoiceStandardURI.contains("xrechnung")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-INVALID_IBAN"), "", "", 0, "VD-INVALID_IBAN");
                } else {
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-INVALID_IBAN"), "", "", 0, "VD-INVALID_IBAN");
                }
            }
        }
        // negative payable amount
        if (currentXPath.endsWith("ram:SpecifiedTradeSettlementMonetarySummation/ram:DuePayableAmount")
                || currentXPath.endsWith("cbc:PayableAmount")) {
            if (currentElementValue.startsWith("-")) {
                // A negative payable with one of these codes while the grand total is not
                // negative: error for CrossIndustryDocument, warning otherwise.
                logicCheck.AmountPayableIsNegative = true;
                //report it, if payment type is 31, 42 or 58 and the total amount is not negative
                if (Arrays.asList("31", "42", "58").contains(logicCheck.PaymentType)
                        && (!logicCheck.TotalAmountIsNegative)) {
                    if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-ZF1-BUSINESS_RULE_NEGATIVE_DUE"), "", "", 0, "VD-ZF1-BUSINESS_RULE_NEGATIVE_DUE");
                    } else {
                        addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("VD-ZF1-BUSINESS_RULE_NEGATIVE_DUE"), "", "", 0, "VD-ZF1-BUSINESS_RULE_NEGATIVE_DUE");
                    }
                }
            }
        }
        if (currentXPath.endsWith("BuyerTradeParty/ram:SpecifiedTaxRegistration/ram:ID/@schemeID")) {
            if (currentElementValue.equals("VA")) {
                // Scheme "VA" counts as buyer VAT id.
                logicCheck.USTIdBuyerSet = true;
            }
        }
        if (currentXPath.endsWith("SellerTradeParty/ram:SpecifiedTaxRegistration/ram:ID/@schemeID")) {
            if ("VA".equals(currentElementValue)) {
                // Scheme "VA" counts as seller VAT id, "FC" as local tax id.
                logicCheck.USTIdSellerSet = true;
            }
            if ("FC".equals(currentElementValue)) {
                logicCheck.SellerLocalTaxBT32Set = true;
            }
        }
        if (currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyTaxScheme/cbc:CompanyID")) {
            // Stays true, so every later seller tax scheme ID is evaluated.
            logicCheck.SellerTaxIDSet = true;
        }
        if (currentXPath.endsWith("cac:AccountingSupplierParty/cac:Party/cac:PartyTaxScheme/cac:TaxScheme/cbc:ID")) {
            if (logicCheck.SellerTaxIDSet) {
                // "VAT" makes the CompanyID a VAT id; any other scheme makes it a local tax id.
                if (currentElementValue.equals("VAT")) {
                    logicCheck.USTIdSellerSet = true;
                } else {
                    logicCheck.SellerLocalTaxBT32Set = true;
                }
            }
        }
        if (currentXPath.endsWith("SellerTaxRepresentativeTradeParty/ram:SpecifiedTaxRegistration/ram:ID/@schemeID")) {
            if (currentElementValue.equals("VA")) {
                // Scheme "VA" counts as tax representative VAT id.
                logicCheck.USTIdSellerTaxSet = true;
            }
        }
        if (currentXPath.endsWith("TradeTax/ram:CategoryCode")
            || currentXPath.endsWith("TaxCategory/cbc:ID")) {
            // Category "AE" sets reverse charge, with line and allowance/charge flags by path and
            // last indicator; any other category sets HasOtherTax.
            if (currentElementValue.equals("AE")) {
                logicCheck.HasReverseCharge = true;
                if (currentXPath.contains("Line")) {
                    logicCheck.HasLineAE = true;
                }
                if (currentXPath.contains("AllowanceCharge")) {
                    if (lastIndicatorValue) {
                        logicCheck.HasChargeAE = true;
                    } else {
                        logicCheck.HasAllowanceAE = true;
                    }
                }
            } else {
                logicCheck.HasOtherTax = true;
            }
        }
        if (currentXPath.endsWith("InvoiceCurrencyCode")
            || currentXPath.endsWith("DocumentCurrencyCode")) {
            // Used by the currency, BR-05 and tax total checks.
            logicCheck.InvoiceCurrencyCode = currentElementValue;
        }
        if (currentXPath.endsWith("TaxCurrencyCode")) {
            // Tax currency for BR-53 and the currency checks.
            logicCheck.setTaxCurrencyCode(currentElementValue);
        }
        if (currentXPath.endsWith("ApplicableSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString/@format")
            || currentXPath.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("ApplicableSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString")
            || currentXPath.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString")
            || currentXPath.endsWith("Invoice/cac:InvoicePeriod/cbc:StartDate")
            || currentXPath.endsWith("CreditNote/cac:InvoicePeriod/cbc:StartDate")) {
            if (currentXPath.endsWith("cac:InvoicePeriod/cbc:StartDate")) {
                logicCheck.tempFormat = "xml";
            }
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.BillingPeriodStart = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            // Set even when the date fails to parse.
            logicCheck.BillingPeriodStartSet = true;
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "BillingPeriodStart",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.BillingPeriodStart.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        if (currentXPath.endsWith("ApplicableSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString/@format")
            || currentXPath.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("ApplicableSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString")
            || currentXPath.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString")
            || currentXPath.endsWith("Invoice/cac:InvoicePeriod/cbc:EndDate")
            || currentXPath.endsWith("CreditNote/cac:InvoicePeriod/cbc:EndDate")) {
            if (currentXPath.endsWith("cac:InvoicePeriod/cbc:EndDate")) {
                logicCheck.tempFormat = "xml";
            }
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            logicCheck.BillingPeriodEnd = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            // Set even when the date fails to parse.
            logicCheck.BillingPeriodEndSet = true;
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "BillingPeriodEnd",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.BillingPeriodEnd.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        if (currentXPath.endsWith("SpecifiedSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString/@format")
            || currentXPath.endsWith("SpecifiedLineTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("SpecifiedSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString/@format")
            || currentXPath.endsWith("SpecifiedLineTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("SpecifiedTradePaymentTerms/ram:DueDateDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("SpecifiedTradePaymentTerms/ram:DueDateDateTime/udt:DateTimeString")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            // CII due date, parsed with the last format read.
            logicCheck.DueDate = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "DueDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.DueDate.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        if (currentXPath.endsWith("DueDate")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            // Any path ending in DueDate; a bad UBL date sets DateError but no report is made
            // here.
            logicCheck.DueDate = logicCheck.SetDate(logicCheck.tempValue, "xml"); //UBL
        }
        if (currentXPath.endsWith("ApplicableTradePaymentPenaltyTerms/ram:BasisDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("ApplicableTradePaymentPenaltyTerms/ram:BasisDateTime/udt:DateTimeString")) {
            logicCheck.tempValue = currentElementValue;
            // Penalty basis date, replacing the issue date default.
            logicCheck.BasisDatePenalty = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
        }
        if (currentXPath.endsWith("ApplicableTradePaymentDiscountTerms/ram:BasisDateTime/udt:DateTimeString/@format")) {
            logicCheck.tempFormat = currentElementValue;
        }
        if (currentXPath.endsWith("ApplicableTradePaymentDiscountTerms/ram:BasisDateTime/udt:DateTimeString")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            // Discount basis date, replacing the issue date default.
            logicCheck.BasisDateDiscount = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "BasisDate for Discount",
                        new SimpleDateFormat("dd.MM.yyyy").format(logicCheck.BasisDateDiscount.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        if (currentXPath.endsWith("BasisPeriodMeasure/@unitCode")) {
            // Unit attribute of the payment period, read before its value.
            logicCheck.PeriodUnit = currentElementValue;
        }
        //registration note (REG) present
        if (currentXPath.endsWith("SubjectCode")) {
            if (currentElementValue.equals("REG")) { //ZUGFeRD
                // Three signals mark a registration note: subject code "REG", a note starting with
                // "#REG#", or a seller description or legal form.
                logicCheck.REGset = true;
            }
        }
        if (currentXPath.endsWith("Note")) {
            if (currentElementValue.startsWith("#REG#")) {
                logicCheck.REGset = true;
            }
        }
        if ((currentXPath.endsWith("SellerTradeParty/ram:Description") || currentXPath.endsWith("CompanyLegalForm"))) {
            logicCheck.REGset = true;//any description counts as REG
        }

        if (currentXPath.endsWith("ConversionRate")) {
            // Conversion rate parsed like amounts.
            logicCheck.ConversionRate = parseBigDecimal(currentXPath, currentElementValue);
        }
        if (currentInvoiceStandardURI.contains("xrechnung")
            && (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("2.0") >= 0)
            && (currentXPath.endsWith("filename"))) {
            // File names compared in lower case for xrechnung 2.0 and later: "A.pdf" after "a.PDF"
            // is BR-DE-22.
            if (logicCheck.AttachmentFilenames.contains(currentElementValue.toLowerCase())) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-DE-22"), "", "", 0, "BR-DE-22");
            } else {
                logicCheck.AttachmentFilenames.add(currentElementValue.toLowerCase());
            }
        }
        if (currentXPath.endsWith("currencyID")) {
            // Every currencyID attribute is recorded; CheckGlobalLogicals warns about those in a
            // wrong currency.
            Logichecks_Values.CurrencyLine currencyLine = new Logichecks_Values.CurrencyLine();
            currencyLine.currency = currentElementValue;
            currencyLine.elementName = elementQName;
            currencyLine.location = eventLocation;
            currencyLine.xPath = currentXPath;
            logicCheck.currencies.add(currencyLine);
        }

        if (currentXPath.endsWith("ReferencedDocument/ram:IssueDateTime")) {
            logicCheck.DateError = false;
            GregorianCalendar referenceDate = logicCheck.SetDate(currentElementValue);
            // Warns when the reference date lies after the issue date, and only while that profile
            // is being checked.
            if ((Helpers_Internals.compareDateWithoutTime(referenceDate, logicCheck.IssueDateTime) >= 0)
                && (Helpers_Internals.compareDateWithoutTime(referenceDate, logicCheck.IssueDateTime) != 0)
                && profiles2CheckList.contains(configuration_XMLProfileType.GS1.value())) {
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_DATE2LATE"),
                        dateFormat.format(referenceDate.getTime()), dateFormat.format(logicCheck.IssueDateTime.getTime())), "", "", 0, "VD-BUSINESS_RULE_DATE2LATE");
            }
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "ReferencedDocument.IssueDate",
                        new SimpleDateFormat("dd.MM.yyyy").format(referenceDate.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
        }
        //delivery date per line item, compared with the header delivery date
        if (currentXPath.endsWith("SpecifiedSupplyChainTradeDelivery/ram:ActualDeliverySupplyChainEvent/ram:OccurrenceDateTime/udt:DateTimeString")) {
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            // Compared only when a header delivery date was read; a later line date is a warning.
            if (logicCheck.LeistungsdatumKopf != null) {
                GregorianCalendar DeliveryDateLineGreg = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
                if (logicCheck.DateError) {
                    logicCheck.DateError = false;
                    addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                            Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "LineItem.ActualDeliveryDate",
                            new SimpleDateFormat("dd.MM.yyyy").format(DeliveryDateLineGreg.getTime())),
                            "", "", 0, "NO_DATETIME_ERROR");
                }

                if ((Helpers_Internals.compareDateWithoutTime(DeliveryDateLineGreg, logicCheck.LeistungsdatumKopf) <= 0)) {
                    // ok, Header-Date is equal or later
                } else {
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, MessageFormat.format(
                            Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_WRONG_LINEITEM_DELIVERYDATE"),
                            dateFormat.format(DeliveryDateLineGreg.getTime()), dateFormat.format(logicCheck.LeistungsdatumKopf.getTime())), "", "", 0, "VD-BUSINESS_RULE_WRONG_LINEITEM_DELIVERYDATE");
                }
            }
        }
        // billing period start on line level
        if (currentXPath.endsWith("SpecifiedSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString")
            || currentXPath.endsWith("SpecifiedLineTradeSettlement/ram:BillingSpecifiedPeriod/ram:StartDateTime/udt:DateTimeString")
            || currentXPath.endsWith("cac:InvoiceLine/cac:InvoicePeriod/cbc:StartDate")
            || currentXPath.endsWith("cac:CreditNoteLine/cac:InvoicePeriod/cbc:StartDate")) {
            logicCheck.LineBillingPeriodStartSet = true;
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            if ((currentXPath.endsWith("cac:InvoiceLine/cac:InvoicePeriod/cbc:StartDate")) //UBL
                || (currentXPath.endsWith("cac:CreditNoteLine/cac:InvoicePeriod/cbc:StartDate"))) {
                logicCheck.tempFormat = "xml";
            }
            // Line period start; the earliest start across all lines is kept for the global check.
            GregorianCalendar lineBillingPeriodStart = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            logicCheck.BillingPeriodStartLine = lineBillingPeriodStart;
            if ((logicCheck.BillingPeriodLineStartMin == null) || (Helpers_Internals.compareDateWithoutTime(logicCheck.BillingPeriodLineStartMin, logicCheck.BillingPeriodStartLine) > 0)) {
                logicCheck.BillingPeriodLineStartMin = logicCheck.BillingPeriodStartLine;
            }

            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "LineItem.PeriodStart",
                        new SimpleDateFormat("dd.MM.yyyy").format(lineBillingPeriodStart.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            }
            // A line start before the header start is a warning, plus R110 for xrechnung 3.0 and
            // later; the error flag stops the global check from repeating it.
            if ((logicCheck.BillingPeriodStart != null) && (Helpers_Internals.compareDateWithoutTime(lineBillingPeriodStart, logicCheck.BillingPeriodStart) < 0)) {
                logicCheck.LineBillingPeriodErrorFound = true;
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_WRONG_ITEMLEVEL_BILLINGPERIODSTART"),
                        dateFormat.format(lineBillingPeriodStart.getTime()), dateFormat.format(logicCheck.BillingPeriodStart.getTime())), "", "", 0, "VD-BUSINESS_RULE_WRONG_ITEMLEVEL_BILLINGPERIODSTART");
                if (currentInvoiceStandardURI.contains("xrechnung")
                    && (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0)) {
                    if (currentInvoiceSyntax.startsWith("UBL")) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R110"), "", "", 0, "PEPPOL-EN16931-R110");
                    } else {
                        addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R110"), "", "", 0, "PEPPOL-EN16931-R110");
                    }
                }
            }
        }
        if (currentXPath.endsWith("SpecifiedSupplyChainTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString")
            || currentXPath.endsWith("SpecifiedLineTradeSettlement/ram:BillingSpecifiedPeriod/ram:EndDateTime/udt:DateTimeString")
            || currentXPath.endsWith("cac:InvoiceLine/cac:InvoicePeriod/cbc:EndDate")
            || currentXPath.endsWith("cac:CreditNoteLine/cac:InvoicePeriod/cbc:EndDate")) {
            logicCheck.LineBillingPeriodEndSet = true;
            logicCheck.tempValue = currentElementValue;
            logicCheck.DateError = false;
            if ((currentXPath.endsWith("cac:InvoiceLine/cac:InvoicePeriod/cbc:EndDate")) //UBL
                || (currentXPath.endsWith("cac:CreditNoteLine/cac:InvoicePeriod/cbc:EndDate"))) {
                logicCheck.tempFormat = "xml";
            }
            GregorianCalendar lineBillingPeriodEnd = logicCheck.SetDate(logicCheck.tempValue, logicCheck.tempFormat);
            logicCheck.BillingPeriodEndLine = lineBillingPeriodEnd;
            if (logicCheck.DateError) {
                logicCheck.DateError = false;
                addXMLError2Report(ErrorNumberCodes.WrongFormat_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("NO_DATETIME_ERROR"), "LineItem.PeriodEnd",
                        new SimpleDateFormat("dd.MM.yyyy").format(lineBillingPeriodEnd.getTime())),
                        "", "", 0, "NO_DATETIME_ERROR");
            } else if (logicCheck.BillingPeriodStartLine != null) {
                // Days of the line period, only when start and end both parsed.
                logicCheck.LineDaysInPeriod = Helpers_Internals.getDaysBetween(logicCheck.BillingPeriodStartLine, lineBillingPeriodEnd);
            }
            // A line end after the header end is handled like the start case above.
            if ((logicCheck.BillingPeriodEnd != null) && (Helpers_Internals.compareDateWithoutTime(lineBillingPeriodEnd, logicCheck.BillingPeriodEnd) > 0)) {
                logicCheck.LineBillingPeriodErrorFound = true;
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, MessageFormat.format(
                        Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_WRONG_ITEMLEVEL_BILLINGPERIODEND"),
                        dateFormat.format(lineBillingPeriodEnd.getTime()), dateFormat.format(logicCheck.BillingPeriodEnd.getTime())), "", "", 0, "VD-BUSINESS_RULE_WRONG_ITEMLEVEL_BILLINGPERIODEND");
                if (currentInvoiceStandardURI.contains("xrechnung")
                    && (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0)) {
                    if (currentInvoiceSyntax.startsWith("UBL")) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R111"), "", "", 0, "PEPPOL-EN16931-R111");
                    } else {
                        addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R111"), "", "", 0, "PEPPOL-EN16931-R111");
                    }
                }
            }
            // A line end before its start is BR-30.
            if ((logicCheck.BillingPeriodStartLine != null) && (Helpers_Internals.compareDateWithoutTime(logicCheck.BillingPeriodStartLine, lineBillingPeriodEnd) > 0)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath,
                        Helpers_Internals.RESOURCES.getString("BR-30"), "", "", 0, "BR-30");
            }
            // The latest line end across all lines is kept for the global check.
            if (logicCheck.BillingPeriodLineEndMax == null) {
                logicCheck.BillingPeriodLineEndMax = logicCheck.BillingPeriodEndLine;
            } else if (Helpers_Internals.compareDateWithoutTime(logicCheck.BillingPeriodEndLine, logicCheck.BillingPeriodLineEndMax) > 0) {
                logicCheck.BillingPeriodLineEndMax = logicCheck.BillingPeriodEndLine;
            }
            // Cleared after each end date, so the start must come before the end within a line.
            logicCheck.BillingPeriodStartLine = null;
            logicCheck.BillingPeriodEndLine = null;
        }
        //line IDs have to increase
        if ("CrossIndustryDocument".equals(currentInvoiceSyntax)
            && currentXPath.endsWith("ram:IncludedSupplyChainTradeLineItem/ram:AssociatedDocumentLineDocument/ram:LineID")) {
            // CrossIndustryDocument line IDs must increase from line to line.
            if (!firstLineIDIsGreater(currentElementValue, logicCheck.LastLineID)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("ZF1-BUSINESS_RULE_LINEID_ERROR"), "", "", 0, "ZF1-BUSINESS_RULE_LINEID_ERROR");
            }
            logicCheck.LastLineID = currentElementValue;
        }
        if (currentXPath.endsWith("ram:AssociatedDocumentLineDocument/ram:LineID")
            || currentXPath.endsWith("cac:InvoiceLine/cbc:ID")
            || currentXPath.endsWith("cac:CreditNoteLine/cbc:ID")) {
            if ("".equals(currentElementValue)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-21"), "", "", 0, "BR-21");
            }
        }
        if ((logicCheck.DueDate != null)
            && currentXPath.endsWith("BasisPeriodMeasure")) {
            // Units other than "DAY" only give information.
            if (!logicCheck.PeriodUnit.equals("DAY")) {
                add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath,
                        MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-ZF-BUSINESS_RULE_INFO_PAYMENT_PERIOD_UNIT_NOT_DAY"), logicCheck.PeriodUnit), "", "", 0, "VD-ZF-BUSINESS_RULE_INFO_PAYMENT_PERIOD_UNIT_NOT_DAY");
            } else {
                // work on a copy, so the basis dates (and the issue date they may share) stay unchanged
                GregorianCalendar calculatedDueDate;
                // A copy of the basis date is used, penalty or discount depending on the path.
                if (currentXPath.contains("PenaltyTerms")) {
                    calculatedDueDate = (GregorianCalendar) logicCheck.BasisDatePenalty.clone();
                } else {
                    calculatedDueDate = (GregorianCalendar) logicCheck.BasisDateDiscount.clone();
                }
                // The basis date plus the period in days must be the due date exactly; a basis
                // date plus "14" days one day off is reported.
                calculatedDueDate.add(GregorianCalendar.DATE, parseInt(currentXPath, currentElementValue));
                if (Helpers_Internals.compareDateWithoutTime(logicCheck.DueDate, calculatedDueDate) != 0) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, MessageFormat.format(
                            Helpers_Internals.RESOURCES.getString("BR-ZF-BUSINESS_RULE_WRONG_CALCULATED_DUEDATE"),
                            dateFormat.format(logicCheck.DueDate.getTime()), dateFormat.format(calculatedDueDate.getTime())), "", "", 0, "BR-ZF-BUSINESS_RULE_WRONG_CALCULATED_DUEDATE");
                }
            }
        }
        // BR-ZF-02
        if ((currentXPath.endsWith("ram:SpecifiedLineTradeAgreement/ram:GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:ChargeIndicator/udt:Indicator") //ZUGFeRD
            || currentXPath.endsWith("cac:InvoiceLine/cac:Price/cac:AllowanceCharge/cbc:ChargeIndicator") //UBL
            || currentXPath.endsWith("cac:CreditNoteLine/cac:Price/cac:AllowanceCharge/cbc:ChargeIndicator")) //UBL
            && ((currentElementValue.equalsIgnoreCase("true")) || (currentElementValue.equalsIgnoreCase("1")))
            && (!currentInvoiceStandardURI.contains("extended"))
            && (!currentInvoiceStandardURI.contains("xrechnung"))
            && (!"CrossIndustryDocument".equals(currentInvoiceSyntax))) {
            // A charge on the gross price is an error outside extended, xrechnung and
            // CrossIndustryDocument.
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-ZF-02"), "", "", 0, "BR-ZF-02");
        }
        //BR-ZF-03
        if ((currentXPath.endsWith("SourceCurrencyCode")) && (!currentElementValue.equals(logicCheck.InvoiceCurrencyCode))) {
            // The source currency must equal the invoice currency read before it.
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-ZF-03"), "", "", 0, "BR-ZF-03");
        }
        //BR-ZF-04
        if ((currentXPath.endsWith("TargetCurrencyCode")) && (!currentElementValue.equals(logicCheck.getTaxCurrencyCode()))) {
            // The target currency must equal the tax currency read before it.
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, eventLocation, currentXPath, Helpers_Internals.RESOURCES.getString("BR-ZF-04"), "", "", 0, "BR-ZF-04");
        }
    }

    /**
     * An empty last ID means the first line.
     */
    private boolean firstLineIDIsGreater(String first, String last) {
        if (last.isEmpty()) {
            return true;
        }
        double FirstLineIDNumeric;
        double LastLineIDNumeric;
        try {
            // Numeric IDs must increase: "10" after "9" passes, "9" after "10" fails.
            FirstLineIDNumeric = Double.parseDouble(first);
        } catch (NumberFormatException e) {
            //not a number, only equal IDs are rejected
            if (first.compareTo(last) == 0) {
                // If either ID is not numeric, only identical IDs fail; "A" after "B" passes.
                return false;
            } else {
                return true;
            }
        }
        try {
            LastLineIDNumeric = Double.parseDouble(last);
        } catch (NumberFormatException e) {
            //not a number, only equal IDs are rejected
            if (first.compareTo(last) == 0) {
                return false;
            } else {
                return true;
            }
        }
        // now compare both numbers
        return FirstLineIDNumeric > LastLineIDNumeric;
    }

    /**
     * End-of-document rules needing the whole document; every report here has no location or path.
     */
    private void CheckGlobalLogicals() throws ConfigurationErrorException {
        if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
            // CrossIndustryDocument reverse charge needs buyer and seller VAT ids.
            if (logicCheck.HasReverseCharge && !logicCheck.USTIdBuyerSet) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES.getString("ZF1-BUSINESS_RULE_REVERSECHARGE_WITHOUT_BUYERUSTID"),
                        "", "", 0, "ZF1-BUSINESS_RULE_REVERSECHARGE_WITHOUT_BUYERUSTID");
            }
            if (logicCheck.HasReverseCharge && !logicCheck.USTIdSellerSet) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES.getString("ZF1-BUSINESS_RULE_REVERSECHARGE_WITHOUT_SELLERUSTID"),
                        "", "", 0, "ZF1-BUSINESS_RULE_REVERSECHARGE_WITHOUT_SELLERUSTID");
            }
        }

        // Without seller VAT id, tax representative VAT id or local tax id, each of these
        // categories is an error per level: -02 for lines, -03 for allowances, -04 for charges.
        if (!logicCheck.USTIdSellerSet && !logicCheck.USTIdSellerTaxSet
                && !logicCheck.SellerLocalTaxBT32Set) {
            if (logicCheck.LineTaxCategories.contains("E")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-E-02"), "", "",
                        0, "BR-E-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("E")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-E-03"), "", "",
                        0, "BR-E-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("E")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-E-04"), "", "",
                        0, "BR-E-04");
            }
            if (logicCheck.LineTaxCategories.contains("G")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-G-02"), "", "",
                        0, "BR-G-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("G")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-G-03"), "", "",
                        0, "BR-G-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("G")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-G-04"), "", "",
                        0, "BR-G-04");
            }
            if (logicCheck.LineTaxCategories.contains("L")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IG-02"), "", "",
                        0, "BR-IG-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("L")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IG-03"), "", "",
                        0, "BR-IG-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("L")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IG-04"), "", "",
                        0, "BR-IG-04");
            }
            if (logicCheck.LineTaxCategories.contains("M")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IP-02"), "", "",
                        0, "BR-IP-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("M")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IP-03"), "", "",
                        0, "BR-IP-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("M")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IP-04"), "", "",
                        0, "BR-IP-04");
            }
            if (logicCheck.LineTaxCategories.contains("S")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-S-02"), "", "",
                        0, "BR-S-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("S")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-S-03"), "", "",
                        0, "BR-S-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("S")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-S-04"), "", "",
                        0, "BR-S-04");
            }
            if (logicCheck.LineTaxCategories.contains("Z")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-Z-02"), "", "",
                        0, "BR-Z-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("Z")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-Z-03"), "", "",
                        0, "BR-Z-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("Z")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-Z-04"), "", "",
                        0, "BR-Z-04");
            }
        }
        // AE and K need either a buyer VAT or legal id and some seller tax id; missing either side
        // reports each level used.
        if ((!logicCheck.USTIdBuyerSet && !logicCheck.BuyerLegalIDSet)
                || (!logicCheck.USTIdSellerSet && !logicCheck.USTIdSellerTaxSet
                && !logicCheck.SellerLocalTaxBT32Set)) {
            if (logicCheck.LineTaxCategories.contains("AE")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-AE-02"), "", "",
                        0, "BR-AE-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("AE")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-AE-03"), "", "",
                        0, "BR-AE-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("AE")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-AE-04"), "", "",
                        0, "BR-AE-04");
            }

            if (logicCheck.LineTaxCategories.contains("K")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IC-02"), "", "",
                        0, "BR-IC-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("K")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IC-03"), "", "",
                        0, "BR-IC-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("K")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-IC-04"), "", "",
                        0, "BR-IC-04");
            }
        }
        // Category O forbids every VAT id.
        if (logicCheck.USTIdBuyerSet || logicCheck.USTIdSellerSet
                || logicCheck.USTIdSellerTaxSet) {
            if (logicCheck.LineTaxCategories.contains("O")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-O-02"), "", "",
                        0, "BR-O-02");
            }
            if (logicCheck.AllowanceTaxCategories.contains("O")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-O-03"), "", "",
                        0, "BR-O-03");
            }
            if (logicCheck.ChargeTaxCategories.contains("O")) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "", Helpers_Internals.RESOURCES.getString("BR-O-04"), "", "",
                        0, "BR-O-04");
            }
        }

        // Mixed reverse charge and other categories are reported for CrossIndustryDocument only.
        if (logicCheck.HasReverseCharge && logicCheck.HasOtherTax) {
            if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES.getString("ZF1-BUSINESS_RULE_REVERSECHARGE_WITH_MIXED_CATEGORIES"),
                        "", "", 0, "ZF1-BUSINESS_RULE_REVERSECHARGE_WITH_MIXED_CATEGORIES");
            }
        }

        // Codes "31" and "59" need a debtor IBAN.
        if ((logicCheck.PaymentType.equals("31") || logicCheck.PaymentType
                .equals("59")) && !logicCheck.IsIBANDebitorSet) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                    "",
                    Helpers_Internals.RESOURCES.getString("VD-BUSINESS_RULE_NOIBAN_FOR_SEPA"),
                    "", "", 0, "VD-BUSINESS_RULE_NOIBAN_FOR_SEPA");
        }
        // Codes "30" and "58" need a creditor IBAN or a proprietary id (BR-50).
        if ((logicCheck.PaymentType.equals("30") || logicCheck.PaymentType
                .equals("58")) && !logicCheck.IsIBANCreditorSet && !logicCheck.IsProprietarySet) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                    "",
                    Helpers_Internals.RESOURCES.getString("BR-50"),
                    "", "", 0, "BR-50");
        }
        // For xrechnung 1.2 and later an invalid IBAN with code 58 or 59 is an error.
        if (currentInvoiceStandardURI.contains("xrechnung") && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("1.2") >= 0) {
            if (logicCheck.PaymentType.equals("58") && !logicCheck.IsIBANValid) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES.getString("BR-DE-19"),
                        "", "", 0, "BR-DE-19");
            }
            if (logicCheck.PaymentType.equals("59") && !logicCheck.IsIBANValid) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES.getString("BR-DE-20"),
                        "", "", 0, "BR-DE-20");
            }
        }

        // A tax currency equal to the invoice currency is reported: PEPPOL-EN16931-R005 for
        // xrechnung 3.0 and later, BR-53-1 otherwise; only CII with the PEPPOL code gets a
        // warning.
        if (logicCheck.InvoiceCurrencyCode.equals(logicCheck
                .getTaxCurrencyCode())) {
            String code = "";
            boolean isPeppolCode = false;

            if (currentInvoiceStandardURI.contains("xrechnung") && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0) {
                isPeppolCode = true;
                code = "PEPPOL-EN16931-R005";
            } else {
                code = "BR-53-1";
            }
            if (!currentInvoiceSyntax.startsWith("UBL") && isPeppolCode) {
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString(code), "", "", 0, code);
            } else {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString(code), "", "", 0, code);
            }
        }


        if ("CrossIndustryDocument".equals(currentInvoiceSyntax)) {
            // Type "84" is not allowed in the basic CrossIndustryDocument profile.
            if (logicCheck.InvoiceType.equals("84") && currentInvoiceStandardProfile.equals("basic") && "CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("ZF-BUSINESS_RULE_NO84_IN_BASIC"), "",
                        "", 0, "ZF-BUSINESS_RULE_NO84_IN_BASIC");
            }
            // Type "389" needs the extended profile.
            if (logicCheck.InvoiceType.equals("389") && !currentInvoiceStandardProfile.equals("extended") && "CrossIndustryDocument".equals(currentInvoiceSyntax)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("ZF-BUSINESS_RULE_389_ONLY_IN_EXTENDED"),
                        "", "", 0, "ZF-BUSINESS_RULE_389_ONLY_IN_EXTENDED");
            }
        }


        // An unset invoice currency is BR-05, besides the empty-element check.
        if ("".equals(logicCheck.InvoiceCurrencyCode)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                    "", Helpers_Internals.RESOURCES.getString("BR-05"), "", "", 0, "BR-05");
        }
        // No line item read: BR-16, unless the profile name occurs in "minimum,basicwl".
        if (currentLineItem == null && !"minimum,basicwl".contains(currentInvoiceStandardProfile)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                    Helpers_Internals.RESOURCES.getString("BR-16"), "", "", 0, "BR-16");
        }

        // BR-17: payee name equal to seller name, with IDs not telling them apart: both unset, one
        // unset and the other equal, or both equal.
        if (!"".equals(logicCheck.payee.Name)) {
            boolean isIDSet = !"".equals(logicCheck.payee.ID);
            boolean isLegalIDSet = !"".equals(logicCheck.payee.LegalID);
            boolean isIDEqual = logicCheck.payee.ID.equals(logicCheck.seller.ID);
            boolean isLegalEqual = logicCheck.payee.LegalID.equals(logicCheck.seller.LegalID);
            if (logicCheck.payee.Name.equals(logicCheck.seller.Name) && ((!isIDSet && !isLegalIDSet)
                    || (!isIDSet && isLegalEqual)
                    || (!isLegalIDSet && isIDEqual)
                    || (isIDEqual && isLegalEqual))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("BR-17"), "", "", 0, "BR-17");
            }
        }
        // Header period end before its start.
        if (logicCheck.BillingPeriodEndSet == true
                && logicCheck.BillingPeriodStartSet == true) {
            if (Helpers_Internals.compareDateWithoutTime(
                    logicCheck.BillingPeriodEnd,
                    logicCheck.BillingPeriodStart) < 0) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("BR-29"), "", "", 0, "BR-29");
            }
        }

        // BR-53: tax currency set but no tax total in it; the settlement and its summation must
        // exist.
        if (!"".equals(logicCheck.getTaxCurrencyCode()) && !currentDocumentLevelSettlement.monetarySummation.IsPresentTaxTotalAmountTaxCurrency) {
            addXMLError2Report(
                    ErrorNumberCodes.BusinessRule_Error,
                    null,
                    "",
                    Helpers_Internals.RESOURCES.getString("BR-53"),
                    "",
                    "",
                    0, "BR-53");
        }

        // factur-x extended from "1.0.7", comparing the last five URI characters as text.
        if (currentInvoiceStandardURI.contains("factur-x") && currentInvoiceStandardURI.contains("extended") && (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 5)).compareTo("1.0.7") >= 0) {
            boolean bindingCurrencyCodeBT5 = !"".equals(logicCheck.getTaxCurrencyCode());
            boolean bindingTaxBasisCurrencyBT111 = !currentDocumentLevelSettlement.monetarySummation.IsSetTaxBasisAmountCurrency;
            boolean bindingCurrencyID = currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountCurrency.equals(logicCheck.InvoiceCurrencyCode);
            boolean bindingTaxBasisCurrencyBTXF28 = !"".equals(currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountExtendedCurrency);
            boolean bindingTaxBasisCurrencyBT6_111 = logicCheck.getTaxCurrencyCode().equals(currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountCurrency) || logicCheck.getTaxCurrencyCode().equals(currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountExtendedCurrency);
            boolean bindingCurrencyBT5_111 = logicCheck.InvoiceCurrencyCode.equals(currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountCurrency) || logicCheck.InvoiceCurrencyCode.equals(currentDocumentLevelSettlement.monetarySummation.TaxBasisTotalAmountExtendedCurrency);
            // Without a tax currency this reports a set tax basis currency that differs from the
            // invoice currency or comes with an extended currency; with one, a tax currency
            // missing from the basis currencies, or an invoice currency missing while an extended
            // currency exists.
            if ((bindingCurrencyCodeBT5 || !bindingTaxBasisCurrencyBT111)
                    && (bindingCurrencyCodeBT5 || !bindingCurrencyID || bindingTaxBasisCurrencyBTXF28)
                    && (!bindingCurrencyCodeBT5 || !bindingTaxBasisCurrencyBT6_111 || (!bindingCurrencyBT5_111 && bindingTaxBasisCurrencyBTXF28))) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("BR-FX-3"), "", "", 0, "BR-FX-3");
            }
        }

        // No VAT breakdown, outside CrossIndustryDocument and minimum.
        if (!("CrossIndustryDocument".equals(currentInvoiceSyntax))
                && !logicCheck.VATbreakdownSet
                && !currentInvoiceStandardURI.endsWith("minimum")) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                    Helpers_Internals.RESOURCES.getString("BR-CO-18"), "", "", 0, "BR-CO-18");
        }

        // The seller needs some identifier: VAT id, global ID, ID or legal ID.
        if (!logicCheck.USTIdSellerSet && "".equals(logicCheck.seller.GlobalID)
                && "".equals(logicCheck.seller.ID)
                && "".equals(logicCheck.seller.LegalID)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                    Helpers_Internals.RESOURCES.getString("BR-CO-26"), "", "", 0, "BR-CO-26");
        }

        // Category K on the header needs a delivery date or period and a delivery country.
        if (logicCheck.HeaderTaxCategories.contains("K")) {
            if (logicCheck.LeistungsdatumKopf == null
                    && !logicCheck.BillingPeriodStartSet
                    && !logicCheck.BillingPeriodEndSet) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("BR-IC-11"), "", "", 0, "BR-IC-11");
            }
            if ("".equals(logicCheck.ShipToCountry)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("BR-IC-12"), "", "", 0, "BR-IC-12");
            }
        }

        // Tax point date and due date type code together are reported.
        if (!"".equals(logicCheck.TaxPointDate)
                && !"".equals(logicCheck.DueDateTypeCode)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                    Helpers_Internals.RESOURCES.getString("BR-CO-03"), "", "", 0, "BR-CO-03");
        }

        // A positive due amount needs a due date or payment terms text; 0.00 needs neither.
        if (currentDocumentLevelSettlement.monetarySummation.getDuePayableAmount().compareTo(BigDecimal.ZERO) > 0
                && logicCheck.DueDate == null && !bt20IsSet
                && !currentInvoiceStandardURI.endsWith("minimum")) {
            addXMLError2Report(
                    ErrorNumberCodes.BusinessRule_Error,
                    null,
                    "",
                    Helpers_Internals.RESOURCES.getString("BR-CO-25"),
                    "",
                    "",
                    0, "BR-CO-25");
        }

        if (currentInvoiceStandardURI.contains("xrechnung")) {
            // Before xrechnung 2.1 only three combinations pass: card alone, creditor account
            // alone, or debtor account with mandate.
            if (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("2.1") < 0) {
                if (!(logicCheck.IsFinancialCardSet == true
                        && logicCheck.IsPayeePartyCreditorFinancialAccountSet == false
                        && logicCheck.IsPayerPartyDebtorFinancialAccountSet == false && logicCheck.IsDirectDebitMandateIDSet == false)
                        && !(logicCheck.IsFinancialCardSet == false
                        && logicCheck.IsPayeePartyCreditorFinancialAccountSet == true
                        && logicCheck.IsPayerPartyDebtorFinancialAccountSet == false && logicCheck.IsDirectDebitMandateIDSet == false)
                        && !(logicCheck.IsFinancialCardSet == false
                        && logicCheck.IsPayeePartyCreditorFinancialAccountSet == false
                        && logicCheck.IsPayerPartyDebtorFinancialAccountSet == true && logicCheck.IsDirectDebitMandateIDSet == true)) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null,
                            "",
                            Helpers_Internals.RESOURCES
                                    .getString("BR-DE-13"), "", "", 0, "BR-DE-13");
                }
            }
            // Code 59 with debtor account and mandate but no creditor reference is a warning.
            if (("59".equals(logicCheck.PaymentType))
                    && (logicCheck.IsPayerPartyDebtorFinancialAccountSet && !logicCheck.IsCreditorReferenceIDSet && logicCheck.IsDirectDebitMandateIDSet)) {
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("VD-BR-DE-13-CreditorMissing"), "", "", 0, "VD-BR-DE-13-CreditorMissing");
            }
            // Code 59 with debtor account and creditor reference but no mandate is a warning.
            if (("59".equals(logicCheck.PaymentType))
                    && (logicCheck.IsPayerPartyDebtorFinancialAccountSet && logicCheck.IsCreditorReferenceIDSet && !logicCheck.IsDirectDebitMandateIDSet)) {
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null,
                        "",
                        Helpers_Internals.RESOURCES
                                .getString("VD-BR-DE-13-MandateMissing"), "", "", 0, "VD-BR-DE-13-MandateMissing");
            }
            if (currentInvoiceStandardURI.contains("xrechnung") && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("2.3") >= 0) {
                boolean mandateSet = logicCheck.IsDirectDebitMandateIDSet;
                boolean creditorReferenceSet = logicCheck.IsCreditorReferenceIDSet;
                boolean debtorAccountSet = logicCheck.IsPayerPartyDebtorFinancialAccountSet;
                boolean noneSet = !mandateSet && !creditorReferenceSet && !debtorAccountSet;
                // When none of the mandate, creditor reference and debtor account is set, all three
                // rules are skipped. Otherwise each rule requires its own element plus at least one
                // other, so only all three together pass. For example, a mandate and a creditor
                // reference without an account raise BR-DE-31 only.
                if (!((creditorReferenceSet || debtorAccountSet) && mandateSet) && !noneSet) {
                    // From 3.0 the mandate rule is PEPPOL-EN16931-R061, an error for UBL and a
                    // warning for CII; before it, BR-DE-29.
                    if (currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0) {
                        if (currentInvoiceSyntax.startsWith("UBL")) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                    Helpers_Internals.RESOURCES
                                            .getString("PEPPOL-EN16931-R061"), "", "", 0, "PEPPOL-EN16931-R061");
                        } else {
                            addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                    Helpers_Internals.RESOURCES
                                            .getString("PEPPOL-EN16931-R061"), "", "", 0, "PEPPOL-EN16931-R061");
                        }
                    } else {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-29"), "", "", 0, "BR-DE-29");
                    }
                }
                if (!((mandateSet || debtorAccountSet) && creditorReferenceSet) && !noneSet) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES
                                    .getString("BR-DE-30"), "", "", 0, "BR-DE-30");
                }
                if (!((mandateSet || creditorReferenceSet) && debtorAccountSet) && !noneSet) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES
                                    .getString("BR-DE-31"), "", "", 0, "BR-DE-31");
                }
            }
            // BR-DE-16 needs no seller VAT id, tax registration or BT-32, plus a known issue date.
            // The issue date must also be either before the given calendar date or paired with a
            // category from the list. The regex runs on
            // the collections' toString, and \b keeps "E" from matching inside "AE".
            if (!logicCheck.USTIdSellerSet && !logicCheck.USTIdSellerTaxSet && !logicCheck.SellerLocalTaxBT32Set &&
                    (logicCheck.IssueDateTime != null &&
                            (Helpers_Internals.compareDateWithoutTime(logicCheck.IssueDateTime, new GregorianCalendar(2021, Calendar.JULY, 1)) < 0 ||
                                    logicCheck.LineTaxCategories.toString().matches(".*\\b(S|Z|E|AE|K|G|L|M)\\b.*") ||
                                    logicCheck.AllowanceTaxCategories.toString().matches(".*\\b(S|Z|E|AE|K|G|L|M)\\b.*") ||
                                    logicCheck.ChargeTaxCategories.toString().matches(".*\\b(S|Z|E|AE|K|G|L|M)\\b.*")))) {
                // Reported once for the whole document.
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES
                                .getString("BR-DE-16"), "", "", 0, "BR-DE-16");
            }
            // Payment-code rules for xrechnung 2.1 and later.
            if (currentInvoiceStandardURI.contains("xrechnung") && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("2.1") >= 0) {
                if ("30".equals(logicCheck.PaymentType) || "58".equals(logicCheck.PaymentType)) {
                    boolean cardSet = logicCheck.IsFinancialCardSet;
                    boolean debtorAccountSet = logicCheck.IsPayerPartyDebtorFinancialAccountSet;
                    boolean creditorReferenceSet = logicCheck.IsCreditorReferenceIDSet;
                    boolean mandateSet = logicCheck.IsDirectDebitMandateIDSet;
                    boolean payeeAccountSet = logicCheck.IsPayeePartyCreditorFinancialAccountSet;
                    // Codes 30 and 58 need the payee account and forbid card, debtor account,
                    // creditor reference and mandate.
                    if (cardSet || debtorAccountSet || creditorReferenceSet || mandateSet || !payeeAccountSet) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-23"), "", "", 0, "BR-DE-23");
                    }
                }
                if ("48".equals(logicCheck.PaymentType) || "54".equals(logicCheck.PaymentType) || "55".equals(logicCheck.PaymentType)) {
                    boolean cardSet = logicCheck.IsFinancialCardSet;
                    boolean debtorAccountSet = logicCheck.IsPayerPartyDebtorFinancialAccountSet;
                    boolean creditorReferenceSet = logicCheck.IsCreditorReferenceIDSet;
                    boolean mandateSet = logicCheck.IsDirectDebitMandateIDSet;
                    boolean payeeAccountSet = logicCheck.IsPayeePartyCreditorFinancialAccountSet;
                    // Card payment requires the card and forbids every other payment element.
                    if (!cardSet || debtorAccountSet || creditorReferenceSet || mandateSet || payeeAccountSet) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-24"), "", "", 0, "BR-DE-24");
                    }
                }
                if ("59".equals(logicCheck.PaymentType)) {
                    boolean debtorAccountSet = logicCheck.IsPayerPartyDebtorFinancialAccountSet;
                    boolean creditorReferenceSet = logicCheck.IsCreditorReferenceIDSet;
                    boolean mandateSet = logicCheck.IsDirectDebitMandateIDSet;
                    // Code 59 needs debtor account, creditor reference and mandate together.
                    if (!debtorAccountSet || !creditorReferenceSet || !mandateSet) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-25a"), "", "", 0, "BR-DE-25a");
                    }
                    boolean cardSet = logicCheck.IsFinancialCardSet;
                    boolean payeeAccountSet = logicCheck.IsPayeePartyCreditorFinancialAccountSet;
                    // Code 59 forbids card and payee account.
                    if (cardSet || payeeAccountSet) {
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-25b"), "", "", 0, "BR-DE-25b");
                    }
                }
                // Type "384" without a preceding invoice reference is a warning.
                if ("384".equals(logicCheck.InvoiceType)) {
                    if ("".equals(logicCheck.PrecedingInvoiceID)) {
                        addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                                Helpers_Internals.RESOURCES
                                        .getString("BR-DE-26"), "", "", 0, "BR-DE-26");
                    }
                }
            }
        }
        // Code 30 with a debtor account or card is BR-ZF-01 for every guideline.
        if ("30".equals(logicCheck.PaymentType)
                && (logicCheck.IsPayerPartyDebtorFinancialAccountSet || logicCheck.IsFinancialCardSet)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                    Helpers_Internals.RESOURCES.getString("BR-ZF-01"), "", "", 0, "BR-ZF-01");
        }

        for (Logichecks_Values.CurrencyLine currency : logicCheck.currencies) {
            // Allowed: the invoice currency everywhere, the tax currency only on TaxAmount,
            // TaxTotalAmount, TaxBasisTotalAmount and GrandTotalAmount; a LineExtensionAmount in
            // tax currency is warned.
            if (!(currency.currency.equals(logicCheck.InvoiceCurrencyCode)
                    || currency.currency.equals(logicCheck.getTaxCurrencyCode())
                    && ("TaxAmount".equals(currency.elementName)
                    || "TaxTotalAmount".equals(currency.elementName)
                    || "TaxBasisTotalAmount".equals(currency.elementName)
                    || "GrandTotalAmount".equals(currency.elementName)))) {
                addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error,
                        currency.location, currency.xPath,
                        MessageFormat.format(Helpers_Internals.RESOURCES.getString("VD-WRONG_CURRENCY_CODE"),
                                currency.currency, logicCheck.InvoiceCurrencyCode), "", "currencyID", 0, "VD-WRONG_CURRENCY_CODE");
            }
        }

        if (currentInvoiceStandardURI.contains("CIUS-RO")) {

            // One of both currencies must be "RON".
            if (!"RON".equals(logicCheck.InvoiceCurrencyCode) && !"RON".equals(logicCheck.getTaxCurrencyCode())) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("BR-RO-030"), "", "", 0, "BR-RO-030");
            }
            // Some seller tax id is required.
            if (!logicCheck.SellerLocalTaxBT32Set && !logicCheck.USTIdSellerTaxSet && !logicCheck.USTIdSellerSet) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("BR-RO-065"), "", "", 0, "BR-RO-065");
            }
            // Some buyer id is required.
            if (!logicCheck.BuyerLegalIDSet && !logicCheck.USTIdBuyerSet) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("BR-RO-120"), "", "", 0, "BR-RO-120");
            }
            if ("RO".equals(logicCheck.SellerCountryCode)) {
                // For subentity "RO-B" the city must be in the xRO-SECTOR list; a missing list
                // throws ConfigurationErrorException.
                if ("RO-B".equals(logicCheck.SellerCountrySubentity) && !checkCodelist(logicCheck.SellerCityName, "xRO-SECTOR")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-100"), "", "", 0, "BR-RO-100");
                }
                // Seller and buyer subentity must be listed; tax representative and delivery
                // subentity may also be empty.
                if (!checkCodelist(logicCheck.SellerCountrySubentity, "xISO-3166-RO")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-110"), "", "", 0, "BR-RO-110");
                }
            }
            if ("RO".equals(logicCheck.BuyerCountryCode)) {
                if ("RO-B".equals(logicCheck.BuyerCountrySubentity) && !checkCodelist(logicCheck.BuyerCityName, "xRO-SECTOR")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-101"), "", "", 0, "BR-RO-101");
                }
                if (!checkCodelist(logicCheck.BuyerCountrySubentity, "xISO-3166-RO")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-111"), "", "", 0, "BR-RO-111");
                }
            }
            if ("RO".equals(logicCheck.TaxRepCountryCode)) {
                if ("RO-B".equals(logicCheck.TaxRepCountrySubentity) && !checkCodelist(logicCheck.TaxRepCityName, "xRO-SECTOR")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-160"), "", "", 0, "BR-RO-160");
                }
                if (!("".equals(logicCheck.TaxRepCountrySubentity) || checkCodelist(logicCheck.TaxRepCountrySubentity, "xISO-3166-RO"))) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-170"), "", "", 0, "BR-RO-170");
                }

            }
            if ("RO".equals(logicCheck.DeliverCountryCode)) {
                if ("RO-B".equals(logicCheck.DeliverCountrySubentity) && !checkCodelist(logicCheck.DeliverCityName, "xRO-SECTOR")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-202"), "", "", 0, "BR-RO-202");
                }
                if (!("".equals(logicCheck.DeliverCountrySubentity) || checkCodelist(logicCheck.DeliverCountrySubentity, "xISO-3166-RO"))) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("BR-RO-212"), "", "", 0, "BR-RO-212");
                }
            }
        }

        // Global R110 and R111 only when no line-level period error was reported: header start
        // after the earliest line start, or latest line end after the header end.
        if (!logicCheck.LineBillingPeriodErrorFound) {
            if (logicCheck.BillingPeriodStart != null && logicCheck.BillingPeriodLineStartMin != null &&
                    Helpers_Internals.compareDateWithoutTime(logicCheck.BillingPeriodStart, logicCheck.BillingPeriodLineStartMin) > 0) {
                if (currentInvoiceSyntax.startsWith("UBL")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R110"), "", "", 0, "PEPPOL-EN16931-R110");
                } else {
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R110"), "", "", 0, "PEPPOL-EN16931-R110");
                }
            }
            if (logicCheck.BillingPeriodEnd != null && logicCheck.BillingPeriodLineEndMax != null &&
                    Helpers_Internals.compareDateWithoutTime(logicCheck.BillingPeriodLineEndMax, logicCheck.BillingPeriodEnd) > 0) {
                if (currentInvoiceSyntax.startsWith("UBL")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R111"), "", "", 0, "PEPPOL-EN16931-R111");
                } else {
                    addXMLWarning2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                            Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R111"), "", "", 0, "PEPPOL-EN16931-R111");
                }
            }
        }

        if (currentInvoiceSyntax.startsWith("UBL") && currentInvoiceStandardURI.contains("xrechnung") && currentInvoiceStandardURI.substring(currentInvoiceStandardURI.length() - 3).compareTo("3.0") >= 0) {
            // UBL xrechnung 3.0 and later: with a tax currency exactly one TaxTotal without
            // subtotal, otherwise none; two such totals with a tax currency are reported.
            if ((logicCheck.isSetTaxCurrencyCode && logicCheck.TaxTotalWithoutSubtotal != 1) || (!logicCheck.isSetTaxCurrencyCode && logicCheck.TaxTotalWithoutSubtotal != 0)) {
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, null, "",
                        Helpers_Internals.RESOURCES.getString("PEPPOL-EN16931-R054"), "", "", 0, "PEPPOL-EN16931-R054");
            }
        }
    }

    //***********************Hier beginnen alle Logical Tests
    private void doLogicalTestBlock(String path, Location location) {
        // CrossIndustryDocument: a reason code without text, checked with the flags of the current
        // allowance or charge.
        if (("CrossIndustryDocument".equals(currentInvoiceSyntax)) && (logicCheck.ReasonCodeSet) && (!logicCheck.ReasonTextSet)) {
            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BUSINESS_RULE_REASONCODE_WITHOUT_TEXT"), "", "", 0, "BUSINESS_RULE_REASONCODE_WITHOUT_TEXT");
        }

        //BR-AE-10,BR-E-10,BR-G-10,BR-IC-10,BR-O-10: tax categories AE, E, G, K and O need an exemption reason code or text
        if ((!logicCheck.ExemptionReasonCodeSet) && (!logicCheck.ExemptionReasonTextSet) && (path.endsWith("ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax") || path.endsWith("TaxSubtotal/cac:TaxCategory"))) {
            // Reported when the header block ends without code or text for these categories.
            switch (logicCheck.lastHeaderTaxCategory) {
                case "AE":
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-AE-10"), "", "", 0, "BR-AE-10");
                    break;
                case "E":
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-E-10"), "", "", 0, "BR-E-10");
                    break;
                case "G":
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-G-10"), "", "", 0, "BR-G-10");
                    break;
                case "K":
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-IC-10"), "", "", 0, "BR-IC-10");
                    break;
                case "O":
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-O-10"), "", "", 0, "BR-O-10");
                    break;
            }
        }

        //BR-IG-10, BR-IP-10, BR-S-10, BR-Z-10: tax categories L, M, S and Z must not have an exemption reason code or text
        //CEF-VATEX-1: for AE, E, G, K and O the exemption reason code must fit the tax category
        if ((logicCheck.ExemptionReasonCodeSet) || (logicCheck.ExemptionReasonTextSet)) {
            // L, M, S and Z must have neither code nor text; AE, G, K and O need their matching
            // code.
            if (path.endsWith("ApplicableHeaderTradeSettlement/ram:ApplicableTradeTax") || path.endsWith("TaxSubtotal/cac:TaxCategory")) {
                switch (logicCheck.lastHeaderTaxCategory) {
                    case "L":
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-IG-10"), "", "", 0, "BR-IG-10");
                        break;
                    case "M":
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-IP-10"), "", "", 0, "BR-IP-10");
                        break;
                    case "S":
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-S-10"), "", "", 0, "BR-S-10");
                        break;
                    case "Z":
                        addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-Z-10"), "", "", 0, "BR-Z-10");
                        break;
                    case "AE":
                        if (logicCheck.ExemptionReasonCodeSet && (!"VATEX-EU-AE".equals(logicCheck.LastExemptionReasonCode))) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, MessageFormat.format(Helpers_Internals.RESOURCES.getString("CEF-VATEX-1"), logicCheck.LastExemptionReasonCode, logicCheck.lastHeaderTaxCategory), "", "", 0, "CEF-VATEX-1");
                        }
                        break;
                    case "E":
                        // For E, a code reserved for AE, G, K or O is rejected; any other code passes.
                        if (logicCheck.ExemptionReasonCodeSet && Arrays.asList("VATEX-EU-AE", "VATEX-EU-G", "VATEX-EU-IC", "VATEX-EU-O").contains(logicCheck.LastExemptionReasonCode)) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, MessageFormat.format(Helpers_Internals.RESOURCES.getString("CEF-VATEX-1"), logicCheck.LastExemptionReasonCode, logicCheck.lastHeaderTaxCategory), "", "", 0, "CEF-VATEX-1");
                        }
                        break;
                    case "G":
                        if (logicCheck.ExemptionReasonCodeSet && (!"VATEX-EU-G".equals(logicCheck.LastExemptionReasonCode))) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, MessageFormat.format(Helpers_Internals.RESOURCES.getString("CEF-VATEX-1"), logicCheck.LastExemptionReasonCode, logicCheck.lastHeaderTaxCategory), "", "", 0, "CEF-VATEX-1");
                        }
                        break;
                    case "K":
                        if (logicCheck.ExemptionReasonCodeSet && (!"VATEX-EU-IC".equals(logicCheck.LastExemptionReasonCode))) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, MessageFormat.format(Helpers_Internals.RESOURCES.getString("CEF-VATEX-1"), logicCheck.LastExemptionReasonCode, logicCheck.lastHeaderTaxCategory), "", "", 0, "CEF-VATEX-1");
                        }
                        break;
                    case "O":
                        if (logicCheck.ExemptionReasonCodeSet && (!"VATEX-EU-O".equals(logicCheck.LastExemptionReasonCode))) {
                            addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, MessageFormat.format(Helpers_Internals.RESOURCES.getString("CEF-VATEX-1"), logicCheck.LastExemptionReasonCode, logicCheck.lastHeaderTaxCategory), "", "", 0, "CEF-VATEX-1");
                        }
                        break;
                }
            }
        }
        //BR-CO-19
        if (logicCheck.HeaderBillingPeriodPresent) {
            // A header period element with neither start nor end.
            if ((!logicCheck.BillingPeriodStartSet) && (!logicCheck.BillingPeriodEndSet)) {
                if (path.endsWith("ApplicableHeaderTradeSettlement/ram:BillingSpecifiedPeriod") || path.endsWith("Invoice/cac:InvoicePeriod") || path.endsWith("CreditNote/cac:InvoicePeriod")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-19"), "", "", 0, "BR-CO-19");
                }
            }
        }
        //BR-CO-20
        if (logicCheck.LineBillingPeriodPresent) {
            // A line period element with neither start nor end.
            if ((!logicCheck.LineBillingPeriodStartSet) && (!logicCheck.LineBillingPeriodEndSet)) {
                if (path.endsWith("LineTradeSettlement/ram:BillingSpecifiedPeriod") || path.endsWith("cac:InvoiceLine/cac:InvoicePeriod") || path.endsWith("cac:CreditNoteLine/cac:InvoicePeriod")) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-20"), "", "", 0, "BR-CO-20");
                }
            }
        }

        //
        //BR-CO21/22 Each Document level allowance (BG-20) and Document level charge (BG-21) shall contain a Document level allowance or charge reason code (BT-98) or a Document level allowance or charge reason (BT-97).
        //

        //if we have neither code nor text but we've reached either allowance:
        if ((!logicCheck.ReasonCodeSet) && (!logicCheck.ReasonTextSet) && (path.endsWith("HeaderTradeSettlement/ram:SpecifiedTradeAllowanceCharge")
                || path.endsWith("Invoice/cac:AllowanceCharge") || path.endsWith("CreditNote/cac:AllowanceCharge"))) {
            // lastIndicatorValue holds the indicator read among this allowance's children, so it
            // tells charge from allowance.
            if (lastIndicatorValue) {
                //Charge
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-22"), "", "", 0, "BR-CO-22");
            } else {
                //Allowance
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-21"), "", "", 0, "BR-CO-21");
            }
        }

        //
        //BR-CO23/24 Each line level allowance and line level charge shall contain a reason code or a reason.
        //
        //if we have neither code nor text but we've reached either allowance:
        if ((!logicCheck.LineReasonCodeSet) && (!logicCheck.LineReasonTextSet) && (path.endsWith("LineTradeSettlement/ram:SpecifiedTradeAllowanceCharge")
                || path.endsWith("cac:InvoiceLine/cac:AllowanceCharge") || path.endsWith("cac:CreditNoteLine/cac:AllowanceCharge"))) {
            // Same choice for line allowances and charges.
            if (lastIndicatorValue) {
                //Charge
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-24"), "", "", 0, "BR-CO-24");
            } else {
                //Allowance
                addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-CO-23"), "", "", 0, "BR-CO-23");
            }
        }

        //
        //ZF-02 Kommentar "Omit for extended profile"
        //

        if ((path.endsWith("GrossPriceProductTradePrice/ram:AppliedTradeAllowanceCharge/ram:Reason"))
                && (!(currentInvoiceStandardURI.contains("extended")))) {
            // Add error if Charge reason present in gross prices and not extended profile
            add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BadInteroperability_Information,
                    location, path, Helpers_Internals.RESOURCES.getString("ERR-ZF-02"),
                    "", "", 0, "ERR-ZF-02");

        }

        //ZF-03: seller legal organization without scheme ID on invoices issued before 1 July 2020 (not for factur-x or xrechnung)
        if (!currentInvoiceStandardURI.contains("factur-x") && !currentInvoiceStandardURI.contains("xrechnung") && path.endsWith("SellerTradeParty/ram:SpecifiedLegalOrganization") && (!logicCheck.SellerLegalSchemeIDSet) && (logicCheck.IssueDateTime != null)) {
            // Information only, before a fixed calendar date.
            if (Helpers_Internals.compareDateWithoutTime(logicCheck.IssueDateTime, new GregorianCalendar(2020, Calendar.JULY, 1)) < 0) {
                add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BadInteroperability_Information,
                        location, path, Helpers_Internals.RESOURCES.getString("ERR-ZF-03"),
                        "", "", 0, "ERR-ZF-03");
            }
        }

        //ZF-04: postal address of the buyer's legal organization outside the extended and xrechnung profiles
        if (path.endsWith("BuyerTradeParty/ram:SpecifiedLegalOrganization/ram:PostalTradeAddress")
                && (!(currentInvoiceStandardURI.contains("extended"))) && (!(currentInvoiceStandardURI.contains("xrechnung")))) {

            // Information only, outside extended and xrechnung.
            add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BadInteroperability_Information,
                    location, path, Helpers_Internals.RESOURCES.getString("ERR-ZF-04"),
                    "", "", 0, "ERR-ZF-04");
        }
        //ZF-05: gross price element in the basic profile
        boolean grossPriceFound = path.endsWith("GrossPriceProductTradePrice");
        // Gross price in a URI ending in "basic" gives information.
        if (grossPriceFound && currentInvoiceStandardURI.endsWith("basic")) {
            add2Report(ErrorTypeCodes.INFORMATION, ErrorCategoryCodes.XML_Error, ErrorNumberCodes.BadInteroperability_Information,
                    location, path, Helpers_Internals.RESOURCES.getString("ERR-ZF-05"),
                    "", "", 0, "ERR-ZF-05");
        }

        //if we have an UBL tax total node and no subtotal, add this to an error counter
        if (currentInvoiceSyntax.startsWith("UBL") && path.endsWith("cac:TaxTotal")) {
            // Counts each TaxTotal that ends without any TaxSubtotal.
            if (!logicCheck.isPresentTaxSubtotal) {
                //remember that we had a TaxTotal without a TaxSubtotal. But we can have multiple occurrences
                logicCheck.TaxTotalWithoutSubtotal++;
            }
        }
        if (path.endsWith("cac:InvoiceLine") || path.endsWith("cac:SubInvoiceLine")) {

            HashMap<Integer, BigDecimal> levelledLineTotalAmount = currentLineItem.tradeSettlement.summation.LevelledLineTotalAmount;
            HashMap<Integer, BigDecimal> lastLevelledLineTotalAmount = currentLineItem.tradeSettlement.summation.lastLevelledLineTotalAmount;
            HashMap<Integer, Boolean> hasSiblingLevelledLineTotalAmount = currentLineItem.tradeSettlement.summation.hasSiblingLevelledLineTotalAmount;

            // Level of the line that ends.
            int level = currentLineItem.tradeSettlement.summation.GetLineItemLevel(path);

            // Level of the last amount read.
            int previousLevel = currentLineItem.tradeSettlement.summation.currentLevel;

            // stepping out of a deeper line level
            if (level < previousLevel) {

                //Look what we have collected at this level (may also be intermediate transactions!)
                BigDecimal previousLevelAmount = levelledLineTotalAmount.getOrDefault(previousLevel, BigDecimal.ZERO);
                //And compare it against what was declared
                BigDecimal referenceAmount = levelledLineTotalAmount.getOrDefault(level, BigDecimal.ZERO);
                //if the reference level has siblings, compare against the amount of the last one

                if (hasSiblingLevelledLineTotalAmount.getOrDefault(level, false)) {
                    // With siblings at the reference level, the last amount is the reference, not
                    // the sum.
                    referenceAmount = lastLevelledLineTotalAmount.getOrDefault(level, BigDecimal.ZERO);
                }

                if (previousLevelAmount.compareTo(referenceAmount) != 0) {
                    addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, path, Helpers_Internals.RESOURCES.getString("BR-DEX-02"), "", "", 0, "BR-DEX-02");
                }
                //then, remove the data of the level we left, so that the next group at that level starts fresh
                levelledLineTotalAmount.remove(previousLevel);
                // Data of the level left is removed, so the next group at that level starts fresh.
                lastLevelledLineTotalAmount.remove(previousLevel);
                hasSiblingLevelledLineTotalAmount.remove(previousLevel);
            }

            // The level of the ending line becomes current for the next comparison.
            currentLineItem.tradeSettlement.summation.currentLevel = level;
        }
    }

    /**
     * Caches an OK result for 120000 ms; within that window only LicenseManager.addLicenseCount is
     * called.
     */
    private boolean isValidLicense() throws LicenseException {
        String errMsg = "";
        final long CHECK_INT_MS = 120000;
        final long lastCheckIntervalMs = this.lastValidLic + CHECK_INT_MS;

        // A recent OK result skips the full check.
        if (lastCheckIntervalMs > System.currentTimeMillis()) {
            LicenseManager.addLicenseCount(this.licenseKey);

            return true;
        }

        LicenseResult result = LicenseManager.checkLicense(licenseKey);
        // The reason chooses the message text.
        switch (result.reason) {
            case INVALID_LICENSEKEY:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_KEY");
                break;
            case INVALID_LICENSEFILE:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCEFILE");
                break;
            case INVALID_DOMAIN:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENSE_DOMAINMATCH");
                break;
            case LICENSE_DEACTIVATED:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_DEACTIVATED");
                break;
            case DEMOLICENSE_TIMEOUT:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_DEMO_EXCEEDED");
                break;
            case LICENSE_TIMEOUT:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_EXCEEDED");
                break;
            case LICENSEFILE_MISMATCH:
                errMsg = Helpers_Internals.RESOURCES.getString("WRONG_KEY_IN_FILE");
                break;
            case NO_CONNECTION:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_NO_CONNECTION");
                break;
            case RESPONSE_ERROR:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_CONFIG");
                break;
            case LIMIT_EXCEEDED:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_LIMIT_EXCEEDED");
                break;
            case MULTIPLE_INSTALL:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_MULTIPLE_INSTALL");
                break;
            case OFFLINE_VALIDATED:
            case VALID:
                errMsg = "";
                break;
            default:
                // Unlisted reasons throw LicenseException.
                throw new LicenseException(result.reason.name());
        }

        boolean isVaild = true;

        switch (result.status) {
            case License_OK:
                errMsg = "";
                // Only an OK status starts the cache window; warnings are checked again on every
                // call.
                lastValidLic = System.currentTimeMillis();
                break;
            case License_Warning:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_WARNING") + "\n" + errMsg;
                // A warning is reported but the document is still validated.
                add2Report(ErrorTypeCodes.WARNING, ErrorCategoryCodes.System_Error,
                                ErrorNumberCodes.IO_Error, null, "", errMsg, "", "",
                                0, "INVALID_LICENCE_WARNING");
                break;
            default:
                errMsg = Helpers_Internals.RESOURCES.getString("INVALID_LICENCE_ERROR") + "\n" + errMsg;
                add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.System_Error,
                                ErrorNumberCodes.IO_Error, null, "", errMsg, "", "",
                                0, "INVALID_LICENCE_ERROR");
                // Any other status reports an error and returns false, so validate() returns
                // without reading the document.
                isVaild = false;
                break;
        }

        return isVaild;
    }

    private boolean schemaFilterMatch(HashSet<String> schemaMatchList) {
        boolean result = true;

        for (String syntax : schemaMatchList) {
            result = result && schemaFilterMatch(syntax);
        }

        return result;
    }

    private boolean schemaTest(String schemaPath) {
        return true;
    }

    private boolean schemaFilterMatch(String syntax) {
        return true;
    }
	
	/**
	 * Keys starting with "//" map to every testMap path containing the rest: "//cbc:Note" maps
	 * both "/Invoice/cbc:Note" and "/Invoice/cac:InvoiceLine/cbc:Note". Other keys map to
	 * themselves. When several "//" keys match one path, the last in HashMap order wins.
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

	/**
	 * Called at every end element. A finished line is added to the document settlement; a finished
	 * header tax block is merged into a breakdown with equal type, category and rate, or added as
	 * its own entry.
	 */
	private void mergeHeaderTaxBlock(String xPathString, ArrayList<String> messages, ArrayList<String> warnings, 
			Location location, ArrayList<String> ruleIds) {
		if (xPathString.endsWith("IncludedSupplyChainTradeLineItem") || xPathString.endsWith("cac:InvoiceLine") || xPathString.endsWith("cac:CreditNoteLine")) {
			// add the line item to the document level settlement
			this.currentLineItem.Add2DocumentLevel(this.currentDocumentLevelSettlement, messages, warnings, ruleIds);
		}
		// Other paths stop here.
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
		// 1 when a matching entry exists, 2 when both block and match were set on the header, i.e.
		// the same header breakdown appears twice.
		HashMap<String, Integer> calculationCount = new HashMap<>();
		for (Calculation_ApplicableTradeTax y : this.currentDocumentLevelSettlement.applicableTradeTax) {
			// Type, category and rate of the block must be set, since equals and compareTo run on
			// them.
			if (type.equals(y.Type) && category.equals(y.getCategory()) && (rate.compareTo(y.ApplicablePercent)==0)) {
				y.setCalculatedAmount(y.getCalculatedAmount().add(this.currentHeaderTradeTax.getCalculatedAmount()));
				// Amounts are added into the matching entry; basis 100 plus a block with basis 50
				// gives 150.
				y.BasisAmount = y.BasisAmount.add(this.currentHeaderTradeTax.BasisAmount);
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
		// Not a double header breakdown: BR-48 for a VAT block with an empty rate, then the block
		// may be added as its own entry.
		if (!calculationCount.containsKey(category) || calculationCount.get(category) < 2) {
			if (this.taxRateMissing && "VAT".equals(type)) {
				addXMLError2Report(ErrorNumberCodes.BusinessRule_Error, location, xPathString, 
						Helpers_Internals.RESOURCES.getString("BR-48"), "", "", 0, "BR-48");
			}
			// CrossIndustryDocument, UBL and basicwl add the block even after merging it; CII adds
			// it only when nothing matched.
			if (("CrossIndustryDocument").equals(this.currentInvoiceSyntax) || (this.currentInvoiceSyntax.startsWith("UBL"))
					|| (this.currentInvoiceStandardProfile.equals("basicwl")) 
					|| ((("CrossIndustryInvoice").equals(this.currentInvoiceSyntax) && (!(calculationCount.containsKey(category)) || (calculationCount.get(category)==0))))) {
				this.currentDocumentLevelSettlement.applicableTradeTax.add(this.currentHeaderTradeTax);
			}
		} else {
			// A double header breakdown reports BR-<code>-01 for these categories, K mapped to
			// "IC"; category K reports BR-IC-01.
			if ("AE,K,G,O,E,Z".contains(category)) {
				String totalKey = "";
				switch (category) {
				case "AE": totalKey="AE"; break;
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
		// null, "" and whitespace-only count as blank.
		return (inString == null) || (inString.trim().isEmpty());
	}
	
	/**
	 * Folds each "cac:Sub" level into its line:
	 * "/Invoice/cac:InvoiceLine/cac:SubInvoiceLine/cbc:ID" becomes
	 * "/Invoice/cac:InvoiceLine/cbc:ID"; nested levels fold one per loop round. A
	 * "cac:InvoiceLine" or "cac:CreditNoteLine" must come before the "cac:Sub" part.
	 */
	private String buildSubLineXPath(String xPathString) {
		String returnString = xPathString;
		while (returnString.contains("cac:Sub")) {
			int start = returnString.indexOf("cac:CreditNoteLine");
			if (start <0) {
				start = returnString.indexOf("cac:InvoiceLine");
			}
			int end   = returnString.indexOf("cac:Sub");
			// Keeps everything before the line name, writes "cac:" and continues with the text
			// after "cac:Sub", which still starts with the line name.
			returnString = returnString.substring(0, start)+"cac:"+returnString.substring(end+7);
		}
		return returnString;
	}
	
	/**
	 * Fill the document information of the report from the applied configuration
	 * @throws FileNotFoundException
	 */
	private void prepareReport() throws FileNotFoundException {
		// Derives syntax, URI and profile from the applied configuration, rebuilds lookup maps
		// when the configuration changed, and writes document data into the report.
		String standardProfile;
		
		this.currentInvoiceSyntax = appliedConfiguration.getStandard();
		this.currentInvoiceStandardVersion = appliedConfiguration.getGuidelineVersion();
		// "CID" is renamed to the CrossIndustryDocument name used by all syntax tests.
		if (("CID").equals(this.currentInvoiceSyntax)) this.currentInvoiceSyntax = "CrossIndustryDocument";
		
		this.currentInvoiceStandardURI     = appliedConfiguration.getGuidelineURI();
		// Static version text, shared by all instances.
		Helpers_Globals.XML_CHECKER_VERSION   = Helpers_Globals.XML_CHECKER_VERSION_INTERNAL + " with Config Version "+appliedConfiguration.getVersion();
		// Case-insensitive; a URI containing both words ends with "CreditNote".
		if (this.currentInvoiceStandardURI.toLowerCase().contains("invoice") ) this.report.getValidationDetailsEmbedding().setDocumentTypeFromXML("Invoice");
		if (this.currentInvoiceStandardURI.toLowerCase().contains("creditnote")) this.report.getValidationDetailsEmbedding().setDocumentTypeFromXML("CreditNote");
		// The profile is the URI part after the last colon: "...:basic" gives "basic"; a URI
		// without colon is used whole.
		standardProfile    = this.currentInvoiceStandardURI.substring(this.currentInvoiceStandardURI.lastIndexOf(":")+1);
		// A URI ending in ":2017" is named "fully compliant".
		if (standardProfile.equals("2017")) standardProfile="fully compliant";
		this.currentInvoiceStandardProfile = standardProfile;
		// Maps are rebuilt only for another check-profile name.
		if (!this.lastConfigfile.equals(appliedConfiguration.getCheckProfileName())) {
			this.lastConfigfile = appliedConfiguration.getCheckProfileName();
			if (!initValidationConfiguration()) {
				throw new java.lang.ExceptionInInitializerError(Helpers_Internals.RESOURCES.getString("INIT_ERROR"));
			}
		}
		// Cleared first so a URI without list turns the profile check off.
		this.currentValidNodeProfileList = null;
		if ( this.listOfProfiles.containsKey(this.currentInvoiceStandardURI) ) {
			this.currentValidNodeProfileList = listOfProfiles.get(this.currentInvoiceStandardURI);
		}

		// set document information in detailed report
		this.report.getValidationDetailsEmbedding().setGuidelineFromXML(this.currentInvoiceStandardURI);
		// The variant written is the derived profile name.
		this.report.getValidationDetailsEmbedding().setVariantFromXML(standardProfile);
		this.report.getValidationDetailsEmbedding().setVersionFromXML(appliedConfiguration.getGuidelineVersion());
	} 

	/**
	 * Public: resets per-document state; doAll, or an instance that is not ready, also rereads all
	 * configuration files.
	 */
	public boolean RereadConfiguration(boolean doAll) {
        this.currentInvoiceStandardProfile = "";
        this.currentInvoiceStandardURI = "";
        this.currentInvoiceSyntax = "";
        this.lastIndicatorValue = false;
        this.lastSchemeID = "";
        // New logicCheck per run, so flags of the previous document are gone.
        logicCheck = new Logichecks_Values();
		if (!this.isInitialized) doAll = true;
		try {
			if (doAll) {
					// A false result raises an Error, while FileNotFoundException and
					// IllegalStateException return false and leave isInitialized unchanged.
					if (!configuration_Helpers.readAllConfigurations(this)) {
						throw new java.lang.ExceptionInInitializerError(Helpers_Internals.RESOURCES.getString("INIT_ERROR"));
					};
			    }
		} catch (java.io.FileNotFoundException | java.lang.IllegalStateException e) {
			return false;
		}
		// All profiles start valid; add2Report clears them on errors.
		Arrays.fill(profilesValid, true);	
		this.isInitialized = true;
		return true;
	}
	
    
	private void checkNamespacesAndGuideline() {
		if (("CrossIndustryInvoice").equals(this.currentInvoiceSyntax)) {
			if (!this.currentInvoiceStandardURI.contains(appliedConfiguration.getGuidelineURI())) {
				add2Report(ErrorTypeCodes.ERROR, ErrorCategoryCodes.XML_Error, 
				    	   ErrorNumberCodes.Schemastructure_Error, null, "", 
				    	   Helpers_Internals.RESOURCES.getString("ERR-ZF-01"), 
				    	   "", "", 0, "ERR-ZF-01");
			}
		}
		// check namespaces
		for (String x : appliedConfiguration.getNSP()) {
			// Every namespace the configuration requires must be among those detected; a missing
			// "xmlns:qdt" is only a warning.
			if (!this.currentNamespaces.contains(x)) {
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


	private String XPathParent(String xPathString) {
		String parent = "";
		String[] parts = xPathString.split("/");
		if (parts.length > 1) {
			StringBuilder sb = new StringBuilder();
			for (int i=1; i<parts.length-1; i++) {
				sb.append("/").append(parts[i]);
			}
			parent = sb.toString();
		}
		return parent;
	}
	private String xPathNode(String xPathString) {
		String node = "";
		String[] parts = xPathString.split("/");
		if (parts.length > 0) {
			node = parts[parts.length-1];
		}
		return node;
	}
}
