package DalsaLor;

/**
 * 1-RTT packet with the short header: the first byte, the destination connection id (its length
 * comes from the options), then the protected payload up to the end of the datagram.
 */
class ShortHeaderRecord extends PayloadRecord {
	public byte[] destinationId = ComponentBase.EMPTY_BYTES;

	public ShortHeaderRecord() {
		this.flags = 0x40;
	}

	@Override
	public void readFrom(ByteReader reader, ParseOptions options) {
		int offset = reader.position();
		this.flags = reader.readByte() & 0xFF;
		this.destinationId = reader.readBytes(options.connectionIdLength);
		int length = reader.remaining();
		try {
			readCounter(reader, offset, options.cipherContext);
			decryptSubRecords(reader, offset, length, options.cipherContext);
		} catch (Exception e) {
			throw new RecordException(e);
		}
	}

	@Override
	public void writeTo(ByteReader writer, ParseOptions options) {
		int offset = writer.position();
		writer.writeByte(this.flags);
		writer.writeBytes(this.destinationId);
		writeRecordBody(writer, offset, options.cipherContext);
	}

	@Override
	public String toString() {
		StringBuilder bldr = new StringBuilder("1-RTT " + this.counter);
		appendSubRecords(bldr);
		return bldr.toString();
	}
}
