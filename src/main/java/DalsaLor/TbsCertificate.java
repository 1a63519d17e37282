package DalsaLor;

import javax.security.auth.x500.X500Principal;

/**
 * The serial number, subject and subject public key of a TBSCertificate.
 */
public class TbsCertificate
{
	public Name subject = new Name();
	public PublicKeyInfo publicKeyInfo = new PublicKeyInfo();
	public SerialNumber serialNumber = new SerialNumber();

	public TbsCertificate(AsnBuffer tbs)
	{
		// version [0] EXPLICIT is optional and shifts the other fields by one.
		int index = tbs.item(0).tag() == 0xA0 ? 1 : 0;
		serialNumber.value = tbs.item(index).contentBytes();
		subject.encoded = tbs.item(index + 4).encoded;
		subject.name = new X500Principal(subject.encoded);
		AsnBuffer subjectPublicKey = tbs.item(index + 5).item(1);
		publicKeyInfo.publicKey.bytes = subjectPublicKey.encoded;
		publicKeyInfo.keyData.bytes = subjectPublicKey.valueBytes();
	}

	public static class Name
	{
		public byte[] encoded = ByteArrays.EMPTY;
		public X500Principal name;
	}

	public static class SerialNumber
	{
		public byte[] value = ByteArrays.EMPTY;
	}
}
