/*
 * Runs SELECT on files. With an Id value it fetches that one file; otherwise it pages through the
 * files that match the built query. All items are collected before any row is written. When any
 * selected column is a child field, each folder first gets childIds and childLinks from a separate
 * listing of its children, so those columns can read them. The field list comes from the
 * columnFilters context value.
 */
package DalsaLor;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SELECT on Files and on the Folders, Docs, Photos, Sheets and Videos views.
 */
public class SelectFilesCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, QueryType.SELECT);
        String fields = context.getValue("columnFilters");
        List<JSONObject> items = new ArrayList<JSONObject>();
        if (value("Id") != null) {
            client.setQueryParam("fields", fields);
            items.add(client.call("GET", DriveClient.DRIVE + "/files/" + Util.urlEncode(value("Id")), null));
        } else {
            client.setQueryParam("q", buildQuery());
            // "*" keeps every field; otherwise nextPageToken is added so paging still works, so
            // "id,name" becomes "nextPageToken,files(id,name)".
            client.setQueryParam("fields", "*".equals(fields) ? "*" : "nextPageToken,files(" + fields + ")");
            String pageToken = null;
            do {
                client.setQueryParam("pageToken", pageToken);
                JSONObject page = client.call("GET", DriveClient.DRIVE + "/files", null);
                for (Object item : page.optJSONArray("files", new JSONArray())) {
                    items.add((JSONObject) item);
                }
                pageToken = page.optString("nextPageToken", null);
            } while (pageToken != null);
        }
        // Set when at least one selected column carries other:ischildfield.
        boolean children = false;
        for (ItemProperty column : executor.getColumns()) {
            children |= Util.isTrue(column.getAttribute("other:ischildfield"), false);
        }
        for (JSONObject item : items) {
            // Only folders, and only when a child column is selected, cost an extra request each.
            if (children && FOLDER_TYPE.equals(item.optString("mimeType"))) {
                addChildren(item);
            }
            executor.pushRow(item, request, context);
        }
    }

    /**
     * Uses a fresh client so the main client's query parameters stay as they are. Reads one page
     * of direct children and stores their ids and webViewLinks on the folder as comma-joined
     * strings in the same order. A child without a link adds an empty entry.
     */
    private void addChildren(JSONObject folder) throws CommandException {
        DriveClient childClient = new DriveClient(request);
        childClient.setQueryParam("q", quote(folder.getString("id")) + " in parents");
        childClient.setQueryParam("fields", "files(id,webViewLink)");
        List<String> ids = new ArrayList<String>();
        List<String> links = new ArrayList<String>();
        for (Object child : childClient.call("GET", DriveClient.DRIVE + "/files", null).optJSONArray("files", new JSONArray())) {
            ids.add(((JSONObject) child).getString("id"));
            links.add(((JSONObject) child).optString("webViewLink"));
        }
        folder.put("childIds", String.join(",", ids));
        folder.put("childLinks", String.join(",", links));
    }
}
