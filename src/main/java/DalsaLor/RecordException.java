package DalsaLor;

/**
 * Unchecked error raised while reading or writing a QUIC packet.
 */
class RecordException extends RuntimeException {

	public RecordException(String message) {
		super(message);
	}

	public RecordException(Throwable cause) {
		super(messageOf(cause), cause);
	}

	public static String messageOf(Throwable ex) {
		return ComponentException.messageOf(ex);
	}
}
