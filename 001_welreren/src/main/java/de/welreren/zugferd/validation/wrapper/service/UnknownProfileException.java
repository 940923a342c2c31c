/*
 * Raised for a profile name that is not in the configuration set; Spring answers it with 400 Bad
 * Request.
 */
package de.welreren.zugferd.validation.wrapper.service;

import java.util.Optional;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.BAD_REQUEST)
public class UnknownProfileException extends RuntimeException{
    public UnknownProfileException(Optional<String> profile) {
        super("Unknown profile given: " + profile);
    }
}
