package DalsaLor;

import org.json.JSONObject;

/**
 * INSERT on Files and the UploadFile procedure: creates a file (with its content when given),
 * or, with an Id, replaces that file's metadata and content.
 */
public class UploadFileCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, QueryType.INSERT);
        JSONObject file = send(value("Id"));
        success("Id", file.getString("id"));
    }

    protected JSONObject send(String id) throws CommandException {
        JSONObject metadata = metadata();
        byte[] data = content();
        if (data != null && value("LocalFile") != null && !metadata.has("name") && id == null) {
            metadata.put("name", java.nio.file.Paths.get(value("LocalFile")).getFileName().toString());
        }
        String path = id == null ? "/files" : "/files/" + Util.urlEncode(id);
        String method = id == null ? "POST" : "PATCH";
        if (data == null) {
            return client.call(method, DriveClient.DRIVE + path, metadata);
        }
        return client.upload(method, DriveClient.DRIVE_UPLOAD + path, metadata, data, value("MIMEType"));
    }
}
