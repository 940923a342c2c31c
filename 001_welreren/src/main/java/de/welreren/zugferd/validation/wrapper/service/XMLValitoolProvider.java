/*
 * Hands out a new XMLValitool on each call, licensed from the valitool.license property and
 * attached to the shared configuration set. A given profile must be one of that set's names or
 * UnknownProfileException is thrown. An empty profile leaves the configuration choice untouched.
 */
package de.welreren.zugferd.validation.wrapper.service;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.valrolor.xml.valitool.XMLValitool;

@Component
public class XMLValitoolProvider {

    @Value("${valitool.license}")
    private String license;

    @Autowired
    ValitoolConfigHolder valitoolConfigHolder;

    public XMLValitool get(Optional<String> profile) {
        XMLValitool valitool = new XMLValitool();
        valitool.setLicense(license);
        valitool.SetConfigurationSet(valitoolConfigHolder.getConfig());
        if(profile.isPresent()) {
            if(!valitool.GetConfigurationNames().contains(profile.get())){
                throw new UnknownProfileException(profile);
            }
            valitool.SetConfigurationByName(profile.get());
        }
        return valitool;
    }
}
