package org.valrolor.xml.valitool.report;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * validation details of the embedded XML
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationEmbeddingType", propOrder = {
    "isValidFileEmbedding",
    "isValidFilename",
    "isValidXMP",
    "canExtractXML",
    "guidelineFromXML",
    "versionFromXML",
    "documentTypeFromXML",
    "variantFromXML",
    "extension",
    "details"
})
public class ValidationEmbeddingType {

   // These four flags are Boolean wrappers without XmlElement. null means the flag was never set,
   // and it is then omitted. This differs from the primitive isValid in ValidationPDFType, which
   // is always written.
   protected Boolean isValidFileEmbedding;
   protected Boolean isValidFilename;
   protected Boolean isValidXMP;
   protected Boolean canExtractXML;
    // required here only describes the schema. This class gives these strings no default, so each
    // is null until its setter runs.
    @XmlElement(required = true)
    protected String guidelineFromXML;
    @XmlElement(required = true)
    protected String versionFromXML;
    @XmlElement(required = true)
    protected String documentTypeFromXML;
    @XmlElement(required = true)
    protected String variantFromXML;
    protected ExtensionType extension;
    // The list is typed as the base class, so it accepts both general entries and
    // ValidationDetailsXMLType entries.
    protected List<ValidationDetailsGeneralType > details;

    /**
     * Gets the value of the isValidFileEmbedding property.
     *
     */
    public Boolean isIsValidFileEmbedding() {
        // Can return null. Unboxing it directly, e.g. in an if, throws NullPointerException when
        // the check never ran.
        return isValidFileEmbedding;
    }

    /**
     * Sets the value of the isValidFileEmbedding property.
     *
     */
    public void setIsValidFileEmbedding(Boolean value) {
        this.isValidFileEmbedding = value;
    }

    /**
     * Gets the value of the isValidFilename property.

     */
    public Boolean isIsValidFilename() {
        return isValidFilename;
    }

    /**
     * Sets the value of the isValidFilename property.
     *
     */
    public void setIsValidFilename(Boolean value) {
        this.isValidFilename = value;
    }

    /**
     * Gets the value of the isValidXMP property.
     *
     */
    public Boolean isIsValidXMP() {
        return isValidXMP;
    }

    /**
     * Sets the value of the isValidXMP property.
     *
     */
    public void setIsValidXMP(Boolean value) {
        this.isValidXMP = value;
    }

    /**
     * Gets the value of the canExtractXML property.
     *
     */
    public Boolean isCanExtractXML() {
        return canExtractXML;
    }

    /**
     * Sets the value of the canExtractXML property.
     */
    public void setCanExtractXML(Boolean value) {
        this.canExtractXML = value;
    }

    /**
     * Gets the value of the guidelineFromXML property.
     *
     */
    public String getGuidelineFromXML() {
        return guidelineFromXML;
    }

    /**
     * Sets the value of the guidelineFromXML property.
     *
     */
    public void setGuidelineFromXML(String value) {
        this.guidelineFromXML = value;
    }

    /**
     * Gets the value of the versionFromXML property.
     *
     */
    public String getVersionFromXML() {
        return versionFromXML;
    }

    /**
     * Sets the value of the versionFromXML property.
     *
     */
    public void setVersionFromXML(String value) {
        this.versionFromXML = value;
    }

    /**
     * Gets the value of the documentTypeFromXML property.
     *
     */
    public String getDocumentTypeFromXML() {
        return documentTypeFromXML;
    }

    /**
     * Sets the value of the documentTypeFromXML property.
     *
     */
    public void setDocumentTypeFromXML(String value) {
        this.documentTypeFromXML = value;
    }

    /**
     * Gets the value of the variantFromXML property.
     *
     */
    public String getVariantFromXML() {
        return variantFromXML;
    }

    /**
     * Sets the value of the variantFromXML property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setVariantFromXML(String value) {
        this.variantFromXML = value;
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
        // extension is optional and is omitted while null.
        this.extension = value;
    }

    /**
     * Gets the value of the details property.
     *
     */
    public List<ValidationDetailsGeneralType > getDetails() {
        // The list is created on first access, so getDetails never returns null. There is no
        // setter; entries are added to the returned live list. A list that stays empty produces no
        // details elements.
        if (details == null) {
            details = new ArrayList<>();
        }
        return this.details;
    }
    private final static Logger LOG = Logger.getLogger(ValidationEmbeddingType.class.getName());

}
