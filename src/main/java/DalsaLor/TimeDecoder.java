/*
 * Parses one DER time value with Bouncy Castle and keeps it as Instant text in UTC ending in Z.
 * getText returns that text, which stays empty until a decode succeeds.
 */
package DalsaLor;

import java.util.Date;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1UTCTime;

/**
 * Reads a DER GeneralizedTime or UTCTime into ISO-8601 UTC text.
 */
public class TimeDecoder
{
	private String text = "";

	public void decode(byte[] encoded)
	{
		try
		{
			ASN1Primitive time = ASN1Primitive.fromByteArray(encoded);
			// Any value that is not a UTCTime is cast to GeneralizedTime, so another ASN.1 type
			// fails the cast and is wrapped in PkiException.
			Date date = time instanceof ASN1UTCTime ? ((ASN1UTCTime)time).getAdjustedDate()
					: ((ASN1GeneralizedTime)time).getDate();
			text = date.toInstant().toString();
		}
		catch(Exception e)
		{
			throw new PkiException(e);
		}
	}

	public String getText()
	{
		return text;
	}
}
