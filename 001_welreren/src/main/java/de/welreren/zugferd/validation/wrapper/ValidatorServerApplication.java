/*
 * Starts the Spring Boot application that hosts the HTTP validation endpoints and their service
 * beans.
 */
package de.welreren.zugferd.validation.wrapper;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ValidatorServerApplication {

    public static void main( String[] args ) {

        SpringApplication.run(ValidatorServerApplication.class, args);
    }
}
