package org.valrolor.xml.valitool;

import java.util.Objects;

/** A code of a code list with its parent code. Equality and hash rest on the code alone. */

class Helpers_XMLCodes {

    private String code, parentCode;

    public void setCode(String code) { this.code = code; }
    public void setParentCode(String parentCode) { this.parentCode = parentCode; }

    @Override
    public boolean equals(Object other) {
        return other instanceof Helpers_XMLCodes && Objects.equals(code, ((Helpers_XMLCodes) other).code);
    }

    @Override
    public int hashCode() { return Objects.hashCode(code); }
}
