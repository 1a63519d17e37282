package DalsaLor;

/**
 * A handler for one table operation or stored procedure.
 */
public interface Command {
    void execute(CommandRequest request) throws DriverException;
}
