/*
 * Builds DER output and reads DER input. For writing, beginTag pushes a fresh buffer and tag, and
 * writes go to the innermost open buffer. endTag wraps that buffer's bytes as one element in the
 * next outer buffer, or in output once none is open, so each begin needs a matching end before
 * toByteArray. For reading, an instance wraps one encoded element, and its direct items are split
 * out on first use and kept.
 */
package DalsaLor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.Vector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * DER writer (nested sequences and tags) and reader of one encoded element and its items.
 */
public class AsnBuffer
{
	public byte[] encoded = ByteArrays.EMPTY;
	private Vector items = null;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final ArrayDeque<ByteArrayOutputStream> parts = new ArrayDeque<>();
	private final ArrayDeque<Integer> tags = new ArrayDeque<>();

	public AsnBuffer()
	{
	}

	public AsnBuffer(byte[] encoded)
	{
		this.encoded = encoded;
	}

	public void beginSequence()
	{
		beginTag(0x30);
	}

	public void endSequence()
	{
		endTag();
	}

	public void beginTag(int tag)
	{
		tags.push(tag);
		parts.push(new ByteArrayOutputStream());
	}

	public void endTag()
	{
		byte[] content = parts.pop().toByteArray();
		writeElement(tags.pop(), content);
	}

	public void writeRaw(byte[] data)
	{
		ByteArrayOutputStream target = parts.isEmpty() ? output : parts.peek();
		target.write(data, 0, data.length);
	}

	public void writeValue(byte[] value, int tag)
	{
		// Tag 3 is BIT STRING, whose content starts with the count of unused bits. A zero byte is
		// put in front, which treats every byte as fully used.
		if(tag == 3)
		{
			byte[] bits = new byte[value.length + 1];
			System.arraycopy(value, 0, bits, 1, value.length);
			value = bits;
		}

		writeElement(tag, value);
	}

	public void writeOid(String oid)
	{
		try
		{
			writeRaw(new ASN1ObjectIdentifier(oid).getEncoded());
		}
		catch(IOException e)
		{
			throw new PkiException(e);
		}
	}

	private void writeElement(int tag, byte[] content)
	{
		ByteArrayOutputStream element = new ByteArrayOutputStream();
		element.write(tag);
		int length = content.length;

		// In short form, one length byte below 128 is written. In long form, 0x80 plus the count
		// of length bytes comes first, then the length big-endian, so 300 gives 82 01 2C.
		if(length < 0x80)
			element.write(length);
		else
		{
			int size = length > 0xFFFFFF ? 4 : length > 0xFFFF ? 3 : length > 0xFF ? 2 : 1;
			element.write(0x80 | size);

			for(int i = size - 1; i >= 0; i--)
				element.write(length >> (8 * i));
		}

		element.write(content, 0, length);
		writeRaw(element.toByteArray());
	}

	public byte[] toByteArray()
	{
		return output.toByteArray();
	}

	/**
	 * Returns the start and end of the content of the element that starts at pos.
	 */
	private static int[] header(byte[] data, int pos)
	{
		// Only single-byte tags are handled, because the length byte is always read from pos + 1.
		if(pos + 2 > data.length)
			throw new PkiException(280, "Bad DER data");

		int length = data[pos + 1] & 0xFF;
		int start = pos + 2;

		if(length > 0x7F)
		{
			int size = length & 0x7F;

			// At most three length bytes are accepted, so content lengths stay below 16 MiB.
			if(size > 3 || start + size > data.length)
				throw new PkiException(280, "Bad DER data");

			length = 0;

			for(int i = 0; i < size; i++)
				length = (length << 8) | (data[start++] & 0xFF);
		}

		if(start + length > data.length)
			throw new PkiException(280, "Bad DER data");

		return new int[] { start, start + length };
	}

	public void readSequence()
	{
		readContents();
	}

	public void readContents()
	{
		// Items are parsed once and cached, so item, count and findTag all share the same list.
		if(items != null)
			return;

		items = new Vector();
		int[] content = header(encoded, 0);
		int pos = content[0];

		while(pos < content[1])
		{
			int end = header(encoded, pos)[1];

			// An item whose declared length runs past its parent's content is rejected rather than
			// truncated.
			if(end > content[1])
				throw new PkiException(280, "Bad DER data");

			items.add(new AsnBuffer(Utils.copyRange(encoded, pos, end - pos)));
			pos = end;
		}
	}

	public AsnBuffer item(int index)
	{
		readContents();

		if(index >= items.size())
			throw new PkiException(280, "Missing DER item " + index);

		return (AsnBuffer)items.get(index);
	}

	public int count()
	{
		readContents();
		return items.size();
	}

	public AsnBuffer findTag(int tag)
	{
		// Returns the first direct item with the tag, or null when none has it.
		for(int i = 0; i < count(); i++)
		{
			if(item(i).tag() == tag)
				return item(i);
		}

		return null;
	}

	public int tag()
	{
		header(encoded, 0);
		return encoded[0] & 0xFF;
	}

	public byte[] contentBytes()
	{
		int[] content = header(encoded, 0);
		return Utils.copyRange(encoded, content[0], content[1] - content[0]);
	}

	/**
	 * The content, without the unused-bits byte for a BIT STRING.
	 */
	public byte[] valueBytes()
	{
		byte[] content = contentBytes();
		return tag() == 3 ? Utils.copyRange(content, 1, content.length - 1) : content;
	}

	/**
	 * The INTEGER or ENUMERATED value; an explicit tag is read through to the value it wraps.
	 */
	public int intValue()
	{
		// Bit 0x20 marks a constructed element, such as an explicit context tag, so its first item
		// holds the value.
		if((tag() & 0x20) != 0)
			return item(0).intValue();

		// BigInteger reads the content as signed two's complement, and intValue keeps only the low
		// 32 bits.
		return new BigInteger(contentBytes()).intValue();
	}

	public String oidValue()
	{
		return ASN1ObjectIdentifier.getInstance(encoded).getId();
	}

	public OctetString octetString()
	{
		OctetString value = new OctetString();
		value.bytes = contentBytes();
		return value;
	}

	public static class OctetString
	{
		public byte[] bytes = ByteArrays.EMPTY;
	}
}
