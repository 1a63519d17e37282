/*
 * Builds a DER-encoded OCSP request for certificates issued by one issuer certificate, then checks
 * and parses the responder's reply. encode records the CertID of each request in requestIds, and
 * parseResponse requires the single responses to match those CertIDs in the same order, so encode
 * must run first on the same object. Parsing verifies the responder signature, with the issuer
 * certificate or a delegated certificate sent in the reply, checks a request nonce if one was
 * added, and keeps the responder id, production time and per-certificate results.
 */
package DalsaLor;

import java.util.Vector;

public class OcspRequest
{
	/**
	 * Issuer certificate in DER, set through setNonce; it feeds every CertID hash and is the
	 * fallback key for response signatures.
	 */
	private byte[] issuerCertificate = ByteArrays.EMPTY;
	/**
	 * DER certificates to ask about, one Request each, in insertion order.
	 */
	private Vector requestCertificates = new Vector();
	private Vector certs = new Vector();
	private Vector extensions = new Vector();
	private String hashAlgorithm = "sha1";
	private String requestorName = "";
	private CertificateInfo signer = null;
	private String responseId = "";
	private String responseTime = "";
	private Vector singleResponses = new Vector();
	private Vector responseExtensions = new Vector();
	/**
	 * CertIDs from the last encode, matched by position against singleResponses.
	 */
	private Vector requestIds = new Vector();

	public Vector getSingleResponses()
	{
		return singleResponses;
	}

	/**
	 * Clears only response state, so request settings and requestIds survive between parses.
	 */
	private void reset()
	{
		responseId = "";
		responseTime = "";
		singleResponses = new Vector();
		responseExtensions = new Vector();
	}

	public void setNonce(byte[] issuerCertificate)
	{
		this.issuerCertificate = Utils.copyOf(issuerCertificate);
	}

	public void addRequest(byte[] encodedCertificate)
	{
		requestCertificates.add(encodedCertificate);
	}

	public byte[] encode()
	{
		// Cleared so requestIds holds only this encoding's CertIDs, in the same order as
		// requestCertificates.
		requestIds.clear();

		// TBSRequest ::= SEQUENCE
		AsnBuffer tbsRequest = new AsnBuffer();
		tbsRequest.beginSequence();

		// requestorName (optional) "[1] EXPLICIT GeneralName"
		if(!Utils.isNullOrEmpty(requestorName))
		{
			tbsRequest.beginTag(0xA1);
			addRequestorName(tbsRequest, requestorName);
			tbsRequest.endTag();
		}

		// requestList SEQUENCE OF Request
		tbsRequest.beginSequence();

		for(int i = 0; i < requestCertificates.size(); i++)
		{
			// Request ::= SEQUENCE { reqCert CertID }
			tbsRequest.beginSequence();
			CertId certId = buildSingleRequest(hashAlgorithm, issuerCertificate, 
														(byte[])requestCertificates.get(i));
			tbsRequest.writeRaw(certId.getEncoded());
			requestIds.add(certId);
			tbsRequest.endSequence();
		}

		tbsRequest.endSequence(); // End Request Sequence

		// request(s) extension (optional)
		if(extensions.size() > 0)
		{
			tbsRequest.beginTag(0xA2);
			addExtensions(tbsRequest, extensions);
			tbsRequest.endTag();
		}

		// End TbsRequest
		tbsRequest.endSequence();

		// The outer OCSPRequest wraps the finished tbsRequest and the optional signature.
		AsnBuffer ocspRequest = new AsnBuffer();
		ocspRequest.beginSequence();

		byte[] tbsData = tbsRequest.toByteArray();
		// The signature, when present, covers exactly these tbsRequest bytes.
		ocspRequest.writeRaw(tbsData);

		// optionalSignature [0] EXPLICIT Signature OPTIONAL
		if(signer != null)
		{
			ocspRequest.beginTag(0xA0);
			addSignerInfo(ocspRequest, tbsData, signer);
			ocspRequest.endTag();
		}

		ocspRequest.endSequence(); // OCSPRequest's end sequence

		return ocspRequest.toByteArray();
	}

