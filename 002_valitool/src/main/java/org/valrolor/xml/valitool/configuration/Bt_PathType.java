package org.valrolor.xml.valitool.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
         <xs:complexType name="PathType">
		    <xs:sequence>
	            <xs:element name="xpath" minOccurs="1" maxOccurs="1" type="xs:string"></xs:element>
	            <xs:element name="id" minOccurs="1" maxOccurs="1" type="xs:string"></xs:element>
            </xs:sequence>           
         </xs:complexType>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PathType", propOrder = {"xpath", "id" })
public class Bt_PathType {
	
	// xPath of the element
	protected String xpath;
	// BT id
	protected String id;

	public String getXpath() {
		return xpath;
	}

	public String getId() {
		return id;
	}
}
