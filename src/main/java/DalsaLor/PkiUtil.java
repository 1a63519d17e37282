package DalsaLor;

import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Vector;
import javax.security.auth.x500.X500Principal;

/**
 * Signatures, distinguished names and extension lists for the PKI classes.
 */
public class PkiUtil
{
	/**
	 * Signs data with the key; the signature algorithm is stored in alg.
	 */
	public static byte[] sign(byte[] data, String hashAlgorithm, Object key, AlgorithmId alg) throws Exception
	{
		PrivateKey privateKey = (PrivateKey)key;
		String keyAlgorithm = privateKey.getAlgorithm().equals("EC") ? "ECDSA" : privateKey.getAlgorithm();
		String name = hashAlgorithm.replace("-", "") + "with" + keyAlgorithm;
		alg.algorithm.oid = OidRegistry.signatureOid(name);
		Signature signer = Signature.getInstance(name);
		signer.initSign(privateKey);
		signer.update(data);
		return signer.sign();
	}

	/**
	 * Checks a DER BIT STRING signature over data with the certificate's public key.
	 */
	public static void verify(byte[] signature, byte[] data, String algorithmOid, CertificateInfo cert) throws Exception
	{
		Signature verifier = Signature.getInstance(algorithmOid);
		verifier.initVerify(cert.getPublicKey());
		verifier.update(data);

		if(!verifier.verify(new AsnBuffer(signature).valueBytes()))
			throw new SignatureException("Signature does not match");
	}

	public static String nameToString(X500Principal name)
	{
		return name.getName();
	}

	public static boolean namesEqual(String name1, String name2)
	{
		return new X500Principal(name1).equals(new X500Principal(name2));
	}

	public static Vector toExtensionList(ExtensionList list)
	{
		Vector extensions = new Vector();

		for(int i = 0; i < list.entries.size(); i++)
		{
			ExtensionEntry entry = (ExtensionEntry)list.entries.get(i);
			extensions.add(new CertExtension(entry.id.value, entry.content.value));
		}

		return extensions;
	}
}
