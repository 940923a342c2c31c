package org.valrolor.xml.valitool.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
         <xs:complexType name="BTType">
		    <xs:sequence>
	            <xs:element name="id" minOccurs="1" maxOccurs="1" type="xs:string"></xs:element>
	            <xs:element name="btDE" minOccurs="1" maxOccurs="1" type="xs:string"></xs:element>
	            <xs:element name="btEN" minOccurs="1" maxOccurs="1" type="xs:string"></xs:element>
	            <xs:element name="btFR" minOccurs="1" maxOccurs="1" type="xs:string"></xs:element>
            </xs:sequence>           
         </xs:complexType>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BTType", propOrder = {"id", "btDE", "btEN", "btFR" })
public class Bt_BTType {
	
	// BT id
	protected String id;
	// DE description
	protected String btDE;
	// EN description
	protected String btEN;
	// FR description
	protected String btFR;
	
	
	/**
	 * @return the id
	 */
	public String getId() {
		// Fields are bound directly through field access, so each field name is its XML element
		// name and propOrder fixes their order on output. A missing element leaves its field null;
		// no getter here substitutes a default.
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		// Setters store the value unchanged, including null.
		this.id = id;
	}
	/**
	 * @return the btDE
	 */
	public String getBtDE() {
		return btDE;
	}
	/**
	 * @param btDE the btDE to set
	 */
	public void setBtDE(String btDE) {
		this.btDE = btDE;
	}
	/**
	 * @return the btEN
	 */
	public String getBtEN() {
		return btEN;
	}
	/**
	 * @param btEN the btEN to set
	 */
	public void setBtEN(String btEN) {
		this.btEN = btEN;
	}
	/**
	 * @return the btFR
	 */
	public String getBtFR() {
		return btFR;
	}
	/**
	 * @param btFR the btFR to set
	 */
	public void setBtFR(String btFR) {
		this.btFR = btFR;
	}

}
