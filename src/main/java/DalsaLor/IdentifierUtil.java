package DalsaLor;

import java.util.Locale;

/** Names as the schema stores them. */
public class IdentifierUtil
{
	/** A quoted name ("x", [x] or `x`) keeps its inner text as written; an unquoted one is upper-cased. */
	public static String normalizeName(String name)
	{
		if(name == null)
			return null;
		String s = name.trim();
		if(s.length() >= 2)
		{
			char first = s.charAt(0);
			char last = s.charAt(s.length() - 1);
			if((first == '"' && last == '"') || (first == '[' && last == ']') || (first == '`' && last == '`'))
				return s.substring(1, s.length() - 1);
		}
		return s.toUpperCase(Locale.ROOT);
	}
}
