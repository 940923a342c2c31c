/*
 * Declares an XMLValitoolException subclass with no fields; its four constructors forward message
 * and cause unchanged to the parent, so callers can catch it separately by its type alone.
 */
package org.valrolor.xml.valitool.configuration;

import org.valrolor.xml.valitool.XMLValitoolException;

//=================//
// Exception       //
//=================//

public class ConfigurationObjectErrorException extends XMLValitoolException {

	public ConfigurationObjectErrorException() {
	}

	public ConfigurationObjectErrorException(String message) {
		super(message);
	}

	public ConfigurationObjectErrorException(Throwable cause) {
		super(cause);
	}

	public ConfigurationObjectErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
