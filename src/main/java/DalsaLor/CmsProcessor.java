/*
 * Runs RSA operations on input that comes from bytes, a file, a stream already set, or a
 * precomputed hash. signData sends the whole input through the engine's encrypt call. signHash and
 * verify either hash the input and then sign or check that hash, or, in FIPS mode with PSS, stream
 * the input straight into the engine. Keys come from the key buffers or, when those are empty,
 * from certificates; prepareKey and prepareSignerKey load the key and recompute keySize.
 * openStreams and closeStreams surround every streaming step: they record which streams the
 * component owns, and on close they copy in-memory output into outputData.
 */
package DalsaLor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CmsProcessor extends ComponentBase
{
	/**
	 * Replaced by a new instance when UseFIPSCompliantAPI changes value.
	 */
	private CryptoEngine engine;
	
	/**
	 * Key used for signing and for signData. If it is empty, prepareKey falls back to certificate.
	 */
	private KeyBuffer keyBuffer = new KeyBuffer();

	/**
	 * Used only when prepareSignerKey is called with true.
	 */
	private KeyBuffer recipientKeyBuffer = new KeyBuffer();

	/**
	 * Used for verification; if it is empty, prepareSignerKey falls back to signerCertificate.
	 */
	private KeyBuffer signerKeyBuffer = new KeyBuffer();

	protected BinaryBuffer digestBuffer = new BinaryBuffer();

	private DataBuffer signatureBuffer = new DataBuffer();

	/**
	 * Holds the digest to sign or verify. When base64Encoded is set it holds Base64 text, which
	 * signHashValue and verifyHashSignature decode before use.
	 */
	private DataBuffer hashValue = new DataBuffer();

	private int hashAlgorithm;

	private CertificateInfo certificate = null;

	private CertificateInfo signerCertificate = null;

	private CertificateInfo recipientCertificate = null;

	private ProgressListener listener = null;

	/**
	 * When this is null, openStreams opens the input from inputPath or from inputData. A stream
	 * set beforehand is closed only if closeInputStreamAfterProcessing is true.
	 */
	protected InputStream input = null;

	private OutputStream output = null;

	private DataBuffer inputPath = new DataBuffer();

	private DataBuffer outputPath = new DataBuffer();

	private BinaryBuffer inputData = new BinaryBuffer();

	private DataBuffer outputData = new DataBuffer();

	/**
	 * Taken from available() when streams open, or -1 when that call fails; updateProgress uses it
	 * as the divisor for the percentage.
	 */
	private long inputSize;

	private long bytesProcessed;

	private boolean overwrite;

	private boolean base64Encoded;

	private boolean useOAEP = false;

	private int keySize;

	private int saltLength;

	private boolean usePSS;

	private boolean checkDigestInfo;

	private DataBuffer oaepParams = new DataBuffer();

	private DataBuffer mgf1HashAlgorithm = new DataBuffer();

	/**
	 * Marks whether closeStreams may close and drop input. Without this, a caller's stream would
	 * be closed after every call.
	 */
	private boolean inputOpened = false;

	private boolean outputOpened = false;

	private boolean closeInputStreamAfterProcessing;

	private boolean closeOutputStreamAfterProcessing;

	/**
	 * The listener is kept only if owner implements ProgressListener; otherwise progress and error
	 * callbacks are dropped. keySize, saltLength and checkDigestInfo are set here and not by
	 * reset(), so they persist across resets.
	 */
	public CmsProcessor(Object owner, Object i18n)
	{
		super(i18n);
		if (owner instanceof ProgressListener) {
			this.listener = (ProgressListener) owner;
		}
		keySize = 1024;
		// The engine must exist before reset(), because reset() calls engine.reset().
		engine = new CryptoEngine();
		saltLength = -1;
		checkDigestInfo = true;

		closeInputStreamAfterProcessing = true;
		closeOutputStreamAfterProcessing = true;

		// reset() does not touch mgf1HashAlgorithm or oaepParams. The SHA256 default set after it
		// therefore survives later resets.
		reset();
		mgf1HashAlgorithm.setString("SHA256");
	}

	/**
	 * Clearing every input source makes prepareHashInput use this precomputed hash instead of
	 * hashing input.
	 */
	public void setHashValue(byte[] hashValue)
	{
		input = null;
		inputData.clear();
		inputPath.clear();
		this.hashValue.setBytes(hashValue);
	}

	public byte[] getSignature()
	{
		return signatureBuffer.getBytes();
	}

	public void setSignature(byte[] signature)
	{
		signatureBuffer.setBytes(signature);
	}

	public void setHashAlgorithm(int alg)
	{
		hashAlgorithm = alg;
	}

	public void setUseOAEP(boolean value)
	{
		useOAEP = value;
	}

	public void setUsePSS(boolean value)
	{
		usePSS = value;
	}

	/**
	 * inputPath is not cleared here. A file path set earlier still wins, because openStreams
	 * checks inputPath before inputData.
	 */
	public void setInputData(byte[] inputData)
	{
		hashValue.clear();
		this.inputData.setBytes(inputData);
	}

	public byte[] getOutputData()
	{
		return outputData.getBytes();
	}

	/**
	 * Clearing the hash makes prepareHashInput compute a fresh digest from this file.
	 */
	public void setInputFile(String inputFile)
	{
		hashValue.clear();
		inputPath.setString(inputFile);
	}

	public void setOutputFile(String outputFile)
	{
		outputPath.setString(outputFile);
	}

	public void setOverwrite(boolean newOverwrite)
	{
		overwrite = newOverwrite;
	}

	public void setBase64Encoded(boolean value)
	{
		base64Encoded = value;
	}

	public String getMgf1HashAlgorithm()
	{
		return mgf1HashAlgorithm.getString();
	}

	public void setMgf1HashAlgorithm(String mgf1HashAlgorithm)
	{
		this.mgf1HashAlgorithm.setString(mgf1HashAlgorithm);
	}

	public String getOaepParams()
	{
		return oaepParams.getString();
	}

	public void setOaepParams(String oaepParams)
	{
		this.oaepParams.setString(oaepParams);
	}

	public void setCertificate(CertificateInfo cert)
	{
		certificate = cert;
	}

	public CertificateInfo getCertificate()
	{
		return certificate;
	}

	public void setSignerCertificate(CertificateInfo cert)
	{
		signerCertificate = cert;
	}

	/**
	 * For each known name, a query returns the current value as text and a set stores the new
	 * value and returns "". ExchangeAlgorithm and SignatureAlgorithm only answer queries; setting
	 * them falls through to the base class, as unknown names do.
	 */
	@Override
	protected String setProperty(ConfigProperty prop)
			throws ComponentException
	{
		if (prop.nameIs("UseOAEP")) {
			if (prop.isQuery())
				return "" + useOAEP;

			useOAEP = prop.booleanValue();
		}
		else if (prop.nameIs("UsePSS")) {
			if (prop.isQuery())
				return "" + usePSS;

			usePSS = prop.booleanValue();
		}
		else if (prop.nameIs("SaltLength")) {
			if (prop.isQuery())
				return "" + saltLength;

			saltLength = prop.intValue();
		}
		else if (prop.nameIs("KeySize")) {
			if (prop.isQuery())
				return "" + keySize;

			keySize = prop.intValue();
		}

		else if (prop.nameIs("ExchangeAlgorithm") && prop.isQuery()) {
			return "RSA-PKCS1-KeyEx";
		}
		else if (prop.nameIs("SignatureAlgorithm") && prop.isQuery()) {
			return "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
		}
		else if (prop.nameIs("CloseInputStreamAfterProcessing")) {
			if (prop.isQuery())
				return "" + closeInputStreamAfterProcessing;

			closeInputStreamAfterProcessing = prop.booleanValue();
		}
		else if (prop.nameIs("CloseOutputStreamAfterProcessing")) {
			if (prop.isQuery())
				return "" + closeOutputStreamAfterProcessing;

			closeOutputStreamAfterProcessing = prop.booleanValue();
		}
		else if (prop.nameIs("KeyFormat")) {
			if (prop.isQuery()) {
				return "" + keyBuffer.getFormat();
			}

			// A set goes to all three key buffers, but a query reads only keyBuffer.
			keyBuffer.setFormat(prop.intValue());
			signerKeyBuffer.setFormat(prop.intValue());
			recipientKeyBuffer.setFormat(prop.intValue());
		}
		else if (prop.nameIs("UseFIPSCompliantAPI")) {
			if (prop.isQuery())
				return super.setProperty(prop);
			else if (useFipsCompliantApi != prop.booleanValue()) {
				super.setProperty(prop);
				engine = new CryptoEngine();
			}
		}
		else if (prop.nameIs("MGF1HashAlgorithm")) {
			if (prop.isQuery())
				return "" + getMgf1HashAlgorithm();

			setMgf1HashAlgorithm(prop.stringValue());
		}
		else if (prop.nameIs("OAEPparams")) {
			if (prop.isQuery())
				return "" + getOaepParams();

			setOaepParams(prop.stringValue());
		}
		else if (prop.nameIs("CheckDigestInfo")) {
			if (prop.isQuery())
				return "" + checkDigestInfo;

			checkDigestInfo = prop.booleanValue();
		}
		else
			return super.setProperty(prop);

		return "";
	}

	public void signData()
	{
		String sHashAlgorithm;

		DataBuffer inputBuffer = new DataBuffer();
		DataBuffer outputBuffer = new DataBuffer();

		sHashAlgorithm = CryptoUtils.hashAlgorithmName(hashAlgorithm);
		DataBuffer abOaepParams = new DataBuffer();
		// OAEP parameters are decoded from Base64 only when OAEP is on and parameters are given.
		// Otherwise the engine gets an empty array.
		if (useOAEP && oaepParams.length() > 0)
			CryptoUtils.decodeBase64(oaepParams.getString(), abOaepParams);

		// The key is loaded before the streams open. A missing key then throws before any output
		// file is created.
		prepareKey();
		openStreams();

		try {
			readInput(inputBuffer);

			// With base64Encoded set, the input text is decoded first, and the raw bytes are what
			// reach the engine.
			if (base64Encoded) {
				CryptoUtils.decodeBase64(inputBuffer.getString(), outputBuffer);
				inputBuffer.setBytes(outputBuffer.getBytes(), outputBuffer.length());
				outputBuffer.clear();
			}

			outputBuffer.append(engine.encrypt(inputBuffer.getBytes(), useOAEP,
					abOaepParams.getBytes(), sHashAlgorithm, mgf1HashAlgorithm.getString()));
			// Output held in memory reaches outputData only when closeStreams runs in the finally
			// block.
			output.write(outputBuffer.getBytes());
		}
		catch (IOException ex) {
			throw new ComponentException(104, ("An I/O exception has occurred: " + ComponentException.messageOf(ex)));
		}
		catch (CryptoException ex) {
			throw new ComponentException(ex);
		}
		finally {
			closeStreams();
		}
	}

	public void signHash()
	{
		// The FIPS flag is a static field on ComponentBase, so it applies to every instance. With
		// PSS in that mode the input is streamed into the engine; otherwise a hash is computed or
		// taken as given, and then signed.
		if (ComponentBase.useFipsCompliantApi && usePSS)
			processSignature(true);
		else {
			prepareHashInput();
			signHashValue();
		}
	}

	public boolean verify()
	{
		// Same split as signHash: FIPS with PSS verifies by streaming the input, and every other
		// case compares the signature against a hash.
		if (ComponentBase.useFipsCompliantApi && usePSS) {
			return processSignature(false);
		}
		else {
			prepareHashInput();
			return verifyHashSignature();
		}
	}

	protected void reset()
			throws ComponentException
	{
		engine.reset();
		digestBuffer.clear();
		keyBuffer.reset();
		recipientKeyBuffer.reset();
		signerKeyBuffer.reset();
		hashValue.clear();
		signatureBuffer.clear();
		inputData.clear();
		outputData.clear();
		inputPath.clear();
		outputPath.clear();
		// Closes only the streams the component opened, or those it was allowed to close. A stream
		// the caller supplied without that permission stays referenced.
		closeStreams();

		hashAlgorithm = 2;
		useOAEP = false;
		overwrite = false;
		base64Encoded = false;
		usePSS = false;
		inputSize = 0;
		bytesProcessed = 0;
	}

	private void prepareKey()
	{
		boolean bCertificateFlag = certificate != null;

		// Fails only when there is neither a stored key nor a certificate. A stored key takes
		// precedence over the certificate.
		if (keyBuffer.isEmpty() && !bCertificateFlag) {
			throw new ComponentException(102, "No Key specified.");
		}

		RsaKey key = new RsaKey();
		if (bCertificateFlag && keyBuffer.isEmpty()) {
			// Loaded with publicOnly false, because signing needs the private part.
			key = loadKey(certificate, false);
		}
		else {
			keyBuffer.exportKey(key);
		}

		try {
			engine.setKey(key);
		}
		catch (CryptoException ex) {
			throw new ComponentException(ex);
		}

		// Rounds the modulus length to the nearest multiple of 8 bytes, then converts it to bits.
		// Example: a 257-byte modulus gives (261/8)*8 = 256 bytes, which is 2048 bits.
		keySize = (((key.modulus.length + 4) / 8) * 8) * 8;
	}

	/**
	 * bEncryption selects the recipient key; otherwise the signer key is used. A stored key beats
	 * a certificate, which is loaded with publicOnly true.
	 */
	private void prepareSignerKey(boolean bEncryption)
	{
		boolean bSignCertFlag = false;
		boolean bRecCertFlag = false;

		bSignCertFlag = signerCertificate != null;
		bRecCertFlag = recipientCertificate != null;

		if (bEncryption && recipientKeyBuffer.isEmpty() && !bRecCertFlag) {
			throw new ComponentException(102, "No RecipientKey specified.");
		}
		else if (!bEncryption && signerKeyBuffer.isEmpty() && !bSignCertFlag) {
			throw new ComponentException(102, "No SignerKey specified.");
		}

		RsaKey key;
		key = new RsaKey();

		if (bEncryption) {
			if (bRecCertFlag && recipientKeyBuffer.isEmpty()) {
				key = loadKey(recipientCertificate, true);
			}
			else {
				recipientKeyBuffer.exportKey(key);
			}
		}
		else {
			if (bSignCertFlag && signerKeyBuffer.isEmpty()) {
				key = loadKey(signerCertificate, true);
			}
			else {
				signerKeyBuffer.exportKey(key);
			}
		}

		try {
			engine.setKey(key);
		}
		catch (CryptoException ex) {
			throw new ComponentException(ex);
		}

		keySize = (((key.modulus.length + 4) / 8) * 8) * 8;
	}

	private void prepareHashInput()
	{
		// A stream set beforehand counts as an input source, just as a path or data does.
		if (inputPath.length() <= 0 && inputData.length() <= 0 && input == null) {
			// With no input source, a preset hashValue is required; otherwise the call throws 113.
			if (hashValue.length() <= 0)
				throw new ComponentException(113, "Input data or HashValue must be specified.");
		}
		else {
			// A hash computed from input overwrites any hash set before.
			hashStream(hashValue);

			if (base64Encoded) {
				DataBuffer tempBuffer = new DataBuffer();
				// The digest is stored as Base64 text here, because the sign and verify steps
				// decode hashValue when base64Encoded is set.
				CryptoUtils.encodeBase64(hashValue.getBytes(), hashValue.length(), tempBuffer);
				hashValue.setBytes(tempBuffer.getBytes(), tempBuffer.length());
			}
		}
	}

	private boolean processSignature(boolean sign)
	{
		String sHashAlgorithm;

		sHashAlgorithm = CryptoUtils.hashAlgorithmName(hashAlgorithm);

		if (sign) {
			prepareKey();
			// Cleared first so that a failed sign does not leave an earlier signature behind.
			signatureBuffer.clear();
		}
		else {
			prepareSignerKey(false);
			// A signature is required before any stream is opened.
			if (signatureBuffer.length() <= 0) {
				throw new ComponentException(124, "Signature must be specified.");
			}
		}

		// Unlike prepareHashInput, a precomputed hash alone does not satisfy this path.
		if (inputPath.length() <= 0 && inputData.length() <= 0 && input == null) {
			throw new ComponentException(113, "Input data must be specified.");
		}

		openStreams();

		try {
			if (sign) {
				byte[] signatureData = engine.signStream(input,
						sHashAlgorithm,
						usePSS,
						saltLength);

				if (base64Encoded) {
					signatureBuffer.setBytes(Base64Util.encode(signatureData));
				}
				else {
					signatureBuffer.setBytes(signatureData);
				}
			}
			else // verify
			{
				if (base64Encoded) {
					return engine.verifyStream(Base64Util.decode(signatureBuffer.getString()),
							input,
							sHashAlgorithm,
							usePSS,
							saltLength);
				}
				else {
					return engine.verifyStream(signatureBuffer.getBytes(),
							input,
							sHashAlgorithm,
							usePSS,
							saltLength);
				}
			}
		}
		catch (CryptoException ex) {
			throw new ComponentException(ex);
		}
		finally {
			closeStreams();
		}

		// Reached only after signing; the signature itself is in signatureBuffer.
		return false;
	}

	private RsaKey loadKey(CertificateInfo cert, boolean publicOnly)
	{
		RsaKey key = null;

		try {
			// Any failure, whether in extraction, in the cast to RsaKey or in validation, is
			// reported as error 121.
			key = (RsaKey) CertificateKeys.extractKey(cert, publicOnly);
			KeyUtils.validateKey(key);
		}
		catch (Exception ex) {
			throw new ComponentException(121, "The specified certificate is not suitable for this operation.");
		}

		return key;
	}

	private void openStreams()
	{
		bytesProcessed = 0;
		inputSize = 0;

		// The existence check applies only when the component will create the output file itself.
		if (output == null && outputPath.length() > 0 &&
				!overwrite && CryptoUtils.fileExists(outputPath.getString())) {
			throw new ComponentException(111, "OutputFile already exists and Overwrite is False.");
		}

		outputOpened = false;
		inputOpened = false;

		if (input == null) {
			inputOpened = true;
			if (inputPath.length() > 0) {
				try {
					input = new FileInputStream(inputPath.getString());
				}
				catch (FileNotFoundException ex) {
					throw new ComponentException(305, "An I/O exception has occurred: " + ComponentException.messageOf(ex));
				}
			}
			else {
				input = new ByteArrayInputStream(inputData.getBytes());
			}

		}
		else
			inputOpened = closeInputStreamAfterProcessing;

		try {
			// For a file stream this estimates the bytes left to read.
			inputSize = input.available();
		}
		catch (Exception ex) {
			inputSize = -1;
		}

		if (output == null) {
			outputOpened = true;
			if (outputPath.length() > 0) {
				try {
					output = new FileOutputStream(outputPath.getString());
				}
				catch (FileNotFoundException ex) {
					// Closes the input opened above before reporting the output failure.
					closeStreams();
					throw new ComponentException(306, "An I/O exception has occurred: " + ComponentException.messageOf(ex));
				}
			}
			else {
				output = new ByteArrayOutputStream();
			}
		}
		else
			outputOpened = closeOutputStreamAfterProcessing;
	}

	private void closeStreams()
	{
		try {
			if (inputOpened && input != null) {
				input.close();
				input = null;
			}

			if (outputOpened && output != null) {
				// Bytes must be copied out before close, and before output is set to null;
				// otherwise in-memory results are lost.
				if (output instanceof ByteArrayOutputStream) {
					outputData.setBytes(((ByteArrayOutputStream) output).toByteArray());
				}

				output.close();
				output = null;
			}
		}
		catch (IOException ex) {
			// An IOException from closing either stream is reported as error 304.
			throw new ComponentException(304, "Error writing data.");
		}
	}

	private void hashStream(DataBuffer buffer)
	{
		String sHashAlgorithm;

		sHashAlgorithm = CryptoUtils.hashAlgorithmName(hashAlgorithm);

		int nReadBytes;
		// Reads in 256 KiB chunks, so large files are not held in memory.
		byte[] chunk = new byte[262144];
		// A separate engine does the hashing, which leaves the keyed engine untouched.
		CryptoEngine hashEngine = new CryptoEngine();

		openStreams();

		try {
			hashEngine.initHash(sHashAlgorithm);

			do {
				// The loop ends when read returns 0 or -1. updateProgress ignores values that are
				// not positive.
				nReadBytes = input.read(chunk);

				if (nReadBytes > 0)
					hashEngine.update(chunk, 0, nReadBytes, false);

				updateProgress(nReadBytes);
			}
			while (nReadBytes > 0);

			hashEngine.update(EMPTY_BYTES, 0, 0, true);

			buffer.setBytes(hashEngine.getDigest());
		}
		catch (IOException ex) {
			throw new ComponentException(104, "An I/O exception has occurred: " + ComponentException.messageOf(ex));
		}
		catch (CryptoException ex) {
			throw new ComponentException(106, ComponentException.messageOf(ex));
		}
		finally {
			closeStreams();
		}
	}

	private void signHashValue()
	{
		String sHashAlgorithm;

		sHashAlgorithm = CryptoUtils.hashAlgorithmName(hashAlgorithm);

		prepareKey();

		signatureBuffer.clear();

		try {
			if (base64Encoded) {
				DataBuffer signature = new DataBuffer();
				DataBuffer hash = new DataBuffer();

				// The hash is decoded from Base64 before signing, and the signature is encoded
				// back to Base64 into signatureBuffer.
				CryptoUtils.decodeBase64(hashValue.getString(), hash);
				signature.setBytes(engine.signHash(hash.getBytes(),
						sHashAlgorithm,
						usePSS,
						sHashAlgorithm,
						saltLength));

				CryptoUtils.encodeBase64(signature.getBytes(), signature.length(), signatureBuffer);
			}
			else {
				signatureBuffer.setBytes(engine.signHash(hashValue.getBytes(),
						sHashAlgorithm,
						usePSS,
						sHashAlgorithm,
						saltLength));
			}
		}
		catch (CryptoException ex) {
			throw new ComponentException(ex);
		}
	}

	/**
	 * The local signatureBuffer hides the field; the field is reached as this.signatureBuffer.
	 */
	private boolean verifyHashSignature()
	{
		String sHashAlgorithm;

		DataBuffer hashValueBuffer = new DataBuffer();
		DataBuffer signatureBuffer = new DataBuffer();

		sHashAlgorithm = CryptoUtils.hashAlgorithmName(hashAlgorithm);

		prepareSignerKey(false);

		if (this.signatureBuffer.length() <= 0) {
			throw new ComponentException(124, "HashSignature must be specified.");
		}

		// In Base64 mode both the stored signature and the hash are decoded to raw bytes before
		// comparison.
		if (base64Encoded) {
			CryptoUtils.decodeBase64(this.signatureBuffer.getString(), signatureBuffer);
			CryptoUtils.decodeBase64(hashValue.getString(), hashValueBuffer);
		}
		else {
			hashValueBuffer.setBytes(hashValue.getBytes(), hashValue.length());
			signatureBuffer.setBytes(this.signatureBuffer.getBytes(), this.signatureBuffer.length());
		}

		try {
			return engine.verifyHash(signatureBuffer.getBytes(),
					hashValueBuffer.getBytes(),
					sHashAlgorithm,
					usePSS,
					sHashAlgorithm,
					saltLength,
					checkDigestInfo);
		}
		catch (CryptoException ex) {
			throw new ComponentException(ex);
		}
	}

	/**
	 * Reads the whole stream into inputBuffer, so memory use grows with the input size.
	 */
	private void readInput(DataBuffer inputBuffer)
			throws IOException
	{
		int readBytes;
		byte[] chunk = new byte[262144];

		do {
			readBytes = input.read(chunk);
			if (readBytes > 0)
				inputBuffer.append(chunk, readBytes);
		}
		while (readBytes > 0);
	}

	/**
	 * Example: inputSize 1000 and 250 bytes processed give 25. The percentage is capped at 100
	 * when more is read than available() reported, and it is -1 when the size is 0 or unknown.
	 */
	public void updateProgress(long nReadBytes)
	{
		if (nReadBytes <= 0) {
			return;
		}

		bytesProcessed += nReadBytes;

		int nPercent = -1;
		if (inputSize > 0) {
			nPercent = (int) ((100 * bytesProcessed) / inputSize);
			if (nPercent > 100)
				nPercent = 100;
		}

		reportProgress(bytesProcessed, nPercent);
	}

	/**
	 * Without a listener, errors are dropped.
	 */
	@Override
	public void onError(int code, String message)
	{
		if (listener != null)
			listener.onError(code, message);
	}

	public void reportProgress(long nbytes, int percentdone)
	{
		if (listener != null)
			listener.onProgress(nbytes, percentdone);
	}
}
