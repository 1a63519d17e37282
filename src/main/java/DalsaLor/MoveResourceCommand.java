/*
 * Moves a Drive file by reading its current parents with a GET. It then sends one PATCH that adds
 * the requested parents and removes every parent that was read.
 */
package DalsaLor;

import java.util.ArrayList;
import java.util.List;

/**
 * The MoveResource procedure: the resource leaves its parents for the given ones.
 */
public class MoveResourceCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, null);
        String url = DriveClient.DRIVE + "/files/" + Util.urlEncode(required("Id"));
        client.setQueryParam("fields", "parents");
        List<String> parents = new ArrayList<String>();
        // A file with no parents array yields an empty list, so removeParents is sent empty.
        for (Object parent : client.call("GET", url, null).optJSONArray("parents", new org.json.JSONArray())) {
            parents.add(parent.toString());
        }
        client.setQueryParam("fields", null);
        // Spaces are stripped from the comma-separated ids, so "a, b" becomes "a,b".
        client.setQueryParam("addParents", required("ParentIDs").replace(" ", ""));
        client.setQueryParam("removeParents", String.join(",", parents));
        client.call("PATCH", url, new org.json.JSONObject());
        success();
    }
}
