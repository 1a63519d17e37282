/*
 * Holds one certificate extension in three mutable holders that start as an empty string, empty
 * bytes and false; ExtensionList writes and reads them.
 */
package DalsaLor;

/**
 * One Extension of RFC 5280: extnID, critical, extnValue.
 */
public class ExtensionEntry
{
	public StringField id = new StringField();
	public BytesField content = new BytesField();
	public BooleanField critical = new BooleanField();

	public static class StringField
	{
		public String value = "";
	}

	public static class BytesField
	{
		public byte[] value = ByteArrays.EMPTY;
	}

	public static class BooleanField
	{
		public boolean value;
	}
}
