/*
 * Updates one permission on a resource: it sets the permission id and role on the shared client,
 * runs the update between beginOperation and endOperation, and records Success, PermissionId and
 * ResourceId as the result.
 */
package DalsaLor;

/**
 * UPDATE command for the Permissions table.
 */
public class UpdatePermissionCommand extends PermissionCommandBase implements Command {

    @Override
    public String getCommandName() {
        return null;
    }

    @Override
    public void execute(CommandRequest request) throws CommandException {
        init(request);
   
        // Map the requested role to its index.
        client.reset();
        client.setPermissionId(permission, request.getParam("PermissionId"));
        // Role is matched case-insensitively to an index from 0 for READER to 5 for ORGANIZER; a
        // missing or unknown role skips setRole entirely.
        String role = Util.valueOr(request.getParam("Role"), "");
        if (role.equalsIgnoreCase("READER")) {
            client.setRole(permission, 0);
        }
        else if (role.equalsIgnoreCase("COMMENTER")) {
            client.setRole(permission, 1);
        }
        else if (role.equalsIgnoreCase("WRITER")) {
            client.setRole(permission, 2);
        }
        else if (role.equalsIgnoreCase("OWNER")) {
            client.setRole(permission, 3);
            // Only OWNER also adds the transferOwnership query parameter.
            client.setQueryParam("transferOwnership", "true");
        }
        else if (role.equalsIgnoreCase("FILE_ORGANIZER")) {
            client.setRole(permission, 4);
        }
        else if (role.equalsIgnoreCase("ORGANIZER")) {
            client.setRole(permission, 5);
        }

        try {
            beginOperation("UpdatePermission");
            client.setMode(permission, Client.UPDATE);
            client.updatePermission(resourceId);
        }
        finally {
            // endOperation runs even when the update throws, and results are recorded only after
            // the update returns.
            endOperation();
        }
        
        // Record status information.
        request.setResult("Success", "TRUE");
        request.setResult("PermissionId", (client.getPermissionId(0)));
        request.setResult("ResourceId", resourceId);
        request.commitResult();
    }
}
