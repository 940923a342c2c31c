package org.valrolor.xml.valitool.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <xs:complexType name="BusinessTermConfigurationType">
        <xs:all>
            <xs:element name="paths" minOccurs="1" maxOccurs="1" type="PathType"></xs:element>      	        
            <xs:element name="bts" minOccurs="1" maxOccurs="1" type="BTType"></xs:element>
        </xs:all>          
    </xs:complexType>
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessTermConfigurationType", propOrder = {"paths", "bts" })
public class Bt_BusinessTermConfigurationType {
	
	// Path list, multiple xPaths for each BT are possible
	protected List<Bt_PathType> paths;
	// Business Terms description
	protected List<Bt_BTType> bts;

				
	// Created on first access so callers never receive null and can add paths directly; the
	// returned list is the field itself, not a copy.
	public List<Bt_PathType> getPaths() {
		
		if (paths == null) {
			 paths = new ArrayList<Bt_PathType>();
		}
		
		return this.paths;

	}

	// Same lazy creation as getPaths; an empty list means no business terms were read.
	public List<Bt_BTType> getBts() {
		
		if (bts == null) {
			bts = new ArrayList<Bt_BTType>();
		}
		
		return this.bts;

	}

	

}
