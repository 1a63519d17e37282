package DalsaLor;

/**
 * UPDATE on Files and the UpdateResource procedure: patches the metadata, and the content when
 * LocalFile or FileData is given.
 */
public class UpdateResourceCommand extends UploadFileCommand {
    @Override
    public void execute(CommandRequest request) throws CommandException {
        begin(request, QueryType.UPDATE);
        send(required("Id"));
        success();
    }
}
