package DalsaLor;

/**
 * Reads a DER X.509 certificate into its TBSCertificate fields.
 */
public class CertificateParser
{
	public Root root = new Root();

	public CertificateParser(byte[] encoded)
	{
		AsnBuffer reader = new AsnBuffer(encoded);
		reader.readSequence();
		root.certificate.tbs = new TbsCertificate(reader.item(0));
	}

	public static class Root
	{
		public Certificate certificate = new Certificate();
	}

	public static class Certificate
	{
		public TbsCertificate tbs;
	}
}
