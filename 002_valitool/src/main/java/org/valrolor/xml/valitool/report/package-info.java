/**
 * Places every class in this package in the report namespace with prefix vr, with local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "urn:valrolor.org:validationreport:2p1", xmlns = @XmlNs(namespaceURI = "urn:valrolor.org:validationreport:2p1", prefix = "vr"), elementFormDefault = XmlNsForm.QUALIFIED)
package org.valrolor.xml.valitool.report;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
