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
class configuration_ObjectFactory {

    /**
     * Empty namespace: validationConfiguration is a root element without a namespace URI.
     * configuration_ValidationConfiguration declares the same name and type, so a change here
     * belongs in both.
     */
    private static final QName _ValidationConfiguration_QNAME = new QName("", "validationConfiguration");
    private static final Logger LOG = Logger.getLogger(configuration_ObjectFactory.class.getName());

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: org.valrolor.xml.valitool.configuration
     * 
     */
    public configuration_ObjectFactory() {
    }

    /**
     * Create an instance of {@link configuration_ValidationConfigurationType }
     * 
     */
    public configuration_ValidationConfigurationType createValidationConfigurationType() {
        // Returns a fresh instance with every field null; its list getters create their lists on
        // first call.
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
     * Create an instance of {@link configuration_ValidationConfigurationCodelistType }
     * 
     */
    public configuration_ValidationConfigurationCodelistType createValidationConfigurationCodelistType() {
        // The codelist creator exists only in this registry, not in
        // configuration_ValidationConfiguration.
        return new configuration_ValidationConfigurationCodelistType();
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
        // The null scope marks a global declaration; the value is wrapped as given, with no check
        // for null.
        return new JAXBElement<configuration_ValidationConfigurationType>(
            _ValidationConfiguration_QNAME, configuration_ValidationConfigurationType.class, null, value);
    }

}
