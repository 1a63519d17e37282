package DalsaLor;

/**
 * 0-RTT packet: the long header, then the length and the protected payload.
 */
class ZeroRttRecord extends LongHeaderRecord {

	public ZeroRttRecord() {
		super(0xD0, "0-RTT");
	}
}