	/**
	 * requestorName has the form type:value, for example dns:host; the type is matched by prefix
	 * ignoring case, so ipAddress selects the ip case, and a missing colon or an unknown, dirname
	 * or othername type raises error 202.
	 */
	private static void addRequestorName(AsnBuffer tbsRequest, String requestorName)
	{
		if(Utils.isNullOrEmpty(requestorName))
			return;

		int pos = requestorName.indexOf(':');
		if(pos < 0)
			throw new PkiException(202, "Bad format in RequestorName");

		String generalType = requestorName.substring(0, pos).toLowerCase();
		String generalValue = requestorName.substring(pos + 1);
		int genType = 0;
		GeneralName generalName = new GeneralName();
		generalName.value = generalValue;

		if(generalType.startsWith("email"))
			genType = 1;
		else if(generalType.startsWith("uri"))
			genType = 6;
		else if(generalType.startsWith("dns"))
			genType = 2;
		else if(generalType.startsWith("rid"))
			genType = 8;
		else if(generalType.startsWith("ip"))
			genType = 7;
		else if(generalType.startsWith("dirname"))
			throw new PkiException(202, generalType + " not supported.");
		else if(generalType.startsWith("othername"))
			throw new PkiException(202, generalType + " not supported.");
		else
			throw new PkiException(202, generalType + " not supported.");

		// OR-ing 0x80 makes a context-specific tag numbered by the GeneralName choice, so dns
		// gives 0x82.
		generalName.setTag(genType | 0x80);
		tbsRequest.writeRaw(generalName.getEncoded());
	}

	private static void addSignerInfo(AsnBuffer asnWriter, byte[] tbsDer, CertificateInfo signerCert)
	{
		try
		{
			AlgorithmId alg = new AlgorithmId();
			// The tbsRequest is signed with SHA-1 and the signer's private key; alg, passed to the
			// sign call, is written before the signature, which goes out as a BIT STRING (tag 3),
			// followed by the signer certificate under [0].
			byte[] signature = PkiUtil.sign(tbsDer, "SHA1", signerCert.getKeyInfo().getPrivateKey(), alg);

			asnWriter.beginSequence();
			asnWriter.writeRaw(alg.getEncoded());
			asnWriter.writeValue(signature, 3);

			// certs [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL
			asnWriter.beginTag(0xA0);
			asnWriter.beginSequence();
			asnWriter.writeRaw(signerCert.getEncoded());
			asnWriter.endSequence();
			asnWriter.endSequence();
		}
		catch(PkiException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new PkiException(e);
		}
	}

	private static void addExtensions(AsnBuffer tbsRequest, Vector extensions)
	{
		if(extensions.size() == 0)
			return;

		ExtensionList seqWriter = new ExtensionList();

		for(int i = 0; i < extensions.size(); i++)
		{
			CertExtension x509Extension = (CertExtension)extensions.get(i);
			ExtensionEntry extension = new ExtensionEntry();
			extension.id.value = x509Extension.getOid();
			extension.content.value = x509Extension.getValue();
			// Every request extension is marked non-critical.
			extension.critical.value = false;
			seqWriter.add(extension);
		}

		tbsRequest.writeRaw(seqWriter.getEncoded());
	}

	/**
	 * The CertID hashes the issuer's DER subject name and the bytes inside its public key BIT
	 * STRING with the named algorithm, and takes the serial number from the certificate being
	 * checked.
	 */
	private static CertId buildSingleRequest(String hashAlgName, byte[] caCertificate, byte[] certToVerify)
	{
		CertificateParser caCert = new CertificateParser(caCertificate);
		CertificateParser cert = new CertificateParser(certToVerify);
		TbsCertificate caTbs = caCert.root.certificate.tbs;
		TbsCertificate certTbs = cert.root.certificate.tbs;
		AlgorithmId id = new AlgorithmId();
		id.algorithm.oid = OidRegistry.hashOid(hashAlgName);
		byte[] nameHash;
		byte[] keyHash;

		try
		{
			nameHash = Digest.hash(hashAlgName, caTbs.subject.encoded);
			AsnBuffer fromBitString = new AsnBuffer(caTbs.publicKeyInfo.publicKey.getBytes());
			keyHash = Digest.hash(hashAlgName, fromBitString.valueBytes());
		}
		catch(PkiException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new PkiException(e);
		}

		// reqCert : CertID ::= SEQUENCE {
		// hashAlgorithm AlgorithmIdentifier, issuerNameHash, issuerKeyHash, serialNumber }
		return new CertId(id, nameHash, keyHash, certTbs.serialNumber.value);
	}

