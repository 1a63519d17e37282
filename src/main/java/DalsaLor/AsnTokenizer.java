/*
 * Splits a byte buffer into space-separated tokens, where a token may be a double-quoted string, a
 * literal whose braced octet count gives the bytes after a CRLF, or a whole parenthesized list
 * kept with its brackets. Callers loop on hasMore and nextToken: position is the shared cursor,
 * moved past each token and one trailing space, and end is the exclusive limit. readQuotedString
 * reads the whole buffer without moving the cursor.
 */
package DalsaLor;

class AsnTokenizer
{
	private byte[] data;
	private int position = 0;
	private int end;

	AsnTokenizer(byte[] data)
	{
		this(data, false);
	}

	/**
	 * With skipBraces, a leading '(' and a trailing ')' are each dropped on their own, so (a b)
	 * yields tokens a and b.
	 */
	AsnTokenizer(byte[] data, boolean skipBraces)
	{
		this.data = data;
		end = data.length;

		if(skipBraces && (end > 0))
		{
			if(this.data[0] == '(')
				position++;

			if(this.data[end - 1] == ')')
				end--;
		}
	}

	byte[] nextToken()
	{
		return readToken(true);
	}

	byte[] readToken(boolean trimRBrackets)
	{
		if(!hasMore())
			return ByteArrays.EMPTY;

		try
		{
			final int start = position;
			byte ch = data[position++];

			while(ch == ' ')
				ch = data[position++];

			// Literal: an octet count in braces, CRLF, then the octets.
			// {4}<CR><LF>test
			byte[] token;

			// Example: for {4}<CR><LF>test at offset 0, the brace closes at 2, so position becomes
			// 2+1+2+4=9 and the token is bytes 5 to 9, test.
			if(ch == '{')
			{
				int closeBrace = indexOf((byte)'}', position);
				byte[] count = Utils.copyRange(this.data, start + 1, closeBrace - start - 1);
				int len = NumberUtil.parseInt(count);
				position = closeBrace + 1 + "\r\n".length() + len;
				int tokenEnd = position;

				if((position < this.end) && (this.data[position] == ' '))
					position++;

				token = copyRange(closeBrace + 1 + "\r\n".length(), tokenEnd);
			}
			else if(ch == '"')
			{
				ByteBuilder retData = new ByteBuilder();
				// readQuoted returns the index of the closing quote; adding 2 steps over it and
				// the separating space.
				this.position = readQuoted(this.data, this.position, retData) + 2;
				token = retData.toByteArray();
			}
			// Parenthesized list, returned whole
			else if(ch == '(')
			{
				// Counting stops at the paren that closes the first one; quoted strings and
				// literals are skipped so brackets inside them do not count.
				int parenDepth = 1;

				while(position < end)
				{
					ch = data[position++];

					switch((char)ch)
					{
						case '(':
							parenDepth++;
							break;

						case ')':
							parenDepth--;
							break;

						case '"':
							// quoted string
							position = indexOf((byte)'"', position);

							while(data[position - 1] == '\\')
							{
								if(data[position - 1] != '\\')
									continue;

								int cnt = 1;

								while(data[position - 1 - cnt] == '\\')
									cnt++;

								if((cnt % 2) == 0)
									break;
								else
									position = indexOf((byte)'"', position + 1);
							}

							position++;
							break;

						case '{':
						{
							int closeBrace = indexOf((byte)'}', position);
							byte[] count = Utils.copyRange(this.data, position, closeBrace - position);
							int len = NumberUtil.parseInt(count);
							position = closeBrace + 1 + "\r\n".length() + len;
							break;
						}
					}

					if(parenDepth == 0)
						break;
				}

				int tokenEnd = position;

				if((position < this.end) && (this.data[position] == ' '))
					position++;

				return copyRange(start, tokenEnd);
			}
			else
			{
				position = indexOf((byte)' ', position) + 1;

				// No further space means this is the last token; end+1 makes the copy below run to
				// end and leaves hasMore false.
				if(position == 0)
					position = end + 1;

				token = copyRange(start, position - 1);
			}

			return token;
		}
		catch(IndexOutOfBoundsException e)
		{
			// Malformed input, such as a literal count running past the data, ends tokenizing: the
			// cursor jumps to end so hasMore turns false.
			position = end;
			return ByteArrays.EMPTY;
		}
	}

	byte[] readQuotedString()
	{
		if(!hasMore())
			return ByteArrays.EMPTY;

		try
		{
			// Takes the last quoted string in the buffer: the last quote closes it and the nearest
			// earlier quote not preceded by a backslash opens it; escapes stay as raw bytes.
			int end = lastIndexOf((byte)'"');
			int start = lastIndexOfBefore((byte)'"', end - 1);

			while(start != 0 && data[start - 1] == '\\')
				start = lastIndexOfBefore((byte)'"', start - 1);

			return copyRange(start + 1, end);
		}
		catch(IndexOutOfBoundsException e)
		{
			return ByteArrays.EMPTY;
		}
	}

	static int readQuoted(byte[] data, int position, ByteBuilder retData)
	{
		int i = position;

		while(i < data.length)
		{
			byte ch = data[i];

			if(ch == '"')
				break;

			// Only backslash-quote and backslash-backslash collapse to the escaped byte; other
			// escapes keep the backslash, and a backslash as the final byte is copied as is, so
			// a\"b becomes a"b.
			if((ch != '\\') || (i >= (data.length - 1)))
			{
				retData.append(ch);
				i++;
			}
			else
			{
				i++;
				ch = data[i];

				if((ch == '"') || (ch == '\\'))
					retData.append(ch);
				else
				{
					retData.append((byte)'\\');
					retData.append(ch);
				}

				i++;
			}
		}

		return i;
	}

	static String quote(String value, boolean skip)
	{
		StringBuffer sb = new StringBuffer();

		for(int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);

			// With skip true, a quote or backslash in the first or last place is dropped, so a
			// value already wrapped in quotes comes back wrapped once; elsewhere each gets a
			// backslash.
			if((ch == '\\') || (ch == '"'))
			{
				// Drop a quote or backslash at the beginning or end of the string.
				if(skip && ((i == 0) || (i + 1 == value.length())))
					continue;

				sb.append('\\');
			}

			sb.append(ch);
		}

		return '"' + sb.toString() + '"';
	}

	boolean hasMore()
	{
		return position < end;
	}

	private int indexOf(byte val, int off)
	{
		for(int i = off; i < end; i++)
		{
			if(data[i] == val)
				return i;
		}

		return -1;
	}

	private int lastIndexOf(byte val)
	{
		return lastIndexOfBefore(val, end - 1);
	}

	private int lastIndexOfBefore(byte val, int off)
	{
		int i = off;

		while(i >= 0)
		{
			if(data[i] == val)
				return i;

			i--;
		}

		return -1;
	}

	private byte[] copyRange(int start, int end)
	{
		byte[] token = new byte[end - start];
		System.arraycopy(data, start, token, 0, end - start);
		return token;
	}
}
