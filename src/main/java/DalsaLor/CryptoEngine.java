/*
 * Holds one RSA key and one running hash. setKey builds the public and private parts from raw
 * big-endian numbers, and initHash, update and getDigest compute a digest in pieces. The sign,
 * verify and encrypt methods each use the key part they need and fail when that part is absent.
 * Hash signing takes a finished digest: PKCS#1 v1.5 wraps it in a DigestInfo built here, and PSS
 * goes through Bouncy Castle's NONEwithRSASSA-PSS. Stream signing lets the JCA hash the data as it
 * reads. Library errors become CryptoException, and a non-matching signature returns false.
 */
package DalsaLor;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Map;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA with one key: hashing, PKCS#1 v1.5 and PSS signatures over a hash or a stream, and
 * PKCS#1 v1.5 or OAEP encryption with the key's public part.
 */
public class CryptoEngine
{
	/**
	 * Hex headers that digestInfo puts in front of the hash bytes. Lookup uses the exact algorithm
	 * name, so "SHA256" without the hyphen finds nothing.
	 */
	private static final Map<String, String> DIGEST_INFO_PREFIXES = Map.of(
			"MD5", "3020300c06082a864886f70d020505000410",
			"SHA-1", "3021300906052b0e03021a05000414",
			"SHA-224", "302d300d06096086480165030402040500041c",
			"SHA-256", "3031300d060960864801650304020105000420",
			"SHA-384", "3041300d060960864801650304020205000430",
			"SHA-512", "3051300d060960864801650304020305000440");

	/**
	 * Created on first use and then shared by every instance.
	 */
	private static Provider pssOverHashProvider;

	private PublicKey publicKey;

	private PrivateKey privateKey;

	private MessageDigest digest;

	/**
	 * Set only by update with last, and cleared by initHash, so getDigest fails until a hash has
	 * been completed.
	 */
	private byte[] digestValue;

	public void reset()
	{
		publicKey = null;
		privateKey = null;
		digest = null;
		digestValue = null;
	}

