/*
 * Tests OcspRequest against OCSP responses built with Bouncy Castle. setUp creates EC keys and,
 * once for the class, a CA certificate, two leaf certificates and two responder certificates, all
 * signed by the CA key. request encodes a request with nonce bytes and one entry per certificate.
 * response signs a successful basic response from a responder id, a key, a chain and
 * certificate/status pairs. result reads the parsed single responses by index. The tests cover
 * request encoding, good, revoked and unknown statuses, and the rejection messages.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.UnknownStatus;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OcspRequestTest
{
	static KeyPair caKeys;
	static KeyPair responderKeys;
	static X509CertificateHolder ca;
	static X509CertificateHolder cert;
	static X509CertificateHolder cert2;
	static X509CertificateHolder responder;
	static X509CertificateHolder plainResponder;

	@BeforeAll
	static void setUp() throws Exception
	{
		// caKeys must exist before the first issue call, because issue signs every certificate
		// with the CA private key, including the CA's own.
		caKeys = keys();
		responderKeys = keys();
		ca = issue("CN=Test CA", caKeys.getPublic(), 1, null);
		cert = issue("CN=Leaf One", keys().getPublic(), 1000, null);
		cert2 = issue("CN=Leaf Two", keys().getPublic(), 0x80, null);
		// The two responder certificates share a subject and a key. Only this one carries the OCSP
		// signing extended key usage, which is the difference the last rejection case relies on.
		responder = issue("CN=Responder", responderKeys.getPublic(), 3, KeyPurposeId.id_kp_OCSPSigning);
		plainResponder = issue("CN=Responder", responderKeys.getPublic(), 4, null);
	}

	static KeyPair keys() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(256);
		return generator.generateKeyPair();
	}

	static X509CertificateHolder issue(String subject, PublicKey key, long serial, KeyPurposeId usage) throws Exception
	{
		long now = System.currentTimeMillis();
		// Every certificate names "CN=Test CA" as its issuer, and each is valid from one day
		// (86400000 ms) before now to one day after.
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"), 
				BigInteger.valueOf(serial), new Date(now - 86400000L), new Date(now + 86400000L), new X500Name(subject), key);

		if(usage != null)
			builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(usage));

		return builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(caKeys.getPrivate()));
	}

	static DigestCalculator sha1() throws Exception
	{
		// SHA-1 certificate IDs match the ones the request entries are compared against in the
		// first test.
		return new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1);
	}

	static byte[] response(RespID id, PrivateKey key, X509CertificateHolder[] chain, Object... certsAndStatuses) throws Exception
	{
		BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(id);

		// certsAndStatuses must alternate a certificate and its status, so its length has to be
		// even.
		for(int i = 0; i < certsAndStatuses.length; i += 2)
		{
			X509CertificateHolder subject = (X509CertificateHolder)certsAndStatuses[i];
			// Each ID is derived from the CA and the subject's serial number. A response entry
			// therefore matches a request entry only if their serials agree.
			builder.addResponse(new CertificateID(sha1(), ca, subject.getSerialNumber()), 
					(CertificateStatus)certsAndStatuses[i + 1]);
		}

		// chain may be null when the responder is the CA itself, which signs directly.
		return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, 
				builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(key), chain, new Date())).getEncoded();
	}

	static OcspRequest request(X509CertificateHolder... certs) throws Exception
	{
		OcspRequest request = new OcspRequest();
		request.setNonce(ca.getEncoded());

		for(X509CertificateHolder c : certs)
			request.addRequest(c.getEncoded());

		request.encode();
		return request;
	}

	static SingleResponse result(OcspRequest request, int index)
	{
		return (SingleResponse)request.getSingleResponses().get(index);
	}

	@Test
	void encodesRequestAndAcceptsGoodResponseFromIssuer() throws Exception
	{
		OcspRequest request = new OcspRequest();
		request.setNonce(ca.getEncoded());
		request.addRequest(cert.getEncoded());
		request.addRequest(cert2.getEncoded());
		// The encoded bytes are parsed back to confirm two entries in insertion order, each
		// identified by SHA-1 over the CA and the leaf's serial.
		OCSPReq parsed = new OCSPReq(request.encode());

		assertEquals(2, parsed.getRequestList().length);
		assertEquals(new CertificateID(sha1(), ca, cert.getSerialNumber()), parsed.getRequestList()[0].getCertID());
		assertEquals(new CertificateID(sha1(), ca, cert2.getSerialNumber()), parsed.getRequestList()[1].getCertID());

		// Here the CA answers in its own name with its own key and no chain.
		request.parseResponse(response(new RespID(ca.getSubject()), caKeys.getPrivate(), null, 
				cert, CertificateStatus.GOOD, cert2, CertificateStatus.GOOD));
		// Status 0 is good; the next test shows 1 for revoked and 2 for unknown.
		assertEquals(0, result(request, 0).status);
		assertFalse(result(request, 0).thisUpdate.isEmpty());
	}

	@Test
	void delegatedResponderReportsRevokedAndUnknown() throws Exception
	{
		OcspRequest request = request(cert, cert2);
		Date revoked = new Date(1700000000000L);
		// The delegated responder is identified by its key hash and sends its own certificate in
		// the chain, so its signature is checked through that certificate.
		request.parseResponse(response(new RespID(responder.getSubjectPublicKeyInfo(), sha1()), 
				responderKeys.getPrivate(), new X509CertificateHolder[] { responder }, 
				cert, new RevokedStatus(revoked, CRLReason.keyCompromise), cert2, new UnknownStatus()));

		assertEquals(1, result(request, 0).status);
		// The revocation time is read back as an ISO-8601 UTC string, and the reason keeps the
		// CRLReason code.
		assertEquals("2023-11-14T22:13:20Z", result(request, 0).revocationTime);
		assertEquals(CRLReason.keyCompromise, result(request, 0).revocationReason);
		assertEquals(2, result(request, 1).status);
	}

	static void assertRejected(String message, byte[] response) throws Exception
	{
		// Each rejection is a PkiException with code 280, and only the message tells the causes
		// apart.
		PkiException e = assertThrows(PkiException.class, () -> request(cert).parseResponse(response));
		assertEquals(280, e.getCode());
		assertEquals(message, e.getMessage());
	}

	@Test
	void rejectsBadResponses() throws Exception
	{
		RespID byName = new RespID(ca.getSubject());
		assertRejected("Try again later", new OCSPRespBuilder().build(OCSPRespBuilder.TRY_LATER, null).getEncoded());
		// The response covers cert2 while the request asked only about cert.
		assertRejected("Invalid response", 
				response(byName, caKeys.getPrivate(), null, cert2, CertificateStatus.GOOD));
		// The response claims the CA's name but is signed with the responder key, so the signature
		// check fails.
		assertRejected("Invalid signature value", 
				response(byName, responderKeys.getPrivate(), null, cert, CertificateStatus.GOOD));
		// The responder certificate lacks the OCSP signing usage, so it is not accepted as the
		// signer.
		assertRejected("Failed to verify the signing certificate", response(new RespID(plainResponder.getSubject()), 
				responderKeys.getPrivate(), new X509CertificateHolder[] { plainResponder }, cert, CertificateStatus.GOOD));
	}
}
