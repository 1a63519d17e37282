package DalsaLor;

/**
 * Holds a stored key and the format keys are exchanged in.
 */
public class KeyBuffer
{
	private int format;

	private RsaKey key;

	public int getFormat()
	{
		return format;
	}

	public void setFormat(int format)
	{
		this.format = format;
	}

	public void reset()
	{
		key = null;
	}

	public boolean isEmpty()
	{
		return key == null;
	}

	public void exportKey(RsaKey target)
	{
		target.modulus = key.modulus;
		target.exponent = key.exponent;
		target.privateExponent = key.privateExponent;
	}
}
