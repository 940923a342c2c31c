/*
 * Serves as an AWS Lambda handler behind API Gateway: it Base64 decodes the request body as an XML
 * document, validates it with one XMLValitool held for the handler's life, and answers with JSON.
 * The constructor sets the license once, so each invocation on that handler reuses that setup.
 * Each request fills in the header of a fresh report wrapper and passes it with the decoded bytes
 * to the validator. It then maps the filled report into a ValidationResponse, which Gson
 * serializes.
 */
package de.welreren.lambda;

import com.amazonaws.services.lambda.runtime.Context;
import com.amazonaws.services.lambda.runtime.RequestHandler;
import com.amazonaws.services.lambda.runtime.events.APIGatewayProxyRequestEvent;
import com.amazonaws.services.lambda.runtime.events.APIGatewayProxyResponseEvent;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import de.welreren.zugferd.validation.wrapper.rto.ValidationResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.stream.Collectors;

import javax.xml.datatype.XMLGregorianCalendar;

import org.valrolor.xml.valitool.Helpers_Globals;
import org.valrolor.xml.valitool.LicenseException;
import org.valrolor.xml.valitool.XMLValitool;
import org.valrolor.xml.valitool.configuration.ConfigurationErrorException;
import org.valrolor.xml.valitool.configuration.ConfigurationObjectErrorException;
import org.valrolor.xml.valitool.configuration.ConfigurationTestException;
import org.valrolor.xml.valitool.report.ValidationDetailsGeneralType;
import org.valrolor.xml.valitool.report.ValidationReportType;
import org.valrolor.xml.valitool.report.ValidationReportWrapper;
import org.xml.sax.InputSource;

public class LambdaHandler implements RequestHandler<APIGatewayProxyRequestEvent,APIGatewayProxyResponseEvent> {

    private XMLValitool valitool = new XMLValitool();

    public LambdaHandler() {
        this.valitool.setLicense(System.getenv("VALIDATOR_LICENSE"));
        this.valitool.DeActivateStatistics(false);
        // LICENSE_PATH is a static global, so this setting reaches every XMLValitool in the JVM;
        // in Lambda, /tmp is the writable directory.
        Helpers_Globals.LICENSE_PATH = "/tmp";
    }

    @Override
    public APIGatewayProxyResponseEvent handleRequest( APIGatewayProxyRequestEvent event,  Context context) {
        // The whole body must be Base64 text; the decoder throws IllegalArgumentException on
        // anything else, and a null body throws before validation starts.
        byte[] decoded = Base64.getDecoder().decode(event.getBody().getBytes());

        final ValidationReportWrapper reportWrapper = new ValidationReportWrapper();
        // Validation fills this report in place, so the same object is read afterwards for
        // validity and messages.
        final ValidationReportType report = reportWrapper.getReport();
        report.setCheckMode("XML_ONLY");
        report.setLanguageCode("de");
        report.setXMLCheckerVersion(Helpers_Globals.XML_CHECKER_VERSION);

        InputSource xmlFile = new InputSource(new ByteArrayInputStream(decoded));
        // Every upload gets the same fixed system id, since the event carries no file name.
        xmlFile.setSystemId("test.xml");
        try {
            valitool.validate(reportWrapper,xmlFile);
        } catch (ConfigurationTestException | ConfigurationErrorException | LicenseException | ConfigurationObjectErrorException | IOException e) {
            e.printStackTrace();
            return new APIGatewayProxyResponseEvent().withStatusCode(500).withBody(e.getMessage());
        }

        // Messages are the error descriptions of the XML detail entries, in report order, and the
        // raw report goes along as originReport.
        var resp = ValidationResponse.builder()
                .valid(report.isIsValid())
                .messages(report.getValidationDetailsXML().getDetails().stream().map(ValidationDetailsGeneralType::getErrorDescription).collect(Collectors.toList()))
                .originReport(report)
                .build();

        APIGatewayProxyResponseEvent response = new APIGatewayProxyResponseEvent();
        response.setIsBase64Encoded(false);
        // The status is 200 whenever the validation ran; validity is reported in the body's valid field.
        response.setStatusCode(200);
        var headers = new HashMap<String,String>();
        headers.put("Content-Type","application/json");
        response.setHeaders(headers);
        // The report's calendar is a JDK class that Gson cannot open; it is written in its XML form.
        response.setBody(new GsonBuilder().registerTypeHierarchyAdapter(XMLGregorianCalendar.class,
                (JsonSerializer<XMLGregorianCalendar>) (calendar, type, serializationContext) -> new JsonPrimitive(calendar.toXMLFormat()))
                .create().toJson(resp));
        return response;
    }
}
