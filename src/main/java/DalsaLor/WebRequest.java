package DalsaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of an HTTP request: URL, authorization, content type, proxy, logger and the JSON
 * paths that hold an error message. The session's BaseURL property replaces the API host.
 */
public class WebRequest {
    public static final String API_BASE = "https://www.googleapis.com";
    private Object session;
    private ProxyConfig proxy;
    private String url;
    private String authorization;
    private String contentType;
    private LogWriter logger;
    private List<String> errorPaths = new ArrayList<String>();

    public WebRequest(Object session, ProxyConfig proxy) {
        this.session = session;
        this.proxy = proxy;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The URL to send to, with the API host replaced by the session's BaseURL when it is set.
     */
    public String getUrl() {
        String base = session instanceof ConnectionBase ? ((ConnectionBase) session).getProperty("BaseURL") : null;
        if (!StringUtil.isNullOrEmpty(base) && url.startsWith(API_BASE)) {
            return base.replaceAll("/+$", "") + url.substring(API_BASE.length());
        }
        return url;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public ProxyConfig getProxy() {
        return proxy;
    }

    public void setLogger(LogWriter logger) {
        this.logger = logger;
    }

    public LogWriter getLogger() {
        return logger;
    }

    public List<String> getErrorPaths() {
        return errorPaths;
    }
}
