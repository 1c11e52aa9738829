package com.ce.sdk.util;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Builds the RestTemplates the SDK's workers use: OkHttp underneath (it sends PATCH), String,
 * byte[], form/multipart and Jackson converters, and an error handler that throws
 * DraviviaRestClientException for every 4xx/5xx answer.
 */
public class RestTemplateFactory {

    /**
     * Unknown response fields are skipped instead of failing the read. The same mapper backs the
     * Jackson converter and the error handler.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * One request factory is shared by every template this class builds.
     */
    private static final OkHttp3ClientHttpRequestFactory REQUEST_FACTORY = new OkHttp3ClientHttpRequestFactory();

    /**
     * Reads the backend's error body {"code": "...", "message": "..."}; a body that is not such
     * JSON leaves both null.
     */
    private static final DefaultResponseErrorHandler ERROR_HANDLER = new DefaultResponseErrorHandler() {
        @Override
        public void handleError(ClientHttpResponse response) throws IOException {
            String code = null;
            String message = null;
            try {
                // path() never returns null, and asText(null) gives null for an absent or
                // JSON-null field rather than the text "null".
                JsonNode body = OBJECT_MAPPER.readTree(getResponseBody(response));
                if (body != null) {
                    code = body.path("code").asText(null);
                    message = body.path("message").asText(null);
                }
            } catch (IOException ignored) {
                // not JSON
            }
            // The raw int status is used so that codes outside Spring's HttpStatus enum still
            // reach the exception. It is thrown whether or not the body parsed.
            throw new DraviviaRestClientException(response.getRawStatusCode(), code, message);
        }
    };

    /**
     * Each call builds a new template, so interceptors added to one never reach another.
     */
    public static RestTemplate getRestTemplateForUnAuthEndPoints() {
        // RestTemplate uses the first converter that accepts the type, so byte[] and String bodies
        // never go through Jackson.
        RestTemplate restTemplate = new RestTemplate(Arrays.asList(
                new ByteArrayHttpMessageConverter(),
                new StringHttpMessageConverter(StandardCharsets.UTF_8),
                new FormHttpMessageConverter(),
                new MappingJackson2HttpMessageConverter(OBJECT_MAPPER)));
        restTemplate.setRequestFactory(REQUEST_FACTORY);
        restTemplate.setErrorHandler(ERROR_HANDLER);
        return restTemplate;
    }

    /**
     * Same as the unauthenticated template, plus "Authorization: Bearer <access token>" on every
     * request when SDKContext holds a token.
     */
    public static RestTemplate getAuthRestTemplate() {
        RestTemplate restTemplate = getRestTemplateForUnAuthEndPoints();
        // The token is read on every request, not when the template is built, so a token set after
        // sign-in also applies to templates made earlier. A null token sends no Authorization
        // header.
        restTemplate.getInterceptors().add((request, body, execution) -> {
            String accessToken = SDKContext.getContextInstance().getAccessToken();
            if (accessToken != null) {
                request.getHeaders().setBearerAuth(accessToken);
            }
            return execution.execute(request, body);
        });
        return restTemplate;
    }
}
