/*
 * Base64-encodes with the standard alphabet and decodes with the MIME decoder. Malformed input
 * becomes a CryptoException that carries the decoder's message.
 */
package DalsaLor;

import java.util.Base64;

/**
 * Base64 encoding and decoding; decoding skips line breaks.
 */
public class Base64Util
{
	public static byte[] encode(byte[] data)
	{
		return Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String text)
			throws CryptoException
	{
		try {
			return Base64.getMimeDecoder().decode(text);
		}
		catch (IllegalArgumentException ex) {
			throw new CryptoException("Invalid base64 data: " + ex.getMessage());
		}
	}
}
