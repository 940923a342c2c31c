package de.welreren.lambda;

import com.amazonaws.services.lambda.runtime.events.APIGatewayProxyRequestEvent;
import com.amazonaws.services.lambda.runtime.events.APIGatewayProxyResponseEvent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

/**
 * Example that does the Lambda host's part: reads the XML file given as argument, sends its
 * Base64 as the body of an API Gateway request to the handler and prints the answer.
 */
public class LambdaExample {

    public static void main(String[] args) throws IOException {
        APIGatewayProxyRequestEvent event = new APIGatewayProxyRequestEvent();
        event.setBody(Base64.getEncoder().encodeToString(Files.readAllBytes(Path.of(args[0]))));
        APIGatewayProxyResponseEvent response = new LambdaHandler().handleRequest(event, null);
        System.out.println(response.getStatusCode());
        System.out.println(response.getBody());
    }
}
