/*
 * Wraps the configuration set loaded at startup so each validator instance can share it.
 */
package de.welreren.zugferd.validation.wrapper.service;

public class ValitoolConfigHolder {
    private Object config;

    public ValitoolConfigHolder(Object config) {
        this.config = config;
    }

    public Object getConfig() {
        return config;
    }
}
