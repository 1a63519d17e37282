package DalsaLor;

/**
 * Error raised by the RSA engine and its helpers.
 */
public class CryptoException extends Exception
{
	public CryptoException(String message)
	{
		super(message);
	}

	public CryptoException(Throwable cause)
	{
		super(ComponentException.messageOf(cause), cause);
	}
}
