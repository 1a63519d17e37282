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
        try {
            beginOperation(getCommandName());
            client.setMode(permission, Client.DELETE);
            client.updatePermission(resourceId);
        } finally {
            endOperation();
        }
        request.setResult("Success", "TRUE");
        request.setResult("PermissionId", client.getPermissionId(permission));
        request.setResult("ResourceId", resourceId);
        request.commitResult();
    }
}
