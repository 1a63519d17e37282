package DalsaLor;

/**
 * A Drive connection. Properties: token (the OAuth access token sent as Bearer) and BaseURL
 * (replaces https://www.googleapis.com in every request URL, for example to reach a stand-in).
 */
public class DriveConnection extends ConnectionBase {
    public DriveConnection() {
    }

    public DriveConnection(String connectionString) {
        super(connectionString);
    }
}
