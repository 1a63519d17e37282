/*
 * Encodes the entries, in the order they were added, as one SEQUENCE that holds a SEQUENCE per
 * entry; decode clears the entries and fills them again from encoded bytes.
 */
package DalsaLor;

import java.util.Vector;

/**
 * Extensions ::= SEQUENCE OF Extension.
 */
public class ExtensionList
{
	Vector entries = new Vector();

	public void add(ExtensionEntry entry)
	{
		entries.add(entry);
	}

	public byte[] getEncoded()
	{
		AsnBuffer writer = new AsnBuffer();
		writer.beginSequence();

		for(int i = 0; i < entries.size(); i++)
		{
			ExtensionEntry entry = (ExtensionEntry)entries.get(i);
			writer.beginSequence();
			writer.writeOid(entry.id.value);

			// A false critical flag is left out, so that entry has two items; true is written with
			// tag 1 (the ASN.1 BOOLEAN) holding 0xFF.
			if(entry.critical.value)
				writer.writeValue(new byte[] { (byte)0xFF }, 1);

			writer.writeValue(entry.content.value, 4);
			writer.endSequence();
		}

		writer.endSequence();
		return writer.toByteArray();
	}

	public void decode(byte[] encoded)
	{
		AsnBuffer reader = new AsnBuffer(encoded);
		reader.readSequence();
		entries.clear();

		for(int i = 0; i < reader.count(); i++)
		{
			AsnBuffer item = reader.item(i);
			ExtensionEntry entry = new ExtensionEntry();
			entry.id.value = item.item(0).oidValue();
			// Critical is read only when an entry has three items, and the value is always the
			// last item, so a two-item entry decodes as not critical.
			entry.critical.value = item.count() == 3 && item.item(1).intValue() != 0;
			entry.content.value = item.item(item.count() - 1).contentBytes();
			entries.add(entry);
		}
	}
}
