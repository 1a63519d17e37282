package DalsaLor;

/**
 * A command that sends its own request; execute hands on to sendRequest.
 */
public interface DriverCommand extends Command {
    String buildFieldList();

    void sendRequest(RequestContext request) throws DriverException;

    default void execute(CommandRequest request) throws DriverException {
        sendRequest((RequestContext) request);
    }
}
