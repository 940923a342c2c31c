/*
 * A separate XMLValitoolException subtype that callers can catch on its own. Its constructors pass
 * message and cause to the parent.
 */
package org.valrolor.xml.valitool;

public class LicenseException extends XMLValitoolException {

    public LicenseException() {
    }

    public LicenseException(String message) {
        super(message);
    }

    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }

    public LicenseException(Throwable cause) {
        super(cause);
    }
}
