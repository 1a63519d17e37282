/*
 * Runs SELECT on drives. After begin, it sets the search query and the domain-admin flag once. It
 * then pages through the drives list, pushing each drive as a row as soon as its page arrives.
 */
package DalsaLor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SELECT on Drives.
 */
public class SelectDrivesCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, QueryType.SELECT);
        client.setQueryParam("q", buildQuery());
        client.setQueryParam("useDomainAdminAccess", value("DomainAdminAccess"));
        String pageToken = null;
        do {
            // The first call sends a null token; the loop ends on the first page with no
            // nextPageToken.
            client.setQueryParam("pageToken", pageToken);
            JSONObject page = client.call("GET", DriveClient.DRIVE + "/drives", null);
            // A page without a "drives" array counts as empty.
            for (Object drive : page.optJSONArray("drives", new JSONArray())) {
                executor.pushRow((JSONObject) drive, request, context);
            }
            pageToken = page.optString("nextPageToken", null);
        } while (pageToken != null);
    }
}
