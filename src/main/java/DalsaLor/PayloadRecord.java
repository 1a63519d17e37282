/*
 * Models one record read from or written to a byte buffer: a flags byte, a truncated counter and a
 * list of typed sub-records carried in an encrypted body with a 16-byte tag. parseRecord picks a
 * subclass from the first byte and calls its readFrom. The protected helpers do the work. On
 * reading, they take a variable-length length, strip the header mask, rebuild the full counter and
 * decrypt the body into sub-records. On writing, they encrypt, then apply the mask. CipherContext
 * supplies encryption, decryption, the header mask, the IV and lastCounter, against which the
 * counter is both expanded and sized. Header bytes are changed in place in the buffer in both
 * directions.
 */
package DalsaLor;

import java.util.Vector;

class PayloadRecord {
	protected int flags;
	protected long counter;
	public int getFlags() {
		return this.flags;
	}
	public long getCounter() {
		return this.counter;
	}
	public void setCounter(long counter) {
		this.counter = counter;
	}
	protected Vector subRecords;
	protected int index;

	public PayloadRecord() {
		// Sets the 0x80 bit, so isEncrypted is true for a new record.
		this.flags = 128;
		this.counter = 0L;
		this.subRecords = null;
		this.index = -1;
	}

	public int getSubRecordCount() {
		// The list is created lazily by addSubRecord, so a record with none reports 0.
		return (this.subRecords == null) ? 0 : subRecords.size();
	}

	public int getIndex() {
		return this.index;
	}

	public Vector getSubRecords() {
		return this.subRecords;
	}

	/**
	 * Tests only bit 0x80; the masking code uses it to choose between a 4-bit and a 5-bit mask on
	 * the first byte.
	 */
	public boolean isEncrypted() {
		return ((this.flags & 0x80) == 128);
	}

	public void addSubRecord(TypedRecord subRecord) {
		if (this.subRecords == null) {
			this.subRecords = new Vector();
		}
		this.subRecords.add(subRecord);
	}

	public int getLength() {
		return -1;
	}

