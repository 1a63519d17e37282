package DalsaLor;

/**
 * Thrown when a compression property value is not accepted.
 */
class InvalidPropertyException extends Exception
{
	InvalidPropertyException(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}
}
