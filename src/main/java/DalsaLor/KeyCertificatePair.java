/*
 * Plain holder that pairs one key entry with one certificate entry; both fields are public and
 * mutable.
 */
package DalsaLor;

class KeyCertificatePair
{
	public KeyEntry key;

	public CertificateEntry certificate;
}
