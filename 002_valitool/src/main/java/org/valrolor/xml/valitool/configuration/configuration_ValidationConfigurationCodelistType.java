package org.valrolor.xml.valitool.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One code of a code list: the list's name, the code and an optional parent code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidationConfigurationCodelistType", propOrder = {"codelist", "code", "parentcode" })
public class configuration_ValidationConfigurationCodelistType {

	protected String codelist;
	protected String code;
	protected String parentcode;

	public String getCodelist() {
		return codelist;
	}

	public String getCode() {
		return code;
	}

	public String getParentCode() {
		return parentcode;
	}
}