	public void parseResponse(byte[] response)
	{
		this.reset();
		final int ocspBad = 280;
		AsnBuffer ocspResponseReader = new AsnBuffer(response);
		ocspResponseReader.readSequence();

		// responseStatus : OCSPResponseStatus ::= ENUMERATED outcome
		final int status = ocspResponseReader.item(0).intValue();

		if(status != 0)
		{
			String errorMsg = "Unknown response status: " + status;

			switch (status)
			{
				case 1:
					errorMsg = "Illegal confirmation request";
					break;
				case 2:
					errorMsg = "Internal error in issuer";
					break;
				case 3:
					errorMsg = "Try again later";
					break;
				case 5:
					errorMsg = "Must sign the request";
					break;
				case 6:
					errorMsg = "Request unauthorized";
					break;
				default:
					break;
			}

			throw new PkiException(ocspBad, errorMsg);
		}

		// responseBytes [0] EXPLICIT ResponseBytes OPTIONAL
		if(ocspResponseReader.count() != 2)
			throw new PkiException(ocspBad, "ResponseTypes field is missed");

		// ResponseBytes ::= SEQUENCE { responseType OID, response OCTET STRING }
		AsnBuffer responseBytes = ocspResponseReader.item(1).item(0);
		String rType = responseBytes.item(0).oidValue();
		// The OCTET STRING content is itself the DER of a BasicOCSPResponse.
		byte[] ocspBasicResponse = responseBytes.item(1).octetString().bytes;

		// Only the basic OCSP response type is understood.
		if(!rType.equals("1.3.6.1.5.5.7.48.1.1"))
			throw new PkiException(ocspBad, "Unknown ResponseType: " + rType);

		parseBasicResponse(ocspBasicResponse);

		// Results must pair with requests one to one, in the order they were encoded.
		if(singleResponses.size() != requestIds.size())
			throw new PkiException(ocspBad, "Invalid response");

		for(int i = 0; i < singleResponses.size(); i++)
		{
			SingleResponse singleResp = (SingleResponse)singleResponses.get(i);
			Object reqId = requestIds.get(i);

			if(!singleResp.certId.equals(reqId))
				throw new PkiException(ocspBad, "Invalid response");
		}
	}

