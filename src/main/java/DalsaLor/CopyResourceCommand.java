/*
 * Copies a Drive file. It builds a body with the required new name and optional parent folders,
 * sets the optional copy query parameters, posts to the file's copy endpoint, and reports the new
 * file's id.
 */
package DalsaLor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The CopyResource procedure.
 */
public class CopyResourceCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, null);
        JSONObject body = new JSONObject();
        body.put("name", required("NewName"));
        if (value("ParentIDs") != null) {
            // Splits on commas and the whitespace around them, so "a, b ,c" becomes ["a","b","c"].
            body.put("parents", new JSONArray(value("ParentIDs").split("\\s*,\\s*")));
        }
        // setQueryParam drops null or empty values, so options left unset are not put in the URL.
        client.setQueryParam("ignoreDefaultVisibility", value("IgnoreDefaultVisibility"));
        client.setQueryParam("includeLabels", value("IncludeLabels"));
        client.setQueryParam("includePermissionsForView", value("IncludePermissionsForView"));
        client.setQueryParam("keepRevisionForever", value("KeepRevisionForever"));
        client.setQueryParam("ocrLanguage", value("OCRLanguage"));
        client.setQueryParam("supportsAllDrives", value("SupportsAllDrives"));
        // required fails with a 400 error before any call when Id is empty.
        JSONObject copy = client.call("POST", DriveClient.DRIVE + "/files/" + Util.urlEncode(required("Id")) + "/copy", body);
        success("CopiedFileID", copy.getString("id"));
    }
}
