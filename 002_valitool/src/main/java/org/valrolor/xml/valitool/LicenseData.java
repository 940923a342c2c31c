/*
 * Serializable holder of license fields: identifier and secret strings, user, licensee, domains,
 * license type, a long ValidTo and two int counters.
 */
package org.valrolor.xml.valitool;

import java.io.Serializable;

 class LicenseData implements Serializable {
  
    private static final long serialVersionUID = 7505055825007122794L;
    public String UUID;    
    public String Secret;
    public String SecretCalc;    
    public String user;
    public String licensee;
    public String domains;
    public String LicType;
    public long ValidTo;     
    public int Count;    
    public int limits;   
}
