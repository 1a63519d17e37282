/*
 * Holds what permission commands share. init reads the request's properties, builds a Client and
 * requires ResourceId. A subclass then fills entries in the Client by index and calls
 * sendPermission with a mode. The Client keeps entries and modes in two parallel lists that grow
 * on demand, and updatePermission sends each entry with a nonzero mode to the resource's
 * permissions. The result row is written only after the send succeeds.
 */
package DalsaLor;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * What the permission commands share: the request's values, the resource and a client that
 * keeps indexed permission entries and sends each with its mode.
 */
public abstract class PermissionCommandBase {
    public static final String[] ROLES = {"reader", "commenter", "writer", "owner", "fileOrganizer", "organizer"};
    protected CommandRequest request;
    protected QueryContext context;
    protected Client client;
    /**
     * Index of the entry that sendPermission sends and whose id it reports; 0 unless a subclass
     * changes it.
     */
    protected int permission = 0;
    protected String resourceId;

    public abstract String getCommandName();

    public abstract void execute(CommandRequest request) throws CommandException;

    protected void init(CommandRequest request) throws CommandException {
        this.request = request;
        this.context = request.getContext();
        Util.applyProperties(request.getProperties(), context, false);
        RequestSetup.apply(request, context);
        client = new Client(request);
        resourceId = context.getValue("ResourceId");
        // A missing or empty ResourceId fails with code 400 before any call is made.
        if (StringUtil.isNullOrEmpty(resourceId)) {
            throw Errors.create("400", "A value for 'ResourceId' is required.");
        }
    }

    protected void beginOperation(String name) {
        client.setOperation(name);
    }

    protected void endOperation() {
        client.setOperation(null);
    }

    /**
     * Sends the permission entry with the given mode and records the outcome as the result row.
     */
    protected void sendPermission(int mode) throws CommandException {
        // The operation name is cleared in finally even when the update throws; in that case no
        // result row is written.
        try {
            beginOperation(getCommandName());
            client.setMode(permission, mode);
            client.updatePermission(resourceId);
        } finally {
            endOperation();
        }
        request.setResult("Success", "TRUE");
        request.setResult("PermissionId", client.getPermissionId(permission));
        request.setResult("ResourceId", resourceId);
        request.commitResult();
    }

    protected static int roleIndex(String role) {
        for (int i = 0; i < ROLES.length; i++) {
            // Underscores are removed and case ignored, so "file_organizer" matches index 4; an
            // unknown role gives -1. The order of ROLES fixes the indexes that setRole uses.
            if (ROLES[i].equalsIgnoreCase(role.replace("_", ""))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Permission entries by index; mode 1 inserts, 2 updates and 3 deletes the entry.
     */
    public static class Client extends DriveClient {
        public static final int INSERT = 1;
        public static final int UPDATE = 2;
        public static final int DELETE = 3;
        private List<JSONObject> entries = new ArrayList<JSONObject>();
        private List<Integer> modes = new ArrayList<Integer>();

        public Client(CommandRequest request) {
            super(request);
        }

        public void reset() {
            entries.clear();
            modes.clear();
            clearQueryParams();
        }

        private JSONObject entry(int index) {
            // An index past the end adds empty entries with mode 0, so entries and modes always
            // keep the same length.
            while (entries.size() <= index) {
                entries.add(new JSONObject());
                modes.add(0);
            }
            return entries.get(index);
        }

        public void setField(int index, String name, Object value) {
            // putOpt ignores a null value, so setting a field to null leaves any earlier value in
            // place.
            entry(index).putOpt(name, value);
        }

        public void setPermissionId(int index, String id) {
            setField(index, "id", id);
        }

        public String getPermissionId(int index) {
            return entry(index).optString("id", null);
        }

        public void setRole(int index, int role) {
            setField(index, "role", ROLES[role]);
        }

        public void setMode(int index, int mode) {
            entry(index);
            modes.set(index, mode);
        }

        /**
         * Sends every entry that has a mode to the resource's permissions; an inserted entry
         * takes the id the service gives it.
         */
        public void updatePermission(String resourceId) throws CommandException {
            String url = DriveClient.DRIVE + "/files/" + Util.urlEncode(resourceId) + "/permissions";
            for (int i = 0; i < entries.size(); i++) {
                // Sends a copy without the id, so the stored entry keeps its id for
                // getPermissionId and later calls.
                JSONObject body = new JSONObject(entries.get(i).toMap());
                String id = (String) body.remove("id");
                if (modes.get(i) == INSERT) {
                    // An insert stores the id returned by the POST, which sendPermission then
                    // reports.
                    entries.get(i).put("id", call("POST", url, body).getString("id"));
                } else if (modes.get(i) != 0 && StringUtil.isNullOrEmpty(id)) {
                    throw Errors.create("400", "A value for 'PermissionId' is required.");
                } else if (modes.get(i) == UPDATE) {
                    call("PATCH", url + "/" + Util.urlEncode(id), body);
                } else if (modes.get(i) == DELETE) {
                    call("DELETE", url + "/" + Util.urlEncode(id), null);
                }
            }
        }
    }
}
