/*
 * Creates a drive named by the Name parameter and returns one row; each column takes the member of
 * the answer named by that column's other:internalname attribute.
 */
package DalsaLor;

import java.util.UUID;
import org.json.JSONObject;

/**
 * INSERT on Drives; the result row is the new drive.
 */
public class InsertDriveCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, QueryType.INSERT);
        JSONObject body = new JSONObject();
        body.put("name", required("Name"));
        // Each execute sends a fresh random requestId with the POST.
        client.setQueryParam("requestId", UUID.randomUUID().toString());
        JSONObject drive = client.call("POST", DriveClient.DRIVE + "/drives", body);
        for (ItemProperty column : fieldMapper.getProperties()) {
            // A member missing from the answer gives a null column.
            Object value = drive.opt(column.getAttribute("other:internalname"));
            request.setResult(column.getName(), value == null ? null : value.toString());
        }
        request.commitResult();
    }
}
