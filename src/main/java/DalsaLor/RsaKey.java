package DalsaLor;

/**
 * An RSA key as unsigned big-endian numbers; privateExponent is null for a public key.
 */
public class RsaKey
{
	public byte[] modulus;

	public byte[] exponent;

	public byte[] privateExponent;
}
