/*
 * Encodes and parses a CertID sequence made of the AlgorithmId bytes, two OCTET STRING hashes and
 * the serial as an INTEGER. parse keeps each field's content bytes. Two ids are equal when the
 * algorithm OIDs and all three byte arrays match, and hashCode uses only the serial, which equal
 * ids share.
 */
package DalsaLor;

import java.util.Arrays;

/**
 * CertID of RFC 6960: hash algorithm, issuer name hash, issuer key hash and serial number.
 */
public class CertId
{
	private AlgorithmId hashAlgorithm;
	private byte[] issuerNameHash;
	private byte[] issuerKeyHash;
	private byte[] serialNumber;

	public CertId(AlgorithmId hashAlgorithm, byte[] issuerNameHash, byte[] issuerKeyHash, byte[] serialNumber)
	{
		this.hashAlgorithm = hashAlgorithm;
		this.issuerNameHash = issuerNameHash;
		this.issuerKeyHash = issuerKeyHash;
		this.serialNumber = serialNumber;
	}

	public byte[] getEncoded()
	{
		AsnBuffer writer = new AsnBuffer();
		writer.beginSequence();
		writer.writeRaw(hashAlgorithm.getEncoded());
		writer.writeValue(issuerNameHash, 4);
		writer.writeValue(issuerKeyHash, 4);
		// The serial bytes are written as given, so they must already be valid two's-complement
		// INTEGER content.
		writer.writeValue(serialNumber, 2);
		writer.endSequence();
		return writer.toByteArray();
	}

	public static CertId parse(byte[] encoded)
	{
		AsnBuffer reader = new AsnBuffer(encoded);
		reader.readSequence();
		AlgorithmId algorithm = new AlgorithmId();
		// item(0).encoded is the whole AlgorithmIdentifier element, tag and length included, which
		// is what decode expects.
		algorithm.decode(reader.item(0).encoded);
		return new CertId(algorithm, reader.item(1).contentBytes(), reader.item(2).contentBytes(), 
							reader.item(3).contentBytes());
	}

	@Override
	public boolean equals(Object other)
	{
		if(!(other instanceof CertId))
			return false;

		CertId id = (CertId)other;
		return hashAlgorithm.algorithm.oid.equals(id.hashAlgorithm.algorithm.oid)
				&& Utils.bytesEqual(issuerNameHash, id.issuerNameHash)
				&& Utils.bytesEqual(issuerKeyHash, id.issuerKeyHash)
				&& Utils.bytesEqual(serialNumber, id.serialNumber);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(serialNumber);
	}
}