	public void setKey(RsaKey key)
			throws CryptoException
	{
		// Both parts are cleared first, so after a failed call, or with a key that lacks a part,
		// that part is null rather than left over from the previous key.
		publicKey = null;
		privateKey = null;
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			// The sign value 1 reads the bytes as an unsigned big-endian number, so a leading byte
			// of 0x80 or more still gives a positive modulus.
			BigInteger modulus = new BigInteger(1, key.modulus);
			// A key with only a public exponent makes a public-only engine, which can encrypt and
			// verify but not sign.
			if (key.exponent != null)
				publicKey = factory.generatePublic(new RSAPublicKeySpec(modulus, new BigInteger(1, key.exponent)));
			if (key.privateExponent != null)
				privateKey = factory.generatePrivate(new RSAPrivateKeySpec(modulus, new BigInteger(1, key.privateExponent)));
		}
		catch (GeneralSecurityException ex) {
			throw new CryptoException(ex);
		}
	}

	public void initHash(String algorithm)
			throws CryptoException
	{
		try {
			// Starting a new hash drops any finished value.
			digest = MessageDigest.getInstance(algorithm);
			digestValue = null;
		}
		catch (GeneralSecurityException ex) {
			throw new CryptoException(ex);
		}
	}

	/**
	 * last completes the digest after this part, for getDigest.
	 */
	public void update(byte[] data, int offset, int length, boolean last)
			throws CryptoException
	{
		if (digest == null)
			throw new CryptoException("The hash has not been initialized.");

		digest.update(data, offset, length);
		// digest() also resets the MessageDigest, so later updates begin a new hash with the same
		// algorithm.
		if (last)
			digestValue = digest.digest();
	}

	public byte[] getDigest()
			throws CryptoException
	{
		if (digestValue == null)
			throw new CryptoException("The hash has not been completed.");

		return digestValue;
	}

	public byte[] encrypt(byte[] data, boolean oaep, byte[] oaepParams, String hashAlgorithm, String mgf1HashAlgorithm)
			throws CryptoException
	{
		try {
			// oaepParams becomes the OAEP label. The main hash and the MGF1 hash may differ.
			Cipher cipher = Cipher.getInstance(oaep ? "RSA/ECB/OAEPPadding" : "RSA/ECB/PKCS1Padding");
			if (oaep) {
				cipher.init(Cipher.ENCRYPT_MODE, require(publicKey), new OAEPParameterSpec(hashAlgorithm, "MGF1",
						new MGF1ParameterSpec(mgf1HashAlgorithm), new PSource.PSpecified(oaepParams)));
			}
			else {
				cipher.init(Cipher.ENCRYPT_MODE, require(publicKey));
			}
			// Data longer than the key size allows for this padding fails and is reported as
			// CryptoException.
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException ex) {
			throw new CryptoException(ex);
		}
	}

	/**
	 * PKCS#1 v1.5 signs the DigestInfo of the hash; PSS encodes the hash as given.
	 */
	public byte[] signHash(byte[] hash, String hashAlgorithm, boolean pss, String mgf1HashAlgorithm, int saltLength)
			throws CryptoException
	{
		try {
			Signature signer;
			if (pss) {
				// NONE makes the provider treat the input as an already computed hash instead of
				// hashing it again.
				signer = Signature.getInstance("NONEwithRSASSA-PSS", pssOverHashProvider());
				signer.setParameter(pssSpec(hashAlgorithm, mgf1HashAlgorithm, saltLength));
			}
			else {
				signer = Signature.getInstance("NONEwithRSA");
			}
			signer.initSign(require(privateKey));
			// For SHA-256, the 38 hex characters of its header parse to 19 bytes, and with the
			// 32-byte hash that gives 51 bytes to pad and sign.
			signer.update(pss ? hash : digestInfo(hashAlgorithm, hash));
			return signer.sign();
		}
		catch (GeneralSecurityException ex) {
			throw new CryptoException(ex);
		}
	}

	/**
	 * Without checkDigestInfo a PKCS#1 v1.5 signature passes when the hash ends its DigestInfo,
	 * whatever the algorithm named there.
	 */
	public boolean verifyHash(byte[] signature, byte[] hash, String hashAlgorithm, boolean pss,
			String mgf1HashAlgorithm, int saltLength, boolean checkDigestInfo)
			throws CryptoException
	{
		try {
			if (pss) {
				Signature verifier = Signature.getInstance("NONEwithRSASSA-PSS", pssOverHashProvider());
				verifier.setParameter(pssSpec(hashAlgorithm, mgf1HashAlgorithm, saltLength));
				verifier.initVerify(require(publicKey));
				verifier.update(hash);
				return verifier.verify(signature);
			}

			// Decrypting with the public key recovers the padded-out block that signing produced,
			// and the code then compares it byte by byte.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, require(publicKey));
			byte[] recovered = cipher.doFinal(signature);
			if (checkDigestInfo)
				return Arrays.equals(recovered, digestInfo(hashAlgorithm, hash));

			// Compares only the last hash.length bytes. For example, a 51-byte block against a
			// 32-byte hash checks bytes 19 to 50. The length test keeps a short block from making
			// the range comparison throw.
			return recovered.length >= hash.length
					&& Arrays.equals(recovered, recovered.length - hash.length, recovered.length, hash, 0, hash.length);
		}
		catch (SignatureException | BadPaddingException | IllegalBlockSizeException ex) {
			return false;
		}
		catch (GeneralSecurityException ex) {
			throw new CryptoException(ex);
		}
	}

	public byte[] signStream(InputStream input, String hashAlgorithm, boolean pss, int saltLength)
			throws CryptoException
	{
		try {
			Signature signer = streamSignature(hashAlgorithm, pss, saltLength);
			signer.initSign(require(privateKey));
			readInto(signer, input);
			return signer.sign();
		}
		catch (GeneralSecurityException ex) {
			throw new CryptoException(ex);
		}
	}

	public boolean verifyStream(byte[] signature, InputStream input, String hashAlgorithm, boolean pss, int saltLength)
			throws CryptoException
	{
		try {
			Signature verifier = streamSignature(hashAlgorithm, pss, saltLength);
			verifier.initVerify(require(publicKey));
			readInto(verifier, input);
			return verifier.verify(signature);
		}
		catch (SignatureException ex) {
			return false;
		}
		catch (GeneralSecurityException ex) {
			throw new CryptoException(ex);
		}
	}

	private static Signature streamSignature(String hashAlgorithm, boolean pss, int saltLength)
			throws GeneralSecurityException
	{
		if (!pss)
			return Signature.getInstance(hashAlgorithm.replace("-", "") + "withRSA");

		Signature signature = Signature.getInstance("RSASSA-PSS");
		// The stream PSS form uses the same hash for MGF1 as for the message.
		signature.setParameter(pssSpec(hashAlgorithm, hashAlgorithm, saltLength));
		return signature;
	}

	private static void readInto(Signature signature, InputStream input)
			throws CryptoException, SignatureException
	{
		// Reads in 64 KiB chunks until read returns -1 at the end of the stream.
		byte[] buffer = new byte[65536];
		int n;
		try {
			while ((n = input.read(buffer)) > 0)
				signature.update(buffer, 0, n);
		}
		catch (IOException ex) {
			throw new CryptoException(ex);
		}
	}

	/**
	 * A salt length below zero means the length of the hash.
	 */
	private static PSSParameterSpec pssSpec(String hashAlgorithm, String mgf1HashAlgorithm, int saltLength)
			throws GeneralSecurityException
	{
		if (saltLength < 0)
			saltLength = MessageDigest.getInstance(hashAlgorithm).getDigestLength();

		// TRAILER_FIELD_BC is trailer value 1, the standard 0xBC trailer byte.
		return new PSSParameterSpec(hashAlgorithm, "MGF1", new MGF1ParameterSpec(mgf1HashAlgorithm), saltLength, PSSParameterSpec.TRAILER_FIELD_BC);
	}

	private static byte[] digestInfo(String hashAlgorithm, byte[] hash)
			throws GeneralSecurityException
	{
		String prefix = DIGEST_INFO_PREFIXES.get(hashAlgorithm);
		if (prefix == null)
			throw new GeneralSecurityException("No DigestInfo for hash algorithm " + hashAlgorithm);

		byte[] head = HexFormat.of().parseHex(prefix);
		// copyOf pads the header with zeros up to the full length, and the hash is then copied
		// over that zero tail.
		byte[] info = Arrays.copyOf(head, head.length + hash.length);
		System.arraycopy(hash, 0, info, head.length, hash.length);
		return info;
	}

	/**
	 * synchronized, so two threads calling at the same time still create just one provider.
	 */
	private static synchronized Provider pssOverHashProvider()
	{
		if (pssOverHashProvider == null)
			pssOverHashProvider = new BouncyCastleProvider();

		return pssOverHashProvider;
	}

	/**
	 * Generic, so it returns a PublicKey or a PrivateKey with its own type.
	 */
	private static <K> K require(K key)
			throws CryptoException
	{
		if (key == null)
			throw new CryptoException("The key has no part for this operation.");

		return key;
	}
}
