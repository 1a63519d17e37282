package DalsaLor;

import java.io.File;
import java.util.Arrays;

/**
 * Hash algorithm codes, base64 into buffers and file checks.
 */
public class CryptoUtils
{
	/**
	 * 0 SHA-1, 1 MD5, 2 SHA-256 (also any unknown code), 3 SHA-384, 4 SHA-512, 5 SHA-224.
	 */
	public static String hashAlgorithmName(int alg)
	{
		switch (alg) {
			case 0:
				return "SHA-1";
			case 1:
				return "MD5";
			case 3:
				return "SHA-384";
			case 4:
				return "SHA-512";
			case 5:
				return "SHA-224";
			default:
				return "SHA-256";
		}
	}

	public static void decodeBase64(String text, DataBuffer output)
	{
		try {
			output.setBytes(Base64Util.decode(text));
		}
		catch (CryptoException ex) {
			throw new ComponentException(ex);
		}
	}

	public static void encodeBase64(byte[] data, int length, DataBuffer output)
	{
		output.setBytes(Base64Util.encode(Arrays.copyOf(data, length)));
	}

	public static boolean fileExists(String path)
	{
		return new File(path).exists();
	}
}