	/**
	 * Returns at the first ack-eliciting sub-record; a null or empty list gives false.
	 */
	public boolean hasAckElicitingRecord() {
		for (int i = 0; subRecords != null && i < subRecords.size(); i++) {
			TypedRecord subRecord = (TypedRecord) subRecords.get(i);
			if (subRecord.isAckEliciting()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any sub-record is neither an AckSubRecord nor a PaddingSubRecord.
	 */
	public boolean hasSubRecordOtherThanAckOrPadding() {
		for (int i = 0; subRecords != null && i < subRecords.size(); i++) {
			TypedRecord subRecord = (TypedRecord) subRecords.get(i);
			if (!(subRecord instanceof AckSubRecord) && !(subRecord instanceof PaddingSubRecord)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads at absolute offsets from the current position. A clear high bit gives 64. A set high
	 * bit gives 128 when the int after the first byte is zero, whatever the nibble. Otherwise the
	 * high nibble decides, and nibbles 8 to 11 give -1. Example: 0xE5 with a non-zero following
	 * int gives 224.
	 */
	public static int peekType(ByteReader reader) {
		int offset = reader.position();
		int typeByte = (reader.getByte(offset) & 0xFF);

		if ((typeByte & 0x80) == 128) {
			if (reader.getInt(offset + 1) == 0) {
				return 128;
			}
			if ((typeByte & 0xF0) == 192) {
				return 192;
			}
			if ((typeByte & 0xF0) == 208) {
				return 208;
			}
			if ((typeByte & 0xF0) == 224) {
				return 224;
			}
			if ((typeByte & 0xF0) == 240) {
				return 240;
			}
			return -1;
		}
		return 64;
	}

	/**
	 * Uses the same tests in the same order as peekType, so the zero-int test wins over the
	 * nibble. It returns null where peekType gives -1, and otherwise a new subclass filled by its
	 * readFrom.
	 */
	public static PayloadRecord parseRecord(ByteReader reader, ParseOptions options) {
		PayloadRecord subRecord = null;
		int offset = reader.position();
		int typeByte = (reader.getByte(offset) & 0xFF);

		if ((typeByte & 0x80) == 128) {
			if (reader.getInt(offset + 1) == 0) {
				subRecord = new VersionNegotiationRecord();
				subRecord.readFrom(reader, options);
				return subRecord;
			}
			if ((typeByte & 0xF0) == 192) {
				subRecord = new InitialRecord();
				subRecord.readFrom(reader, options);
				return subRecord;
			}
			if ((typeByte & 0xF0) == 208) {
				subRecord = new ZeroRttRecord();
				subRecord.readFrom(reader, options);
				return subRecord;
			}
			if ((typeByte & 0xF0) == 224) {
				subRecord = new HandshakeRecord();
				subRecord.readFrom(reader, options);
				return subRecord;
			}
			if ((typeByte & 0xF0) == 240) {
				subRecord = new RetryRecord();
				subRecord.readFrom(reader, options);
				return subRecord;
			}
			return null;
		}
		subRecord = new ShortHeaderRecord();
		subRecord.readFrom(reader, options);
		return subRecord;
	}

	public void readFrom(ByteReader reader, ParseOptions options) {
	}

	public void writeTo(ByteReader writer, ParseOptions options) {
	}

	protected void parseWithLength(ByteReader reader, int offset, CipherContext aesCtx) {
		// The length covers the counter bytes, the ciphertext and the 16-byte tag; readEncrypted
		// splits it.
		int length = (int) reader.readVarInt();
		try {
			readEncrypted(reader, offset, length, aesCtx);
		} catch (Exception e) {
			throw new RecordException("Failed to parse payload: " + RecordException.messageOf(e));
		}
	}

	protected void readCounter(ByteReader reader, int offset, CipherContext aesCtx) throws Exception {
		this.counter = decodeCounterField(reader, offset, aesCtx);
	}

	protected void decryptSubRecords(ByteReader reader, int pos, int length, CipherContext aesCtx) throws Exception {
		// The low two flag bits hold the width minus one, so widths run from 1 to 4.
		int counterByteCount = (this.flags & 0x3) + 1;
		byte[] header = reader.getBytes(pos, reader.position() - pos);
		byte[] nonce = xorWithCounter(aesCtx.iv, this.counter);
		// Ciphertext length is the length minus the counter width minus the tag. Example: length
		// 40 with low bits 1 gives 40 - 2 - 16 = 22.
		byte[] plaintext = aesCtx.decrypt(reader.readBytes(length - counterByteCount - 16), header, nonce, reader.readBytes(16));
		this.subRecords = TypedRecord.parseAll(plaintext);
	}

	protected void writeRecord(ByteReader writer, int offset, CipherContext aesCtx) {
		byte[] body = serializeSubRecords();
		// countBytes runs again inside writeEncrypted with the same counter and lastCounter, so
		// the prefix and the written counter agree on the width.
		writer.writeVarInt((body.length + countBytes(this.counter, aesCtx) + 16));
		try {
			writeEncrypted(writer, offset, body, aesCtx);
		} catch (Exception e) {
			throw new RecordException(e);
		}
	}

	/**
	 * Writes no length prefix; the counter width still comes from countBytes inside
	 * writeEncrypted.
	 */
	protected void writeRecordBody(ByteReader writer, int counterPos, CipherContext aesCtx) {
		byte[] body = serializeSubRecords();
		int totalLen = body.length + counterByteLength() + 16;
		try {
			writeEncrypted(writer, counterPos, body, aesCtx);
		} catch (Exception e) {
			throw new RecordException(e);
		}
	}

	protected void appendSubRecords(StringBuilder bldr) {
		if (this.subRecords != null && subRecords.size() > 0) {
			for (int i = 0; i < subRecords.size(); i++) {
				TypedRecord subRecord = (TypedRecord) subRecords.get(i);
				bldr.append(" " + subRecord.toString());
			}
		}
	}

	private void readEncrypted(ByteReader reader, int offset, int length, CipherContext aesCtx) throws Exception {
		// Must run first: it unmasks the first byte and counter bytes in place and moves past the
		// counter, so the header copy taken next is in clear form.
		this.counter = decodeCounterField(reader, offset, aesCtx);
		int byteCount = (this.flags & 0x3) + 1;
		byte[] header = reader.getBytes(offset, reader.position() - offset);
		// The nonce is the IV with the full counter XOR-ed into its last 8 bytes.
		byte[] nonce = xorWithCounter(aesCtx.iv, this.counter);
		int ciphertextLen = length - byteCount - 16;
		byte[] ciphertext = reader.readBytes(ciphertextLen);
		byte[] authTag = reader.readBytes(16);
		byte[] plaintext = aesCtx.decrypt(ciphertext, header, nonce, authTag);
		this.subRecords = TypedRecord.parseAll(plaintext);
	}

	private void writeEncrypted(ByteReader writer, int counterPos, byte[] plaintext, CipherContext aesCtx)
			throws Exception {
		int startPos = writer.position();
		int byteCount = countBytes(this.counter, aesCtx);
		if (byteCount == 1) {
			writer.writeByte((int) (this.counter & 0xFFL));
		} else if (byteCount == 2) {
			writer.writeShort((int) (this.counter & 0xFFFFL));
		} else if (byteCount == 3) {
			writer.writeUInt24((int) (this.counter & 0xFFFFFFL));
		} else if (byteCount == 4) {
			writer.writeUInt32(this.counter);
		}
		// Stores the width minus one in the low two bits, e.g. a 2-byte counter sets 1, so
		// decodeCounterField can recover it.
		writer.setByte(counterPos, (byte) ((this.flags | (byte) (byteCount - 1)) & 0xFF));
		byte[] ciphertext = aesCtx.encrypt(plaintext, writer.getBytes(counterPos, writer.position() - counterPos),
				xorWithCounter(aesCtx.iv, this.counter));
		writer.writeBytes(ciphertext);
		// Masking comes last because the mask sample is taken from the ciphertext just written.
		maskHeader(writer, counterPos, startPos, aesCtx);
	}

	// removes the header mask and restores the full counter
	private long decodeCounterField(ByteReader reader, int offset, CipherContext aesCtx) throws Exception {
		// The 16-byte sample starts 4 bytes past the counter start, beyond any 1-4 byte counter.
		byte[] mask = aesCtx.headerMask(reader.getBytes(reader.position() + 4, 16));
		if (isEncrypted()) {
			this.flags ^= mask[0] & 0xF;
		} else {
			this.flags ^= mask[0] & 0x1F;
		}
		// The unmasked flags go back into the buffer so the header bytes later passed to decrypt
		// are in clear form.
		reader.setByte(offset, (byte) (this.flags & 0xFF));
		int byteCount = this.flags & 0x3;
		int startPos = reader.position();
		// byteCount is the width minus one, so this unmasks 1 to 4 bytes using mask bytes from
		// index 1 on.
		for (int i = 0; i <= byteCount; i++) {
			reader.setByte(startPos + i, (byte) ((reader.getByte(startPos + i) ^ mask[1 + i]) & 0xFF));
		}
		long counterLow = 0L;
		if (byteCount == 0) {
			counterLow = reader.readByte() & 0xFFL;
		} else if (byteCount == 1) {
			counterLow = reader.readShort() & 0xFFFFL;
		} else if (byteCount == 2) {
			counterLow = reader.readUInt24();
		} else if (byteCount == 3) {
			counterLow = reader.readUInt32();
		}
		return expandCounter(counterLow, byteCount + 1, aesCtx);
	}

	private void maskHeader(ByteReader reader, int counterPos, int startPos, CipherContext aesCtx) throws Exception {
		byte firstByte = reader.getByte(counterPos);
		// The width is read before masking, because afterwards the low bits are hidden.
		int byteCount = firstByte & 0x3;
		byte[] mask = aesCtx.headerMask(reader.getBytes(startPos + 4, 16));
		if (isEncrypted()) {
			// & binds tighter than ^, so the mask byte is narrowed first and only the low 4 or 5
			// bits flip.
			firstByte = (byte) (firstByte ^ mask[0] & 0xF);
		} else {
			firstByte = (byte) (firstByte ^ mask[0] & 0x1F);
		}
		reader.setByte(counterPos, (byte) (firstByte & 0xFF));
		for (int i = 0; i <= byteCount; i++) {
			reader.setByte(startPos + i, (byte) ((reader.getByte(startPos + i) ^ mask[1 + i]) & 0xFF));
		}
	}

	// bytes needed to encode the counter relative to the last one
	private int countBytes(long counter, CipherContext aesCtx) {
		// A negative lastCounter means none yet, and the difference becomes counter + 1. The bits
		// must hold more than twice the difference. Example: last 300 and counter 500 give diff
		// 200, 8 bits plus one, 2 bytes.
		long diff = (aesCtx.lastCounter >= 0L) ? (counter - aesCtx.lastCounter) : (counter + 1L);
		// Starts at 2 bits and adds one per halving, then rounds up to whole bytes. A first
		// counter 0 with no lastCounter gives diff 1, 2 bits and 1 byte.
		int numBits = 2;
		while (diff > 1L) {
			diff >>= 1L;
			numBits++;
		}
		return (numBits + 7) / 8;
	}

	// restores the full counter from its truncated low bytes
	private long expandCounter(long value, int byteCount, CipherContext aesCtx) {
		int bits = byteCount * 8;
		// With no lastCounter (-1) the reference is 0.
		long refCounter = aesCtx.lastCounter + 1L;
		long range = 1L << bits;
		long halfRange = range / 2L;
		long mask = range - 1L;
		// XOR with all ones inverts the mask, keeping the reference's high bits and taking the low
		// bits from the value.
		long candidate = (refCounter & (mask ^ 0xFFFFFFFFFFFFFFFFL)) | value;
		// Picks the value nearest the reference. Example: lastCounter 449 and one byte 5 give
		// candidate 261. That is more than 128 below 450, so 256 is added for 517. With
		// lastCounter 300 and byte 250, candidate 506 is over 429, so it drops to 250.
		if (candidate > (refCounter - halfRange) || candidate >= (4611686018427387904L - range)) {
			if (candidate > (refCounter + halfRange) && candidate >= range) {
				candidate -= range;
			}
		} else {
			candidate += range;
		}
		return candidate;
	}

	// key xor the counter written into its last 8 bytes
	private byte[] xorWithCounter(byte[] key, long counter) {
		// The nonce length follows the IV, which needs at least 8 bytes for the counter.
		byte[] nonce = new byte[key.length];
		ByteUtil.putLong(counter, nonce, nonce.length - 8, 8);
		for (int i = 0; i < nonce.length; i++) {
			nonce[i] = (byte) (nonce[i] ^ key[i]);
		}
		return nonce;
	}

	/**
	 * Unlike countBytes, this sizes the absolute counter, not the difference from lastCounter.
	 * Example: 300 gives 2, and values above 32 bits give -1.
	 */
	private int counterByteLength() {
		if (this.counter <= 255L) {
			return 1;
		}
		if (this.counter <= 65535L) {
			return 2;
		}
		if (this.counter <= 16777215L) {
			return 3;
		}
		if (this.counter <= 4294967295L) {
			return 4;
		}
		return -1;
	}

	private byte[] serializeSubRecords() {
		ByteReader bw = new ByteReader();
		// subRecords must be set here, since the list is used without a null check; bodies are
		// written in list order.
		for (int i = 0; i < this.subRecords.size(); i++) {
			TypedRecord subRecord = (TypedRecord) this.subRecords.get(i);
			subRecord.writeBody(bw);
		}
		return bw.toByteArray();
	}
}
