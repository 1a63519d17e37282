/*
 * Creates a Drive folder by posting file metadata built from the request's values, with the folder
 * MIME type, and returns the new folder's id.
 */
package DalsaLor;

import org.json.JSONObject;

/**
 * The CreateFolder procedure.
 */
public class CreateFolderCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, null);
        JSONObject metadata = metadata();
        // This is set after metadata(), so it replaces any MIMEType value given.
        metadata.put("mimeType", FOLDER_TYPE);
        success("Id", client.call("POST", DriveClient.DRIVE + "/files", metadata).getString("id"));
    }
}
