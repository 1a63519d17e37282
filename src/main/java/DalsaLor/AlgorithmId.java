/*
 * Encodes and decodes an AlgorithmIdentifier sequence that holds one OID.
 */
package DalsaLor;

/**
 * AlgorithmIdentifier: an algorithm OID with NULL parameters (none for DSA and ECDSA).
 */
public class AlgorithmId
{
	public Identifier algorithm = new Identifier();

	public byte[] getEncoded()
	{
		AsnBuffer writer = new AsnBuffer();
		writer.beginSequence();
		writer.writeOid(algorithm.oid);

		// OIDs under the two arcs tested here get no parameters, and any other OID gets an empty
		// element with tag 5, the DER NULL.
		if(!algorithm.oid.startsWith("1.2.840.10045.") && !algorithm.oid.startsWith("1.2.840.10040."))
			writer.writeValue(ByteArrays.EMPTY, 5);

		writer.endSequence();
		return writer.toByteArray();
	}

	public void decode(byte[] encoded)
	{
		AsnBuffer reader = new AsnBuffer(encoded);
		reader.readSequence();
		algorithm.oid = reader.item(0).oidValue();
	}

	public static class Identifier
	{
		public String oid = "";
	}
}
