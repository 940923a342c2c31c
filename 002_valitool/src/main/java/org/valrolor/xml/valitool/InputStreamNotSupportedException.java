package org.valrolor.xml.valitool;

import java.io.IOException;

/** An IO exception signalling that an input stream is not supported.
 *
 */
public class InputStreamNotSupportedException extends IOException {

    /**
     * Since it is an IOException, any handler that catches IOException catches this as well.
     */
    public InputStreamNotSupportedException() {
    }

    public InputStreamNotSupportedException(String message) {
        super(message);
    }

    public InputStreamNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }

    public InputStreamNotSupportedException(Throwable cause) {
        super(cause);
    }
}
