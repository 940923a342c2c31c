/*
 * Declares an exception that holds no state of its own: each of its four constructors passes
 * message and cause unchanged to XMLValitoolException, so it differs from the parent only by type.
 */
package org.valrolor.xml.valitool.configuration;

import org.valrolor.xml.valitool.XMLValitoolException;

//=================//
// Exception       //
//=================//

public class ConfigurationErrorException extends XMLValitoolException {

	public ConfigurationErrorException() {
	}

	public ConfigurationErrorException(String message) {
		super(message);
	}

	public ConfigurationErrorException(Throwable cause) {
		super(cause);
	}

	public ConfigurationErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
