package DalsaLor;

/**
 * An extension's OID and the content of its extnValue.
 */
public class CertExtension
{
	private String oid;
	private byte[] value;

	public CertExtension(String oid, byte[] value)
	{
		this.oid = oid;
		this.value = value;
	}

	public String getOid()
	{
		return oid;
	}

	public byte[] getValue()
	{
		return value;
	}
}
