/*
 * Deletes one permission. After init, it resets the client, sets the request's PermissionId on the
 * permission object, and sends the delete.
 */
package DalsaLor;

/**
 * DELETE on Permissions.
 */
public class DeletePermissionCommand extends PermissionCommandBase implements Command {
    @Override
    public String getCommandName() {
        return "DeletePermission";
    }

    @Override
    public void execute(CommandRequest request) throws CommandException {
        init(request);
        client.reset();
        client.setPermissionId(permission, request.getParam("PermissionId"));
        sendPermission(Client.DELETE);
    }
}
