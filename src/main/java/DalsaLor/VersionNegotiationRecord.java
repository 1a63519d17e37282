/*
 * Version Negotiation packet whose version is fixed at 0. After the long header, every remaining
 * byte of the packet is read as 32-bit supported versions.
 */
package DalsaLor;

/**
 * Version Negotiation packet: version 0, the connection ids, then the supported versions.
 */
class VersionNegotiationRecord extends LongHeaderRecord {
	public long[] supportedVersions = new long[0];

	public VersionNegotiationRecord() {
		super(0x80, "VersionNegotiation");
		this.version = 0L;
	}

	@Override
	public void readFrom(ByteReader reader, ParseOptions options) {
		readHeader(reader);
		// The remaining byte count is divided by 4, so 1 to 3 trailing bytes stay unread: 10
		// remaining bytes give 2 versions.
		this.supportedVersions = new long[reader.remaining() / 4];
		for (int i = 0; i < this.supportedVersions.length; i++) {
			this.supportedVersions[i] = reader.readUInt32();
		}
	}

	@Override
	public void writeTo(ByteReader writer, ParseOptions options) {
		writeHeader(writer);
		for (long supported : this.supportedVersions) {
			writer.writeUInt32(supported);
		}
	}
}
