/*
 * Tests CmsProcessor's RSA signing, verifying and data encryption against the JDK's own Signature
 * and Cipher. One key pair, made once for all tests, backs a self-signed certificate used twice:
 * with its private key as signer and without it as verifier. A second certificate on a fresh key
 * pair serves as a wrong verifier. Each test sets input, signature and certificate on a processor,
 * calls signHash, signData or verify, and reads back signatures, output data, error codes,
 * progress events or config values.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CmsProcessorTest
{
	private static final byte[] DATA = "data to sign".getBytes(StandardCharsets.UTF_8);

	private static KeyPair keys;

	private static CertificateInfo signer, verifier, otherVerifier;

	@BeforeAll
	static void makeKeys() throws Exception
	{
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		keys = gen.generateKeyPair();
		// The same DER bytes are wrapped with and without the private key; otherVerifier carries
		// an unrelated key, so no signature made here may verify with it.
		byte[] der = selfSigned(keys);
		signer = new CertificateInfo(der, keys.getPrivate());
		verifier = new CertificateInfo(der);
		otherVerifier = new CertificateInfo(selfSigned(gen.generateKeyPair()));
	}

	private static byte[] selfSigned(KeyPair kp) throws Exception
	{
		X500Name name = new X500Name("CN=Test");
		Date now = new Date();
		// Subject and issuer are the same name, serial 1, valid for one day (86400000 ms) from
		// now, signed with the pair's own private key.
		return new JcaX509v3CertificateBuilder(name, BigInteger.ONE, now, new Date(now.getTime() + 86400000L), name,
				kp.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
	}

	/**
	 * Reuses one processor for many checks by overwriting data, signature and certificate before
	 * each verify.
	 */
	private static boolean verify(CmsProcessor p, byte[] data, byte[] signature, CertificateInfo cert)
	{
		p.setInputData(data);
		p.setSignature(signature);
		p.setSignerCertificate(cert);
		return p.verify();
	}

	private static boolean jdkVerify(Signature jdk, byte[] signature) throws Exception
	{
		jdk.initVerify(keys.getPublic());
		jdk.update(DATA);
		return jdk.verify(signature);
	}

	/**
	 * A JDK PSS verifier using SHA-256 with MGF1-SHA-256 and the given salt length; trailer field
	 * 1 is the standard value.
	 */
	private static Signature jdkPss(int saltLength) throws Exception
	{
		Signature jdk = Signature.getInstance("RSASSA-PSS");
		jdk.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, saltLength, 1));
		return jdk;
	}

	@Test
	void signHashThenVerifyPkcs1AndPss() throws Exception
	{
		// Runs once with PKCS#1 v1.5 and once with PSS; the PSS signature must verify with a
		// 32-byte salt.
		for (boolean pss : new boolean[] {false, true}) {
			CmsProcessor p = new CmsProcessor(null, null);
			p.setUsePSS(pss);
			p.setInputData(DATA);
			p.setCertificate(signer);
			p.signHash();
			byte[] sig = p.getSignature();
			assertTrue(jdkVerify(pss ? jdkPss(32) : Signature.getInstance("SHA256withRSA"), sig));
			assertTrue(verify(p, DATA, sig, verifier));
			// A signature must fail with a different key and with changed data.
			assertFalse(verify(p, DATA, sig, otherVerifier));
			assertFalse(verify(p, "changed".getBytes(), sig, verifier));
		}
	}

	@Test
	void base64ModeWithPrecomputedHash() throws Exception
	{
		CmsProcessor p = new CmsProcessor(null, null);
		p.setBase64Encoded(true);
		// In Base64 mode the hash is given precomputed and Base64 encoded, and the signature read
		// back is Base64 too, so it is decoded before the JDK check.
		p.setHashValue(Base64.getEncoder().encode(MessageDigest.getInstance("SHA-256").digest(DATA)));
		p.setCertificate(signer);
		p.signHash();
		byte[] sig = p.getSignature();
		assertTrue(jdkVerify(Signature.getInstance("SHA256withRSA"), Base64.getDecoder().decode(sig)));
		assertTrue(verify(p, DATA, sig, verifier));
		// 256 zero bytes have the length of a 2048-bit signature but are not a valid one.
		assertFalse(verify(p, DATA, Base64.getEncoder().encode(new byte[256]), verifier));
	}

	@Test
	void signDataEncryptsForThePrivateKey() throws Exception
	{
		CmsProcessor p = new CmsProcessor(null, null);
		p.setCertificate(signer);
		p.setInputData(DATA);
		// With default settings the output must decrypt with the private key under PKCS#1 v1.5
		// padding.
		p.signData();
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		assertArrayEquals(DATA, c.doFinal(p.getOutputData()));

		p.setUseOAEP(true);
		// The OAEP parameter is the label in Base64; the JDK decrypts with SHA-256, MGF1-SHA-256
		// and the same raw label bytes.
		p.setOaepParams(Base64.getEncoder().encodeToString("label".getBytes()));
		p.signData();
		c = Cipher.getInstance("RSA/ECB/OAEPPadding");
		c.init(Cipher.DECRYPT_MODE, keys.getPrivate(), new OAEPParameterSpec("SHA-256", "MGF1",
				MGF1ParameterSpec.SHA256, new PSource.PSpecified("label".getBytes())));
		assertArrayEquals(DATA, c.doFinal(p.getOutputData()));
	}

	@Test
	void keyAndOutputFileErrors(@TempDir Path dir) throws Exception
	{
		CmsProcessor p = new CmsProcessor(null, null);
		p.setInputData(DATA);
		// Code 102 when no certificate is set at all, 121 once the certificate has no private key.
		assertEquals(102, assertThrows(ComponentException.class, p::signHash).getCode());
		p.setCertificate(verifier);
		assertEquals(121, assertThrows(ComponentException.class, p::signHash).getCode());

		Path out = Files.writeString(dir.resolve("out.bin"), "old");
		p.setCertificate(signer);
		p.setOutputFile(out.toString());
		// An existing output file gives 111 and keeps its old content; with overwrite on it is
		// replaced by the 256-byte result of a 2048-bit key.
		assertEquals(111, assertThrows(ComponentException.class, p::signData).getCode());
		assertEquals("old", Files.readString(out));
		p.setOverwrite(true);
		p.signData();
		assertEquals(256, Files.size(out));
	}

	@Test
	void progressReachesTheListener()
	{
		List<String> events = new ArrayList<>();
		// The listener records each callback as text so the whole sequence can be compared at the
		// end.
		CmsProcessor p = new CmsProcessor(new ProgressListener()
		{
			public void onError(int code, String message)
			{
				events.add("error " + code);
			}

			public void onProgress(long bytes, int percent)
			{
				events.add(bytes + " " + percent);
			}
		}, null);
		p.setInputData(DATA);
		p.setCertificate(signer);
		p.signHash();
		// Signing the 12 data bytes gives exactly one progress event, all bytes at 100 percent,
		// and no error.
		assertEquals(List.of(DATA.length + " 100"), events);
	}

	@Test
	void configSetsAndQueriesProperties() throws Exception
	{
		CmsProcessor p = new CmsProcessor(null, null);
		// A bare name returns the value and name=value sets it and returns empty; SaltLength
		// starts at -1.
		assertEquals("-1", p.config("SaltLength"));
		assertEquals("", p.config("SaltLength=20"));
		assertEquals("20", p.config("SaltLength"));
		assertEquals("false", p.config("UseFIPSCompliantAPI"));

		byte[] hash = MessageDigest.getInstance("SHA-256").digest(DATA);
		// Raw PKCS#1 encryption of the bare digest, without the DigestInfo wrapper a SHA256withRSA
		// signature holds; it fails by default and passes once CheckDigestInfo is off.
		Cipher raw = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		raw.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
		byte[] bareHashSig = raw.doFinal(hash);
		assertFalse(verify(p, DATA, bareHashSig, verifier));
		p.config("CheckDigestInfo=false");
		assertTrue(verify(p, DATA, bareHashSig, verifier));

		// With the FIPS setting on, PSS signatures must verify with a 20-byte salt and still
		// reject changed data; the finally block turns the setting off even when an assertion
		// fails.
		try {
			p.config("UseFIPSCompliantAPI=true");
			assertEquals("true", p.config("UseFIPSCompliantAPI"));
			p.setUsePSS(true);
			p.setInputData(DATA);
			p.setCertificate(signer);
			p.signHash();
			byte[] sig = p.getSignature();
			assertTrue(jdkVerify(jdkPss(20), sig));
			assertTrue(verify(p, DATA, sig, verifier));
			assertFalse(verify(p, "changed".getBytes(), sig, verifier));
		}
		finally {
			p.config("UseFIPSCompliantAPI=false");
		}
	}
}
