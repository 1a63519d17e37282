/*
 * Checks the Role parameter against ROLES, then sets the role, type, emailAddress and domain on
 * the permission. It sets allowFileDiscovery only when that parameter is given, and sends the
 * permission as an insert.
 */
package DalsaLor;

/**
 * INSERT on Permissions.
 */
public class InsertPermissionCommand extends PermissionCommandBase implements Command {
    @Override
    public String getCommandName() {
        return "InsertPermission";
    }

    @Override
    public void execute(CommandRequest request) throws CommandException {
        init(request);
        client.reset();
        int role = roleIndex(Util.valueOr(request.getParam("Role"), ""));
        // A negative index means no role matched; a missing Role is tried as "", and the error
        // lists every allowed role.
        if (role < 0) {
            throw Errors.create("400", "The role '{0}' is not one of {1}.", request.getParam("Role"), String.join(", ", ROLES));
        }
        client.setRole(permission, role);
        client.setField(permission, "type", request.getParam("Type"));
        client.setField(permission, "emailAddress", request.getParam("EmailAddress"));
        client.setField(permission, "domain", request.getParam("Domain"));
        if (request.getParam("AllowFileDiscovery") != null) {
            client.setField(permission, "allowFileDiscovery", Util.isTrue(request.getParam("AllowFileDiscovery"), false));
        }
        sendPermission(Client.INSERT);
    }
}
