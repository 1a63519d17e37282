/*
 * Interface for checking a signature against a hash with a public key; the outcome comes back
 * through a boolean array, and isReady is a readiness check.
 */
package DalsaLor;

public interface SignatureVerifier
{
	void verify(PublicKeyInfo key, byte[] signature, Object hash, boolean[] result);

	boolean isReady();
}
