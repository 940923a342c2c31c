/*
 * Holds one configured test: its ordinal, a type code, a profile, three option strings, a parent
 * path and a message, all set and read through plain accessors.
 */
package org.valrolor.xml.valitool;

import java.util.logging.Logger;

import org.valrolor.xml.valitool.configuration.configuration_XMLTypeCode;

/** This class is not meant to be used directly by clients of the library. It serves to hide away some bloat. */

class Helpers_XMLTest {

    @SuppressWarnings("unused")
    private static final Logger LOG = Logger.getLogger(Helpers_XMLTest.class.getName());

    private int ordinal;
    private configuration_XMLTypeCode typeCode;
    /**
     * option2, option3 and message read back as an empty string when they are null. Profile,
     * option1 and parentPath are returned as stored, possibly null.
     */
    private String profile, option1, option2, option3, parentPath, message;

    public String getProfile() { return profile; }
    /**
     * Parses the profile as a decimal int, so "3" gives 3, while a null or non-numeric profile
     * throws NumberFormatException.
     */
    public int getProfileInt() { return Integer.parseInt(profile); }
    public configuration_XMLTypeCode getType() { return typeCode; }
    public String getOption1() { return option1; }
    public String getOption2() { if (option2 == null ) { return ""; } return option2; }
    public String getOption3() { if (option3 == null ) { return ""; } return option3; }
    public String getParentPath() { return parentPath; }
    public int getOrdinal() { return ordinal; }
    public String getMessage() { if (message == null) { return ""; } return message; }

    public void setProfile(String profile) { this.profile = profile; }
    public void setType(configuration_XMLTypeCode typeCode) { this.typeCode = typeCode; }
    public void setOption1(String option1) { this.option1 = option1; }
    public void setOption2(String option2) { this.option2 = option2; }
    public void setOption3(String option3) { this.option3 = option3; }
    public void setParentPath(String parentPath) { this.parentPath = parentPath; }
    public void setOrdinal(int ordinal) { this.ordinal = ordinal; }
    public void setMessage(String message) { this.message = message; }
}
