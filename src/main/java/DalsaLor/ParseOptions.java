package DalsaLor;

/**
 * What reading or writing a packet needs that its bytes do not say.
 */
class ParseOptions {
	public CipherContext cipherContext;
	public int connectionIdLength;
	public byte[] originalDestinationId = ComponentBase.EMPTY_BYTES;
}
