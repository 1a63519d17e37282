package DalsaLor;

/**
 * The DownloadFile procedure; FileFormat exports a Google document to that MIME type.
 */
public class DownloadFileCommand extends DriveCommandBase {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, null);
        String url = DriveClient.DRIVE + "/files/" + Util.urlEncode(required("Id"));
        if (value("FileFormat") != null) {
            client.setQueryParam("mimeType", value("FileFormat"));
            url += "/export";
        } else {
            client.setQueryParam("alt", "media");
        }
        output(client.download(url));
        success();
    }
}
