/*
 * Declares an exception with no state of its own whose four constructors hand message and cause
 * unchanged to XMLValitoolException, so only its type tells it apart from the parent.
 */
package org.valrolor.xml.valitool.configuration;

import org.valrolor.xml.valitool.XMLValitoolException;

//=================//
// Exception       //
//=================//

public class ConfigurationTestException extends XMLValitoolException {

	public ConfigurationTestException() {
	}

	public ConfigurationTestException(String message) {
		super(message);
	}

	public ConfigurationTestException(Throwable cause) {
		super(cause);
	}

	public ConfigurationTestException(String message, Throwable cause) {
		super(message, cause);
	}
}
