/*
 * Downloads a Cloud Storage object's media by bucket and object name, both URL-encoded. It writes
 * the bytes to LocalFile or returns them as FileData, then commits success.
 */
package DalsaLor;

/**
 * The DownloadFileStorage procedure: reads a Cloud Storage object.
 */
public class DownloadFileStorageCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, null);
        client.setQueryParam("alt", "media");
        output(client.download(DriveClient.STORAGE + "/b/" + Util.urlEncode(required("Bucket")) + "/o/" + Util.urlEncode(required("Name"))));
        success();
    }
}
