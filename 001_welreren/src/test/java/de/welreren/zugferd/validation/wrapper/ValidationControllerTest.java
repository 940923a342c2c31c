package de.welreren.zugferd.validation.wrapper;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import de.welreren.zugferd.validation.wrapper.service.XMLValitoolProvider;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;
import org.springframework.test.web.servlet.MockMvc;
import org.valrolor.xml.valitool.XMLValitool;

/** The service's endpoints through the real controller, service and provider. */
@SpringBootTest
@AutoConfigureMockMvc
class ValidationControllerTest {

    private static final ResourceBundle LANG = ResourceBundle.getBundle("Lang", Locale.GERMANY);

    @Autowired
    private MockMvc mvc;

    @MockitoSpyBean
    private XMLValitoolProvider provider;

    private static MockMultipartFile file(String sample, String from, String to) throws Exception {
        String xml = Files.readString(Path.of("../002_valitool/src/test/resources", sample)).replace(from, to);
        return new MockMultipartFile("file", sample, MediaType.APPLICATION_XML_VALUE, xml.getBytes());
    }

    /** Each validator the provider hands out starts as if a licence check had just passed. */
    private void behindLicenceCheck() {
        doAnswer(invocation -> {
            XMLValitool valitool = (XMLValitool) invocation.callRealMethod();
            Field lastValidLic = XMLValitool.class.getDeclaredField("lastValidLic");
            lastValidLic.setAccessible(true);
            lastValidLic.setLong(valitool, System.currentTimeMillis());
            return valitool;
        }).when(provider).get(any());
    }

    @Test
    void healthAnswers() throws Exception {
        mvc.perform(get("/v1/health")).andExpect(status().isOk()).andExpect(content().string("healthy"));
    }

    @Test
    void profilesListsTheConfigurations() throws Exception {
        mvc.perform(get("/v1/profiles")).andExpect(status().isOk())
                .andExpect(jsonPath("$", hasSize(51))).andExpect(jsonPath("$", hasItem("XRechnung3p0p0C.vdc")));
    }

    @Test
    void unknownProfileIsABadRequest() throws Exception {
        var result = mvc.perform(multipart("/v1/validate").file(file("cii-xrechnung-3.0.xml", "", "")).param("profile", "Nope.vdc"))
                .andExpect(status().isBadRequest()).andReturn();
        assertEquals("Unknown profile given: Optional[Nope.vdc]", result.getResolvedException().getMessage());
    }

    @Test
    void correctInvoiceIsValidAndFaultyOneIsNot() throws Exception {
        behindLicenceCheck();
        mvc.perform(multipart("/v1/validate").file(file("cii-xrechnung-3.0.xml", "", "")))
                .andExpect(status().isOk()).andExpect(jsonPath("$.valid").value(true));

        mvc.perform(multipart("/v1/validate").file(file("cii-facturx-minimum.xml", "<ram:InvoiceCurrencyCode>",
                        "<ram:PaymentReference>FA-2024-017</ram:PaymentReference><ram:InvoiceCurrencyCode>")))
                .andExpect(status().isOk()).andExpect(jsonPath("$.valid").value(false))
                .andExpect(jsonPath("$.messages", hasItem(MessageFormat.format(LANG.getString("FIELD_MUST_NOT_BE_USED_ERROR"),
                        "urn:factur-x.eu:1p0:minimum"))));
    }

    @Test
    void withoutLicenceTheAnswerIsTheLicenceMessage() throws Exception {
        mvc.perform(multipart("/v1/validate").file(file("cii-xrechnung-3.0.xml", "", "")))
                .andExpect(status().isOk()).andExpect(jsonPath("$.valid").value(false))
                .andExpect(jsonPath("$.messages", contains(LANG.getString("INVALID_LICENCE_ERROR") + "\n" + LANG.getString("INVALID_LICENCE_KEY"))));
    }

    @Test
    void answersInXmlWhenAsked() throws Exception {
        behindLicenceCheck();
        mvc.perform(multipart("/v1/validate").file(file("cii-xrechnung-3.0.xml", "", "")).accept(MediaType.APPLICATION_XML))
                .andExpect(status().isOk()).andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_XML))
                .andExpect(xpath("/ValidationResponse/valid").string("true"));
    }
}
