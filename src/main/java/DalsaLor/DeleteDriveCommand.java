/*
 * Deletes a shared drive by its id through the Drive drives endpoint, then reports that id back in
 * the result row.
 */
package DalsaLor;

/**
 * DELETE on Drives.
 */
public class DeleteDriveCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, QueryType.DELETE);
        client.call("DELETE", DriveClient.DRIVE + "/drives/" + Util.urlEncode(required("Id")), null);
        success("Id", value("Id"));
    }
}
