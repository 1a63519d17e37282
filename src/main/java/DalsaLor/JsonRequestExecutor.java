package DalsaLor;

import java.nio.charset.StandardCharsets;

/**
 * Sends a JSON body (POST unless another method is set) and hands the answer to a parser.
 */
public class JsonRequestExecutor {
    private WebRequest request;
    private JsonResponseParser parser;
    private String body;
    private String method = "POST";

    public JsonRequestExecutor(WebRequest request, JsonResponseParser parser) {
        this.request = request;
        this.parser = parser;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void execute() throws DriverException {
        RequestMessage message = new RequestMessage(request);
        if (body != null) {
            message.setBody(body.getBytes(StandardCharsets.UTF_8));
        }
        parser.parse(new WebClient().send(message, method));
    }
}
