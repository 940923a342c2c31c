/*
 * Lombok generates its builder and accessors for the validation reply body.
 */
package de.welreren.zugferd.validation.wrapper.rto;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class ValidationResponse {

    boolean valid;
    List<String> messages;
    Object originReport;

}
