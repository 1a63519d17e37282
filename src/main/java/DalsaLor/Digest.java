/*
 * Passes the algorithm name through OidRegistry.hashOid, gives the result to MessageDigest, and
 * hashes all of data in one step.
 */
package DalsaLor;

import java.security.MessageDigest;

/**
 * Message digests by algorithm name.
 */
public class Digest
{
	public static byte[] hash(String algorithm, byte[] data) throws Exception
	{
		return MessageDigest.getInstance(OidRegistry.hashOid(algorithm)).digest(data);
	}
}
