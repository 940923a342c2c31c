package org.valrolor.xml.valitool.configuration;

import java.util.logging.Logger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the org.valrolor.xml.valitool.configuration package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
class configuration_ValidationConfiguration {

    /**
     * Declares the same empty-namespace element name as configuration_ObjectFactory, and both wrap
     * configuration_ValidationConfigurationType, so renaming the element needs a matching change
     * there.
     */
    private static final QName _ValidationConfiguration_QNAME = new QName("", "validationConfiguration");
    private static final Logger LOG = Logger.getLogger(configuration_ValidationConfiguration.class.getName());

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: org.valrolor.xml.valitool.configuration
     * 
     */
    public configuration_ValidationConfiguration() {
    }

    /**
     * Create an instance of {@link configuration_ValidationConfigurationType }
     * 
     */
    public configuration_ValidationConfigurationType createValidationConfigurationType() {
        // Each method returns a new instance with all fields null; nothing is cached or shared
        // between calls.
        return new configuration_ValidationConfigurationType();
    }

    /**
     * Create an instance of {@link configuration_ValidationConfigurationEmbeddingType }
     * 
     */
    public configuration_ValidationConfigurationEmbeddingType createValidationConfigurationEmbeddingType() {
        return new configuration_ValidationConfigurationEmbeddingType();
    }

    /**
     * Create an instance of {@link configuration_ValidationConfigurationXMLType }
     * 
     */
    public configuration_ValidationConfigurationXMLType createValidationConfigurationXMLType() {
        return new configuration_ValidationConfigurationXMLType();
    }

    /**
     * Create an instance of {@link configuration_ValidationConfigurationPDFType }
     * 
     */
    public configuration_ValidationConfigurationPDFType createValidationConfigurationPDFType() {
        return new configuration_ValidationConfigurationPDFType();
    }

    /**
     * Create an instance of
     * {@link JAXBElement }{@code <}{@link configuration_ValidationConfigurationType }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "validationConfiguration")
    public JAXBElement<configuration_ValidationConfigurationType> createValidationConfiguration(
            configuration_ValidationConfigurationType value) {
        // The value is wrapped without checking, so a null value gives an element wrapper with no
        // content; the null scope makes the declaration global.
        return new JAXBElement<configuration_ValidationConfigurationType>(
            _ValidationConfiguration_QNAME, configuration_ValidationConfigurationType.class, null, value);
    }

}
