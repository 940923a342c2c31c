package org.valrolor.xml.valitool.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Embedding settings of a configuration; nothing reads their content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationConfigurationEmbeddingType")
public class configuration_ValidationConfigurationEmbeddingType {
}
