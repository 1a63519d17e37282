/*
 * Deletes a Drive file by its id, whether set up from a DELETE statement or from procedure inputs,
 * then commits a row holding only Success.
 */
package DalsaLor;

/**
 * DELETE on Files and the DeleteResource procedure.
 */
public class DeleteResourceCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, QueryType.DELETE);
        client.call("DELETE", DriveClient.DRIVE + "/files/" + Util.urlEncode(required("Id")), null);
        success();
    }
}