	private void parseBasicResponse(byte[] response)
	{
		final int ocspBad = 280;
		// BasicOCSPResponse ::= SEQUENCE
		AsnBuffer reader = new AsnBuffer(response);
		reader.readContents();

		// tbsResponseData
		byte[] tbsResponseData = reader.item(0).encoded;

		// signatureAlgorithm
		// The type of object stored in this field is "AlgorithmIdentifier".
		byte[] signatureAlgorithm = reader.item(1).encoded;

		// signature
		byte[] signatureValue = reader.item(2).encoded;

		// certs [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL
		Vector certificates = new Vector();

		// A fourth element means the optional certs list is present; each certificate's DER is
		// kept for finding the responder.
		if(reader.count() == 4)
		{
			AsnBuffer sequence = new AsnBuffer(reader.item(3).encoded);
			sequence.readSequence();
			sequence = sequence.item(0);
			int certCount = sequence.count();

			for(int i = 0; i < certCount; i++)
			{
				certificates.add(sequence.item(i).encoded);
			}
		}

		// ResponseData ::= SEQUENCE {
		// version [0] EXPLICIT INTEGER v1 DEFAULT, { -- v1(0) }
		AsnBuffer respDataReader = new AsnBuffer(tbsResponseData);
		respDataReader.readSequence();
		int startIndex = 0;

		// When a [0] version tag is found, the later fields start one element further on.
		if(respDataReader.findTag(0xA0) != null)
		{
			startIndex = 1;
		}

		// responderID ResponderID,
		// byName is the subject of the certificate used to sign the OCSP
		// response, while byKey identifies the public key used to sign the
		// response.
		if(respDataReader.item(startIndex).tag() == 0xA1)
		{
			DistinguishedName responderName = new DistinguishedName();
			responderName.decode(respDataReader.item(startIndex).item(0).encoded);
			responseId = PkiUtil.nameToString(responderName.rdns);
		}
		else if(respDataReader.item(startIndex).tag() == 0xA2)
		{
			byte[] responderKeyHash = respDataReader.item(startIndex).item(0).contentBytes();
			responseId = Utils.toHex(responderKeyHash);
		}
		else
			throw new PkiException(ocspBad, "Unknown ResponderID");

		// producedAt,
		startIndex++;
		responseTime = decodeTime(respDataReader.item(startIndex).encoded);
		// responses SEQUENCE OF SingleResponse,
		startIndex++;
		// Each entry of the responses SEQUENCE is parsed into a SingleResponse, kept in reply
		// order.
		int responseCount = respDataReader.item(startIndex).count();

		for(int i = 0; i < responseCount; i++)
		{
			byte[] singleResponseBytes = respDataReader.item(startIndex).item(i).encoded;
			SingleResponse singleResponse = parseSingleResponse(singleResponseBytes);
			singleResponses.add(singleResponse);
		}

		// responseExtensions [1] EXPLICIT Extensions OPTIONAL }
		startIndex++;
		responseExtensions.clear();

		// Any element left after the responses is taken as the [1] responseExtensions.
		if(respDataReader.count() > startIndex)
		{
			ExtensionList seqReader = new ExtensionList();
			seqReader.decode(respDataReader.item(startIndex).item(0).encoded);
			responseExtensions = PkiUtil.toExtensionList(seqReader);
		}

		// a nonce sent with the request must come back unchanged
		CertExtension nonceExt = findExtension(extensions, "1.3.6.1.5.5.7.48.1.2");

		// Only when the request carried a nonce must the reply echo the same bytes; otherwise a
		// missing nonce is accepted.
		if(nonceExt != null)
		{
			CertExtension respNonceExt = findExtension(responseExtensions, "1.3.6.1.5.5.7.48.1.2");

			if(respNonceExt == null)
				throw new PkiException(ocspBad, "Invalid response Nonce");

			if(!Utils.bytesEqual(nonceExt.getValue(), respNonceExt.getValue()))
				throw new PkiException(ocspBad, "Invalid response Nonce");
		}

		byte[] signerCertBytes = null;

		// look for the responder's certificate among those sent with the response
		for(int i = 0; i < certificates.size(); i++)
		{
			try
			{
				CertificateParser cert = new CertificateParser((byte[])certificates.get(i));

				if(responseId.length() == 40)
				{
					byte[] keyHash = Digest.hash("SHA1", cert.root.certificate.tbs.publicKeyInfo.keyData.bytes);

					if(Utils.toHex(keyHash).equals(responseId))
					{
						signerCertBytes = (byte[])certificates.get(i);
						break;
					}
				}
				else
				{
					String subjectName = PkiUtil.nameToString(cert.root.certificate.tbs.subject.name);

					if(PkiUtil.namesEqual(subjectName, responseId))
					{
						signerCertBytes = (byte[])certificates.get(i);
						break;
					}
				}
			}
			catch(Exception e)
			{
			}
		}

		// A delegated responder certificate must pass verifySigningCertificate; with no match the
		// issuer certificate itself checks the signature.
		if(signerCertBytes != null)
			verifySigningCertificate(signerCertBytes, issuerCertificate);
		else
			signerCertBytes = issuerCertificate;

		if(signerCertBytes == null)
			throw new PkiException(ocspBad, "No certificate founded to verify the signature of the response");

		AlgorithmId alg = new AlgorithmId();
		alg.decode(signatureAlgorithm);

		final CertificateInfo signerCert = new CertificateInfo(signerCertBytes);

		try
		{
			// Any non-PkiException failure while verifying becomes error 280, Invalid signature
			// value.
			PkiUtil.verify(signatureValue, tbsResponseData, alg.algorithm.oid, signerCert);
		}
		catch(PkiException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new PkiException(ocspBad, "Invalid signature value");
		}
	}

