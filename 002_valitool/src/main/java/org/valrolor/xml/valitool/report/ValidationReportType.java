package org.valrolor.xml.valitool.report;

import java.util.Locale;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * root element of everything
 */
@XmlAccessorType(XmlAccessType.FIELD)@XmlType(name = "ValidationReportType", propOrder = {
    "fileName",
    "checkDateTime","checkMode","languageCode",
    "pdfCheckerVersion",
    "xmlCheckerVersion",
    "isValid",
    "extension",
    "validationDetailsPDF",
    "validationDetailsEmbedding",
    "validationDetailsXML"
})public class ValidationReportType {

    /**
     * Name of the file which was checked (just fileName, not filePath)
     */
    @XmlElement(required = true)    protected String fileName;
    /**
     * DateTime of the check
     */
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")  protected XMLGregorianCalendar checkDateTime;
   
    /**
     * which context (from configuration file) was used for the check.
     */
    @XmlElement(required = true)
    protected String checkMode;
    /**
     * language code of the default locale
     */ @XmlElement(required = true)
    protected String languageCode;
    /**
     * Version number of the PDF checker
     */
    @XmlElement(name = "PDFCheckerVersion")
    protected String pdfCheckerVersion;
    /**
     * Version number of the XML checker
     */
    @XmlElement(name = "XMLCheckerVersion", required = true)
    protected String xmlCheckerVersion;
    /**
     * overall result of the validation
     */
    protected boolean isValid = true;
    protected ExtensionType extension;
    // The PDF section is optional and is omitted while null.
    protected ValidationPDFType validationDetailsPDF;
    // The embedding and XML sections are required in the schema, yet the constructor does not
    // create them. They stay null until set.
    @XmlElement(required = true)
    protected ValidationEmbeddingType validationDetailsEmbedding;
    @XmlElement(required = true)
    protected ValidationXMLType validationDetailsXML;


    /**
     * Gets the value of the fileName property.
     *
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     *
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the checkDateTime property.
     */
    public XMLGregorianCalendar getCheckDateTime() {
        // Written in xs:dateTime form. A timezone appears only if the calendar has one set.
        return checkDateTime;
    }

    /**
     * Sets the value of the checkDateTime property.
     *
     */
    public void setCheckDateTime(XMLGregorianCalendar value) {
        this.checkDateTime = value;
    }

    /**
     * Gets the value of the checkMode property.
     */
    public String getCheckMode() {
        return checkMode;
    }

    /**
     * Sets the value of the checkMode property.
     */
    public void setCheckMode(String value) {
        // checkMode names the context from the configuration file that was used for the check.
        this.checkMode = value;
    }

    /**
     * Gets the value of the languageCode property.
     *
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Sets the value of the languageCode property.
     *
     */
    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    /**
     * Gets the value of the pdfCheckerVersion property.
     *
     */
    public String getPDFCheckerVersion() {
        // The XML element names are PDFCheckerVersion and XMLCheckerVersion, set in XmlElement.
        // Renaming these fields leaves the XML unchanged, but changing the annotation names
        // changes the output.
        return pdfCheckerVersion;
    }

    /**
     * Sets the value of the pdfCheckerVersion property.
     *
     */
    public void setPDFCheckerVersion(String value) {
        this.pdfCheckerVersion = value;
    }

    /**
     * Gets the value of the xmlCheckerVersion property.
     *
     */
    public String getXMLCheckerVersion() {
        return xmlCheckerVersion;
    }

    /**
     * Sets the value of the xmlCheckerVersion property.
     *
     */
    public void setXMLCheckerVersion(String value) {
        this.xmlCheckerVersion = value;
    }

    /**
     * Gets the value of the isValid property.
     *
     */
    public boolean isIsValid() {
        // isValid starts as true. A report reads valid until some step calls setIsValid(false),
        // and nothing in this class derives it from the detail sections.
        return isValid;
    }

    /**
     * Sets the value of the isValid property.
     *
     */
    public void setIsValid(boolean value) {
        this.isValid = value;
    }

    /**
     * Gets the value of the extension property.
     *
     * @return possible object is {@link ExtensionType }
     *
     */
    public ExtensionType getExtension() {
        return extension;
    }

    /**
     * Sets the value of the extension property.
     *
     */
    public void setExtension(ExtensionType value) {
        this.extension = value;
    }

    /**
     * Gets the value of the validationDetailsPDF property.
     *
     */
    public ValidationPDFType getValidationDetailsPDF() {
        return validationDetailsPDF;
    }

    /**
     * Sets the value of the validationDetailsPDF property.
     *
     */
    public void setValidationDetailsPDF(ValidationPDFType value) {
        this.validationDetailsPDF = value;
    }

    /**
     * Gets the value of the validationDetailsEmbedding property.

     * @return possible object is {@link ValidationEmbeddingType }
     *
     */
    public ValidationEmbeddingType getValidationDetailsEmbedding() {
        return validationDetailsEmbedding;
    }

    /**
     * Sets the value of the validationDetailsEmbedding property.
     *
     */
    public void setValidationDetailsZUGFeRDEmbedding(ValidationEmbeddingType value) {
        // This is the only setter for validationDetailsEmbedding. Its name does not mirror
        // getValidationDetailsEmbedding.
        this.validationDetailsEmbedding = value;
    }

    /**
     * Gets the value of the validationDetailsXML property.
     *
     */
    public ValidationXMLType getValidationDetailsXML() {
        return validationDetailsXML;
    }

    /**
     * Sets the value of the validationDetailsXML property.
     *
     */
    public void setValidationDetailsXML(ValidationXMLType value) {
        this.validationDetailsXML = value;
    }

    /**
     * The constructor.
     *
     * Takes the language code from the default locale.
     */

    public ValidationReportType() {
        // The language is read once, at construction. A default locale of German gives "de", and
        // later changes to the default locale leave an existing report unchanged; setLanguageCode
        // overrides it.
        languageCode = Locale.getDefault().getLanguage();
    }
    private final static Logger LOG = Logger.getLogger(ValidationReportType.class.getName());

}
