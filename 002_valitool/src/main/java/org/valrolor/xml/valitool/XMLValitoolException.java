package org.valrolor.xml.valitool;

/**
 * Main exception for XML Valitool.
 *
 */
public class XMLValitoolException extends Exception {

    /**
     * Constructor.
     */
    public XMLValitoolException() {
    }

    /**
     * Constructor.
     *
     * @param message message.
     */
    public XMLValitoolException(String message) {
        super(message);
    }

    /**
     * Constructor.
     *
     * @param message message.
     * @param throwable throwable.
     */
    public XMLValitoolException(String message, Throwable throwable) {
        // Keeps the cause so its stack trace stays attached to this exception.
        super(message, throwable);
    }

    /**
     * Constructor.
     *
     * @param throwable throwable.
     */
    public XMLValitoolException(Throwable throwable) {
        // The message is taken from the cause.
        super(throwable);
    }

}
