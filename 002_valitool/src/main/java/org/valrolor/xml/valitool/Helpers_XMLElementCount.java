/*
 * Holds one element-count rule: a name, an operator string, a message and an expected test count,
 * plus a running count that addCount raises and resetCount clears. The copy constructors duplicate
 * the rule, and they copy the running count only when keepCount is true.
 */
package org.valrolor.xml.valitool;

import java.util.logging.Logger;

/** This class is not meant to be used directly by clients of the library. It serves to hide away some bloat. */

class Helpers_XMLElementCount {

    private static final Logger LOG = Logger.getLogger(Helpers_XMLElementCount.class.getName());

    private String name;
    private String operator;
    private String message;
    private int count;
    private int testCount;

    public Helpers_XMLElementCount() {
        this.name = "";
        this.operator = "=";
        this.message = "";
        this.count = 0;
        this.testCount = 0;
    }

    /**
     * Keeps the source's running count.
     */
    public Helpers_XMLElementCount(Helpers_XMLElementCount source) {
        this(source, true);
    }

    /**
     * With keepCount false the count stays at Java's default of 0, giving a copy of the rule with
     * a fresh tally.
     */
    public Helpers_XMLElementCount(Helpers_XMLElementCount source, boolean keepCount) {
        this.name = source.name;
        this.operator = source.operator;
        this.testCount = source.testCount;
        this.message = source.message;

        if (keepCount) { this.count = source.count; }
    }

    public String getName() { return name; }
    public String getMessage() { return message; }
    public String getOperator() { return operator; }
    public int getCount() { return count; }
    public int getTestCount() { return testCount; }

    public void setName(String name) { this.name = name; }
    public void setMessage(String message) { this.message = message; }
    public void setOperator(String operator) { this.operator = operator; }
    public void setTestCount(int testCount) { this.testCount = testCount; }

    public void addCount() { this.count++; }

    public void resetCount() { this.count = 0; }

}
