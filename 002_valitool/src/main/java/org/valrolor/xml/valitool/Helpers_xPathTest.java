package org.valrolor.xml.valitool;

import java.util.HashSet;

/** A schematron assertion with the filters that must match before it is tested. */

class Helpers_xPathTest {

    private final HashSet<String> filter = new HashSet<String>();
    private String test, message;

    public void addFilter(String filter) { this.filter.add(filter); }
    public HashSet<String> getFilter() { return filter; }
    public String getTest() { return test; }
    public String getMessage() { return message; }

    public void setTest(String test) { this.test = test; }
    public void setMessage(String message) { this.message = message; }
}
