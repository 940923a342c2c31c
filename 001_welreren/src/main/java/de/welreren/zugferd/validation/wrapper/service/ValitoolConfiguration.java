/*
 * Builds the single ValitoolConfigHolder bean at startup. A throwaway XMLValitool gets the license
 * from the valitool.license property, and its configuration set is kept for reuse. If loading
 * throws IOException, bean creation fails and the application context does not start.
 */
package de.welreren.zugferd.validation.wrapper.service;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.valrolor.xml.valitool.XMLValitool;

@Configuration
public class ValitoolConfiguration {

    private static final Logger log = LoggerFactory.getLogger(ValitoolConfiguration.class);

    @Value("${valitool.license}")
    private String license;

    @Bean
    public ValitoolConfigHolder valitoolConfigHolder() throws IOException {
        XMLValitool valitool = new XMLValitool();
        valitool.setLicense(license);
        return new ValitoolConfigHolder(valitool.GetConfigurationSet());
    }
}
