/*
 * Reads the proxy host and port from the request properties; fromContext returns null when no
 * ProxyServer is set.
 */
package DalsaLor;

/**
 * The HTTP proxy named by the connection properties ProxyServer and ProxyPort, if any.
 */
public class ProxyConfig {
    private String host;
    private int port;

    public ProxyConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static ProxyConfig fromContext(CommandRequest request) {
        String server = request.getProperty("ProxyServer");
        if (StringUtil.isNullOrEmpty(server)) {
            return null;
        }
        // A missing ProxyPort falls back to "80"; a non-numeric one throws NumberFormatException.
        return new ProxyConfig(server, Integer.parseInt(Util.valueOr(request.getProperty("ProxyPort"), "80")));
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
