package DalsaLor;

/**
 * One HTTP message: the request settings and its body.
 */
public class RequestMessage {
    private WebRequest request;
    private byte[] body;

    public RequestMessage(WebRequest request) {
        this.request = request;
    }

    public WebRequest getRequest() {
        return request;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
