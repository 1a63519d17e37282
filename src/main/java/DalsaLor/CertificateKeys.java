package DalsaLor;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * Takes the RSA key out of a certificate.
 */
public class CertificateKeys
{
	/**
	 * publicOnly gives the certificate's public key; otherwise the certificate's private key is
	 * added and must be present.
	 */
	public static Object extractKey(CertificateInfo cert, boolean publicOnly)
			throws Exception
	{
		RSAPublicKey publicKey = (RSAPublicKey) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(cert.getEncoded())).getPublicKey();

		RsaKey key = new RsaKey();
		key.modulus = publicKey.getModulus().toByteArray();
		key.exponent = publicKey.getPublicExponent().toByteArray();

		if (!publicOnly) {
			RSAPrivateKey privateKey = (RSAPrivateKey) cert.getKeyInfo().getPrivateKey();
			if (privateKey == null) {
				throw new CryptoException("The certificate has no private key.");
			}
			key.privateExponent = privateKey.getPrivateExponent().toByteArray();
		}

		return key;
	}
}
