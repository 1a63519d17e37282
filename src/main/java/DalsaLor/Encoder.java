package DalsaLor;

/**
 * Encodes a URL as its properties say.
 */
public interface Encoder {
    String encodeUrl(String url, String[] properties) throws CommandException;
}
