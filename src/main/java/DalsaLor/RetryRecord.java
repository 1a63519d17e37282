package DalsaLor;

/**
 * Retry packet: the long header, the retry token, then the integrity tag that the options'
 * cipher context (keyed with the Retry key and nonce) computes over the original destination
 * connection id and the packet.
 */
class RetryRecord extends LongHeaderRecord {
	public byte[] token = ComponentBase.EMPTY_BYTES;

	public RetryRecord() {
		super(0xF0, "Retry");
	}

	@Override
	public void readFrom(ByteReader reader, ParseOptions options) {
		int offset = readHeader(reader);
		this.token = reader.readBytes(reader.remaining() - 16);
		byte[] pseudo = pseudoPacket(reader, offset, options);
		try {
			options.cipherContext.decrypt(ComponentBase.EMPTY_BYTES, pseudo, options.cipherContext.iv, reader.readBytes(16));
		} catch (Exception e) {
			throw new RecordException(e);
		}
	}

	@Override
	public void writeTo(ByteReader writer, ParseOptions options) {
		int offset = writeHeader(writer);
		writer.writeBytes(this.token);
		try {
			writer.writeBytes(options.cipherContext.encrypt(ComponentBase.EMPTY_BYTES,
					pseudoPacket(writer, offset, options), options.cipherContext.iv));
		} catch (Exception e) {
			throw new RecordException(e);
		}
	}

	private byte[] pseudoPacket(ByteReader packet, int offset, ParseOptions options) {
		ByteReader pseudo = new ByteReader();
		pseudo.writeByte(options.originalDestinationId.length);
		pseudo.writeBytes(options.originalDestinationId);
		pseudo.writeBytes(packet.getBytes(offset, packet.position() - offset));
		return pseudo.toByteArray();
	}
}
