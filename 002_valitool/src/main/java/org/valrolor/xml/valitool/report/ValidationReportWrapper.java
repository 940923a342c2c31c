/*
 * Builds and holds one validation report tree. The constructor creates the report, attaches a new
 * XML-details object and an embedding-details object, and stamps the current time. Callers add
 * results through the live details list and collect the tree with getReport, which re-links the
 * XML details first. As a JAXB registry, the class also supplies factory methods for the report
 * types and wraps a report as the namespaced root element.
 */
package org.valrolor.xml.valitool.report;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

@XmlRegistry
public class ValidationReportWrapper {



    /**
     * Namespace URI, local name and the preferred prefix vr that createValidationReport uses to
     * wrap a report as the document root.
     */
    private static final QName _ValidationReport_QNAME = new QName("urn:valrolor.org:validationreport:2p1", "validationReport", "vr");
    private ValidationReportType report;
    private ValidationXMLType xmlDetails;
    private ValidationEmbeddingType embedding;
    private List<ValidationDetailsXMLType> xmlDetailsList;

    public ValidationReportWrapper() {
        try {
            report = new ValidationReportType();

            xmlDetails = new ValidationXMLType();
            // getDetails returns the live list, so items added to xmlDetailsList appear in the XML
            // details inside the report.
            xmlDetailsList = xmlDetails.getDetails();
            report.setValidationDetailsXML(xmlDetails);
            report.checkDateTime = getXMLGregorianCalendarNow();
            embedding = new ValidationEmbeddingType();
            report.setValidationDetailsZUGFeRDEmbedding(embedding);
        } catch (DatatypeConfigurationException ex) {
            // The failure is only logged and the constructor returns normally, so the timestamp
            // and the embedding link are left unset.
            LOG.log(Level.SEVERE, null, ex);
        }
    }

    private static final XMLGregorianCalendar getXMLGregorianCalendarNow() throws DatatypeConfigurationException {
        // Each call creates a new DatatypeFactory and converts the current time in the default
        // time zone.
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
    }

    public ValidationReportType getReport() {
        // Re-links the XML details so that a report replaced through createValidationReportType
        // still carries them.
        report.setValidationDetailsXML(xmlDetails);
        return report;
    }

    private static final Logger LOG = Logger.getLogger(ValidationReportWrapper.class.getName());

    /**
     * Create an instance of {@link ValidationReportType }
     *
     */
    public ValidationReportType createValidationReportType() {
        // Replaces the held report, so getReport returns this object from now on; the timestamp
        // and embedding set in the constructor belong to the replaced one.
        report = new ValidationReportType();
        return report;
    }

    /**
     * Create an instance of {@link ValidationDetailsXMLType }
     *
     */
    public ValidationDetailsXMLType createValidationDetailsXMLType() {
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
        // A null scope makes this a global element, usable as the root when marshalling.
        return new JAXBElement<ValidationReportType>(_ValidationReport_QNAME, ValidationReportType.class, null, value);
    }

}
