package DalsaLor;

/**
 * GeneralName of RFC 5280 whose context tag selects how value is encoded.
 */
public class GeneralName
{
	public String value = "";
	private int tag;

	public void setTag(int tag)
	{
		this.tag = tag;
	}

	public byte[] getEncoded()
	{
		try
		{
			return new org.bouncycastle.asn1.x509.GeneralName(tag & 0x1F, value).getEncoded();
		}
		catch(Exception e)
		{
			throw new PkiException(e);
		}
	}
}
