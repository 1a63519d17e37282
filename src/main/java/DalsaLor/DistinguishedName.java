package DalsaLor;

import javax.security.auth.x500.X500Principal;

/**
 * A distinguished name read from its DER Name.
 */
public class DistinguishedName
{
	public X500Principal rdns;

	public void decode(byte[] encoded)
	{
		rdns = new X500Principal(encoded);
	}
}
