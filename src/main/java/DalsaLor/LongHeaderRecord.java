/*
 * Reads and writes the common start of a long-header packet: one flags byte, a 32-bit version,
 * then each connection id preceded by a one-byte length. readFrom and writeTo handle this start
 * first. They pass its starting offset, with the options' cipher context, to the inherited length
 * and payload handling.
 */
package DalsaLor;

/**
 * Base of the long-header packets: version and the two connection ids after the first byte, then
 * (for 0-RTT and Handshake) the length and the protected payload.
 */
class LongHeaderRecord extends PayloadRecord {
	public long version = 1L;
	public byte[] destinationId = ComponentBase.EMPTY_BYTES;
	public byte[] sourceId = ComponentBase.EMPTY_BYTES;
	private String name;

	protected LongHeaderRecord(int flags, String name) {
		this.flags = flags;
		this.name = name;
	}

	@Override
	public void readFrom(ByteReader reader, ParseOptions options) {
		parseWithLength(reader, readHeader(reader), options.cipherContext);
	}

	@Override
	public void writeTo(ByteReader writer, ParseOptions options) {
		writeRecord(writer, writeHeader(writer), options.cipherContext);
	}

	protected int readHeader(ByteReader reader) {
		int offset = reader.position();
		this.flags = reader.readByte() & 0xFF;
		this.version = reader.readUInt32();
		// Each id length is one unsigned byte, so an id runs 0..255 bytes; masking reads a length
		// byte of 0xF0 as 240 rather than a negative number.
		this.destinationId = reader.readBytes(reader.readByte() & 0xFF);
		this.sourceId = reader.readBytes(reader.readByte() & 0xFF);
		return offset;
	}

	protected int writeHeader(ByteReader writer) {
		int offset = writer.position();
		writer.writeByte(this.flags);
		writer.writeUInt32(this.version);
		// Ids must be at most 255 bytes long to match the one-byte length that readHeader reads
		// back.
		writer.writeByte(this.destinationId.length);
		writer.writeBytes(this.destinationId);
		writer.writeByte(this.sourceId.length);
		writer.writeBytes(this.sourceId);
		return offset;
	}

	@Override
	public String toString() {
		StringBuilder bldr = new StringBuilder(this.name + " " + this.counter);
		appendSubRecords(bldr);
		return bldr.toString();
	}
}
