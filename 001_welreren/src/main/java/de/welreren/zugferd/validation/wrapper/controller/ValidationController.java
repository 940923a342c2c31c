/*
 * Exposes the validator over HTTP under /v1 with three endpoints: a multipart upload for
 * validation, a list of the configured profile names and a plain health check. Both data endpoints
 * hand straight to ValitoolValidationService and can answer in JSON or XML, chosen by content
 * negotiation on the Accept header.
 */
package de.welreren.zugferd.validation.wrapper.controller;

import de.welreren.zugferd.validation.wrapper.rto.ValidationResponse;
import de.welreren.zugferd.validation.wrapper.service.ValitoolValidationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@RestController
@EnableWebMvc
@RequestMapping("/v1")
public class ValidationController {

    private static final Logger log = LoggerFactory.getLogger(ValidationController.class);

    public static final String VALIDATE_URL = "/v1";

    @Autowired
    private ValitoolValidationService valitoolValidationService;

    @PostMapping(path = "validate", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ValidationResponse validate(@RequestParam("file") MultipartFile file, @RequestParam Optional<String> profile) {
        log.info("validate called. profile={} name={} size={}", profile, file.getOriginalFilename(), file.getSize());
        return valitoolValidationService.validate(file,profile);
    }

    @GetMapping(path = "profiles", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public List<String> getCheckProfiles() {
        log.info("getCheckProfiles called.");
        // A null list from the service becomes an empty one, so the body is an empty list rather
        // than nothing.
        return Optional.ofNullable(valitoolValidationService.getCheckProfiles()).orElse(new ArrayList<>());
    }

    @GetMapping(path = "health", produces = {MediaType.TEXT_PLAIN_VALUE})
    public String health() {
        // Answers without touching the validator, so it reports only that the web layer is up.
        return "healthy";
    }
}
