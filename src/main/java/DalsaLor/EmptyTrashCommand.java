/*
 * Empties the Drive trash with one DELETE to files/trash that carries no body, then reports
 * success.
 */
package DalsaLor;

/**
 * The EmptyTrash procedure.
 */
public class EmptyTrashCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, null);
        client.call("DELETE", DriveClient.DRIVE + "/files/trash", null);
        success();
    }
}
