/*
 * Runs SELECT on permissions. It requires ResourceId, fetches that file's permission list with a
 * fixed field set, and writes a row for each entry. When PermissionId is given, it writes only the
 * entry whose id equals it. Each row gets permissionId and resourceId added, so those columns read
 * them from the item.
 */
package DalsaLor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SELECT on Permissions: the permissions of the resource named by ResourceId, or only the one
 * named by PermissionId.
 */
public class SelectPermissionsCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, QueryType.SELECT);
        String resourceId = required("ResourceId");
        client.setQueryParam("fields", "permissions(id,role,type,emailAddress,domain,allowFileDiscovery)");
        JSONObject list = client.call("GET", DriveClient.DRIVE + "/files/" + Util.urlEncode(resourceId) + "/permissions", null);
        for (Object item : list.optJSONArray("permissions", new JSONArray())) {
            JSONObject permission = (JSONObject) item;
            // The id match is exact and case-sensitive; without PermissionId every entry passes.
            if (value("PermissionId") == null || value("PermissionId").equals(permission.getString("id"))) {
                permission.put("permissionId", permission.getString("id"));
                permission.put("resourceId", resourceId);
                executor.pushRow(permission, request, context);
            }
        }
    }
}
