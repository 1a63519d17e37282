package DalsaLor;

/**
 * Initial packet: the long header, a token, then the length and the protected payload.
 */
class InitialRecord extends LongHeaderRecord {
	public byte[] token = ComponentBase.EMPTY_BYTES;

	public InitialRecord() {
		super(0xC0, "Initial");
	}

	@Override
	public void readFrom(ByteReader reader, ParseOptions options) {
		int offset = readHeader(reader);
		this.token = reader.readBytes((int) reader.readVarInt());
		parseWithLength(reader, offset, options.cipherContext);
	}

	@Override
	public void writeTo(ByteReader writer, ParseOptions options) {
		int offset = writeHeader(writer);
		writer.writeVarBytes(this.token);
		writeRecord(writer, offset, options.cipherContext);
	}
}
