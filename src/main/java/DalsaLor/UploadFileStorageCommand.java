/*
 * Uploads content as a new Cloud Storage object by POST to the bucket's upload path. The name,
 * content type and disposition go into the JSON metadata, and the ACL goes in as the predefinedAcl
 * query parameter. Content is checked first, so a request with no content fails before any other
 * parameter is read.
 */
package DalsaLor;

import java.nio.file.Paths;
import org.json.JSONObject;

/**
 * The UploadFileStorage procedure: writes a Cloud Storage object with a predefined ACL.
 */
public class UploadFileStorageCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, null);
        byte[] data = content();
        if (data == null) {
            throw Errors.create("400", "LocalFile, FileData or Content is required.");
        }
        // An explicit Name wins, and without one the file name of LocalFile is used. With neither,
        // the name comes from required("Name").
        String name = value("Name") != null || value("LocalFile") == null ? required("Name") : Paths.get(value("LocalFile")).getFileName().toString();
        JSONObject metadata = new JSONObject();
        metadata.put("name", name);
        metadata.putOpt("contentType", value("MIMEType"));
        metadata.putOpt("contentDisposition", value("ContentDisposition"));
        // Turns an upper-case, underscore-separated ACL into camel case: PUBLIC_READ becomes
        // publicRead, and the default PRIVATE becomes private.
        String[] acl = Util.valueOr(value("Acl"), "PRIVATE").toLowerCase().split("_");
        StringBuilder predefined = new StringBuilder(acl[0]);
        for (int i = 1; i < acl.length; i++) {
            predefined.append(Character.toUpperCase(acl[i].charAt(0))).append(acl[i].substring(1));
        }
        client.setQueryParam("predefinedAcl", predefined.toString());
        client.upload("POST", DriveClient.STORAGE_UPLOAD + "/b/" + Util.urlEncode(required("Bucket")) + "/o", metadata, data, value("MIMEType"));
        success();
    }
}
