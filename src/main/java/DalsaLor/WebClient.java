/*
 * Builds a java.net.http request from the message's WebRequest, with an optional proxy,
 * Authorization and Content-Type, sends it and returns the body bytes. A failure to send becomes a
 * CommandException with code 500. A status of 400 or more becomes one whose code is the status and
 * whose message is the first value found at the request's error paths, or else "HTTP" and the
 * status.
 */
package DalsaLor;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Sends request messages over HTTP; an error status becomes a CommandException whose code is
 * the status and whose message is read from the request's error paths.
 */
public class WebClient {
    public String send(RequestMessage message, String method) throws DriverException {
        // Decodes the body as UTF-8, whatever charset the response declares.
        return new String(sendBytes(message, method), StandardCharsets.UTF_8);
    }

    public byte[] sendBytes(RequestMessage message, String method) throws DriverException {
        WebRequest request = message.getRequest();
        // Builds a new client on each call, with a 30-second connect timeout.
        HttpClient.Builder builder = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30));
        if (request.getProxy() != null) {
            builder.proxy(ProxySelector.of(new InetSocketAddress(request.getProxy().getHost(), request.getProxy().getPort())));
        }
        HttpRequest.Builder http = HttpRequest.newBuilder(URI.create(request.getUrl()));
        if (request.getAuthorization() != null) {
            http.header("Authorization", request.getAuthorization());
        }
        // Content-Type is sent only when there is a body for it to describe.
        if (message.getBody() != null && request.getContentType() != null) {
            http.header("Content-Type", request.getContentType());
        }
        // A null body becomes an empty publisher, so the request carries no content.
        http.method(method, message.getBody() == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(message.getBody()));
        HttpResponse<byte[]> response;
        try {
            response = builder.build().send(http.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (Exception e) {
            throw new CommandException("500", "The request to " + request.getUrl() + " failed: " + e.getMessage(), e);
        }
        // Every response is logged, error statuses included, before the status is checked.
        if (request.getLogger() != null) {
            request.getLogger().log(method + " " + request.getUrl() + " " + response.statusCode());
        }
        if (response.statusCode() >= 400) {
            String text = new String(response.body(), StandardCharsets.UTF_8);
            String error = "HTTP " + response.statusCode();
            for (String path : request.getErrorPaths()) {
                // Each path gets a new reader that parses the same text again. A body that fails
                // to parse ends the search and keeps the "HTTP" message.
                JsonPathReader reader = new JsonPathReader();
                reader.setInput(text);
                try {
                    reader.parse();
                } catch (DriverException e) {
                    break;
                }
                reader.select(path);
                // The first path that yields a value wins: with paths error.message and then
                // message, a body holding only message uses the second.
                if (reader.getValue() != null) {
                    error = reader.getValue().toString();
                    break;
                }
            }
            throw new CommandException(String.valueOf(response.statusCode()), error);
        }
        return response.body();
    }
}
