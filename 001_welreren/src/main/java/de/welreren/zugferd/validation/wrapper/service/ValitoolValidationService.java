/*
 * Validates uploaded files. Each call builds a report wrapper and fills in its header, then gets a
 * freshly configured validator from XMLValitoolProvider for the requested profile. It runs that
 * validator and converts the filled report into a ValidationResponse. Profile listing goes through
 * the same provider without a profile.
 */
package de.welreren.zugferd.validation.wrapper.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.welreren.zugferd.validation.wrapper.rto.ValidationResponse;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.valrolor.xml.valitool.Helpers_Globals;
import org.valrolor.xml.valitool.report.ValidationDetailsGeneralType;
import org.valrolor.xml.valitool.report.ValidationReportType;
import org.valrolor.xml.valitool.report.ValidationReportWrapper;
import org.xml.sax.InputSource;

@Service
public class ValitoolValidationService {
    private static final Logger log = LoggerFactory.getLogger(ValitoolValidationService.class);

    @Autowired
    ObjectMapper objectMapper;

    @Autowired
    XMLValitoolProvider xmlValitoolProvider;

    /**
     * SneakyThrows lets checked exceptions from the upload stream, the validator and the JSON
     * logging propagate undeclared; synchronized makes calls on this singleton service run one at
     * a time.
     */
    @SneakyThrows
    public synchronized ValidationResponse validate(MultipartFile file, Optional<String> profile){
        log.info("validate file: {}. Profile: {}", file.getOriginalFilename(), profile);

        ValidationReportWrapper reportWrapper = new ValidationReportWrapper();
        ValidationReportType report = reportWrapper.getReport();
        report.setFileName(file.getOriginalFilename());
        report.setCheckMode("XML_ONLY");
        report.setLanguageCode("de");
        report.setXMLCheckerVersion(Helpers_Globals.XML_CHECKER_VERSION);

        InputSource xmlFile = new InputSource(file.getInputStream());
        xmlFile.setSystemId(file.getOriginalFilename());

        // An unknown profile throws here before any validation runs; the returned flag is only
        // logged, and the reply reads validity from the report.
        final boolean result = xmlValitoolProvider.get(profile).validate(reportWrapper, xmlFile);

        // The whole report is serialized to JSON on every call for this log line.
        log.info("Result {}. report: {}", result, objectMapper.writeValueAsString(report));

        return ValidationResponse.builder().valid(report.isIsValid()).messages(report.getValidationDetailsXML().getDetails()
                        .stream()
                        .map(ValidationDetailsGeneralType::getErrorDescription)
                        .collect(Collectors.toList()))
                .originReport(report)
                .build();
    }

    public List<String> getCheckProfiles() {
        // An empty profile skips the provider's name check, so this returns the names held by the
        // shared configuration set.
        return xmlValitoolProvider.get(Optional.empty()).GetConfigurationNames();
    }
}
