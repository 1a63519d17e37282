package DalsaLor;

/**
 * 0-RTT packet: the long header, then the length and the protected payload.
 */
class RangeRecord extends LongHeaderRecord {

	public RangeRecord() {
		super(0xD0, "0-RTT");
	}
}
