package DalsaLor;

/**
 * Handshake packet: the long header, then the length and the protected payload.
 */
class HandshakeRecord extends LongHeaderRecord {

	public HandshakeRecord() {
		super(0xE0, "Handshake");
	}
}
