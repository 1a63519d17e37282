package DalsaLor;

/**
 * Handshake packet: the long header, then the length and the protected payload.
 */
class TimeRecord extends LongHeaderRecord {

	public TimeRecord() {
		super(0xE0, "Handshake");
	}
}
