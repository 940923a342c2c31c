/*
 * Holds one mandatory-element rule: its profile, the mandatory item and an alternative, a message,
 * and whether a violation is a warning. setIndicator sets needsIndicator together with the value,
 * and nothing clears that flag again. So getIndicator only carries meaning once getNeedsIndicator
 * is true.
 */
package org.valrolor.xml.valitool;

import java.util.logging.Logger;

/** This class is not meant to be used directly by clients of the library. It serves to hide away some bloat. */

class  Helpers_XMLMandatories {

    private static final Logger LOG = Logger.getLogger(Helpers_XMLMandatories.class.getName());

    private String profile;
    private String mandatory;
    private String alternative;
    private boolean indicator;
    private boolean needsIndicator;
    private String message;
    private boolean isWarning;

    public Helpers_XMLMandatories() {
        // Starts as the string "NULL", which is not null, so getProfile returns "0" only after
        // setProfile(null).
        this.profile = "NULL";
        // Mandatory and alternative start as null, unlike message, which starts empty.
        this.mandatory = null;
        this.alternative = null;
        this.indicator = false;
        this.needsIndicator = false;
        this.message = "";
        this.isWarning = false;
    }

    public String getProfile() {
        // A null profile is reported as "0".
        if (profile == null) { return "0"; }
        return profile; }
    public String getMandatory() { return mandatory; }
    public String getAlternative() { return alternative; }
    public String getMessage() { return message; }
    public boolean getIndicator() { return indicator; }
    public boolean isWarning() { return isWarning; }
    public boolean getNeedsIndicator() { return needsIndicator; }

    public void setProfile(String profile) { this.profile = profile; }
    public void setMandatory(String mandatory) { this.mandatory = mandatory; }
    public void setAlternative(String alternative) { this.alternative = alternative; }
    public void setMessage(String message) { this.message = message; }
    public void setIndicator(boolean indicator) { this.needsIndicator = true; this.indicator = indicator; }
    public void setIsWarning(boolean isWarning) { this.isWarning = isWarning; }
}