	/**
	 * Bytes identical to the issuer are accepted at once. Otherwise the signer needs the OCSP
	 * signing extended key usage, an issuer name equal to the issuer's subject, and a signature
	 * the issuer's key verifies; every failure, including those checks' own errors, ends as one
	 * 280 error.
	 */
	private static void verifySigningCertificate(byte[] signingCert, byte[] issuerCert)
	{
		final int ocspBad = 280;

		try
		{
			final CertificateInfo signerInfo = new CertificateInfo(signingCert);
			final CertificateInfo issuerInfo = new CertificateInfo(issuerCert);

			if(Utils.bytesEqual(signingCert, issuerCert))
				return;

			final String ocspSigningOid = "1.3.6.1.5.5.7.3.9";
			Vector purposes = signerInfo.getExtendedKeyUsages();

			if(!purposes.contains(ocspSigningOid))
				throw new PkiException(ocspBad, "Untrusted certificate is used to sign the response");

			if(!PkiUtil.namesEqual(signerInfo.getIssuer(), issuerInfo.getSubject()))
				throw new PkiException(ocspBad, "Untrusted certificate is used to sign the response");

			// the delegated responder certificate must be signed by the issuer
			AsnBuffer certReader = new AsnBuffer(signingCert);
			certReader.readContents();
			AlgorithmId certAlg = new AlgorithmId();
			certAlg.decode(certReader.item(1).encoded);
			PkiUtil.verify(certReader.item(2).encoded, certReader.item(0).encoded, certAlg.algorithm.oid, issuerInfo);
		}
		catch(Exception e)
		{
			throw new PkiException(ocspBad, "Failed to verify the signing certificate");
		}
	}

	/**
	 * Maps the certStatus choice tag to 0 good (0x80), 1 revoked (0xA1, with time and optional
	 * reason), 2 unknown (0x82); other tags raise 280.
	 */
	private static SingleResponse parseSingleResponse(byte[] singleResponse)
	{
		SingleResponse singleResp = new SingleResponse();
		AsnBuffer respReader = new AsnBuffer(singleResponse);
		respReader.readSequence();

		// certID identification of certificate
		byte[] certId = respReader.item(0).encoded;
		singleResp.certId = CertId.parse(certId);

		// certStatus ::= CHOICE { good [0] IMPLICIT NULL,
		final int status = respReader.item(1).tag();

		if(status == 0x80)
			singleResp.status = 0;
		else if(status == 0xA1)
		{
			singleResp.status = 1;
			// revocationTime GeneralizedTime,
			AsnBuffer revokedInfo = respReader.item(1);
			revokedInfo.readContents();
			singleResp.revocationTime = decodeTime(revokedInfo.item(0).encoded);

			// revocationReason [0] EXPLICIT CRLReason OPTIONAL
			if(revokedInfo.count() == 2)
				singleResp.revocationReason = revokedInfo.item(1).intValue();
		}
		else if(status == 0x82)
			singleResp.status = 2;
		else
			throw new PkiException(280, "Unknown CertStatus");

		// thisUpdate GeneralizedTime,
		singleResp.thisUpdate = decodeTime(respReader.item(2).encoded);

		// Optional fields after thisUpdate are picked by tag, so their presence and order do not
		// matter.
		for(int i = 3; i < respReader.count(); i++)
		{
			// nextUpdate [0] EXPLICIT GeneralizedTime OPTIONAL,
			if(respReader.item(i).tag() == 0xA0)
				singleResp.nextUpdate = decodeTime(respReader.item(i).item(0).encoded);
			// singleExtensions [1] EXPLICIT Extensions OPTIONAL },
			else if(respReader.item(i).tag() == 0xA1)
			{
				singleResp.extensions = new ExtensionList();
				singleResp.extensions.decode(respReader.item(i).item(0).encoded);
			}
		}

		return singleResp;
	}

	/**
	 * Returns the time as the text produced by TimeDecoder.
	 */
	private static String decodeTime(byte[] array)
	{
		TimeDecoder timeDecoder = new TimeDecoder();
		timeDecoder.decode(array);
		return timeDecoder.getText();
	}

	/**
	 * Returns the first extension with the given OID, or null.
	 */
	private CertExtension findExtension(Vector extensions, String oid)
	{
		for(int i = 0; i < extensions.size(); i++)
		{
			final CertExtension extension = (CertExtension)extensions.get(i);

			if(extension.getOid().equals(oid))
				return extension;
		}

		return null;
	}
}
