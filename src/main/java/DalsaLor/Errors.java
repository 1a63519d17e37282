package DalsaLor;

/**
 * Builds command errors from a code and a message pattern with {0}-style arguments.
 */
public class Errors {
    public static CommandException create(String code, String message, Object... args) {
        return new CommandException(code, StringUtil.format(message, args));
    }
}
