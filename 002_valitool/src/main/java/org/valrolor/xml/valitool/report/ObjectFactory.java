package org.valrolor.xml.valitool.report;

import java.util.logging.Logger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the org.valrolor.xml.valitool.report package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The qnames we use
     */
    private final static QName _ValidationReport_QNAME = new QName("urn:valrolor.org:validationreport:2p1", "validationReport", "vr");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: org.valrolor.xml.valitool.report
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ValidationReportType }
     * 
     */
    public ValidationReportType createValidationReportType() {
        // Each create method returns a new, empty instance. Nothing is cached or shared, so the
        // caller owns the object.
        return new ValidationReportType();
    }

    /**
     * Create an instance of {@link ValidationDetailsXMLType }
     * 
     */
    public ValidationDetailsXMLType createValidationDetailsXMLType() {
        // Detail lists are typed as ValidationDetailsGeneralType, and this subclass can be placed
        // in them.
        return new ValidationDetailsXMLType();
    }

    /**
     * Create an instance of {@link ExtensionType }
     * 
     */
    public ExtensionType createExtensionType() {
        return new ExtensionType();
    }

    /**
     * Create an instance of {@link ValidationPDFType }
     * 
     */
    public ValidationPDFType createValidationPDFType() {
        return new ValidationPDFType();
    }

    /**
     * Create an instance of {@link ValidationDetailsGeneralType }
     * 
     */
    public ValidationDetailsGeneralType createValidationDetailsGeneralType() {
        return new ValidationDetailsGeneralType();
    }

    /**
     * Create an instance of {@link ValidationEmbeddingType }
     * 
     */
    public ValidationEmbeddingType createValidationEmbeddingType() {
        return new ValidationEmbeddingType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ValidationReportType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "urn:valrolor.org:validationreport:2p1", name = "validationReport")
    public JAXBElement<ValidationReportType> createValidationReport(ValidationReportType value) {
        // ValidationReportType has no XmlRootElement, so marshalling needs this wrapper to supply
        // the root name validationReport. Its namespace must match the XmlElementDecl above, or
        // unmarshalling will not tie the element to this method. The "vr" prefix in the QName is
        // only a hint for the output prefix. A null scope makes it a global element.
        return new JAXBElement<ValidationReportType >(_ValidationReport_QNAME, ValidationReportType.class, null, value);
    }
    private final static Logger LOG = Logger.getLogger(ObjectFactory.class.getName());

}
