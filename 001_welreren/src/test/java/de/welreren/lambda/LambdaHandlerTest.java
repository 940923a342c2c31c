package de.welreren.lambda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.lambda.runtime.events.APIGatewayProxyRequestEvent;
import com.amazonaws.services.lambda.runtime.events.APIGatewayProxyResponseEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.valrolor.xml.valitool.XMLValitool;

/** The handler as the Lambda host calls it, its validator started behind the licence check. */
class LambdaHandlerTest {

    private static JsonObject answer(String sample, String from, String to) throws Exception {
        LambdaHandler handler = new LambdaHandler();
        Field valitool = LambdaHandler.class.getDeclaredField("valitool");
        valitool.setAccessible(true);
        Field lastValidLic = XMLValitool.class.getDeclaredField("lastValidLic");
        lastValidLic.setAccessible(true);
        lastValidLic.setLong(valitool.get(handler), System.currentTimeMillis());

        String xml = Files.readString(Path.of("../002_valitool/src/test/resources", sample)).replace(from, to);
        APIGatewayProxyRequestEvent event = new APIGatewayProxyRequestEvent();
        event.setBody(Base64.getEncoder().encodeToString(xml.getBytes()));
        APIGatewayProxyResponseEvent response = handler.handleRequest(event, null);

        assertEquals(200, response.getStatusCode());
        return JsonParser.parseString(response.getBody()).getAsJsonObject();
    }

    @Test
    void correctInvoiceIsValid() throws Exception {
        JsonObject body = answer("ubl-xrechnung-3.0-invoice.xml", "", "");

        assertTrue(body.get("valid").getAsBoolean(), body::toString);
    }

    @Test
    void faultyInvoiceIsNotValidAndSaysWhy() throws Exception {
        JsonObject body = answer("cii-facturx-minimum.xml", "<ram:InvoiceCurrencyCode>",
                "<ram:PaymentReference>FA-2024-017</ram:PaymentReference><ram:InvoiceCurrencyCode>");

        assertFalse(body.get("valid").getAsBoolean());
        String expected = MessageFormat.format(ResourceBundle.getBundle("Lang", Locale.GERMANY).getString("FIELD_MUST_NOT_BE_USED_ERROR"),
                "urn:factur-x.eu:1p0:minimum");
        assertTrue(body.get("messages").toString().contains(expected), body::toString);
    }
}
