package org.valrolor.xml.valitool.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * PDF settings of a configuration; nothing reads their content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationConfigurationPDFType")
public class configuration_ValidationConfigurationPDFType {
}
