package org.valrolor.xml.valitool.configuration;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * 
         <xs:element name="businesstermConfiguration" type="BusinessTermConfigurationType"></xs:element>

 */
@XmlRegistry
public class Bt_Configuration {

	/**
	 * Empty namespace URI, so the registered root element businesstermConfiguration carries no
	 * namespace.
	 */
	private final static QName _BusinesstermConfiguration_QNAME = new QName("", "businesstermConfiguration");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: org.valrolor.xml.valitool.configuration
	 * 
	 */
	public Bt_Configuration() {

	}

	/**
	 * Create an instance of {@link Bt_BusinessTermConfigurationType }
	 * 
	 */
	public Bt_BusinessTermConfigurationType createBusinessTermConfigurationType() {
		return new Bt_BusinessTermConfigurationType();
	}

	/**
	 * Create an instance of {@link Bt_PathType }
	 * 
	 */
	public Bt_PathType createPathType() {
		return new Bt_PathType();
	}

	/**
	 * Create an instance of {@link Bt_BTType }
	 * 
	 */
	public Bt_BTType createBTType() {
		return new Bt_BTType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link Bt_BusinessTermConfigurationType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "businesstermConfiguration")
	public JAXBElement<Bt_BusinessTermConfigurationType> createBusinesstermConfiguration(
			Bt_BusinessTermConfigurationType value) {
		// Wraps the value under the root element name, since Bt_BusinessTermConfigurationType has
		// no root element annotation of its own; the null scope marks a global declaration and the
		// value is stored without checks.
		return new JAXBElement<Bt_BusinessTermConfigurationType>(_BusinesstermConfiguration_QNAME,
				Bt_BusinessTermConfigurationType.class, null, value);
	}

}
