/*
 * Counts the bits a value needs, so 5 gives 3.
 */
package DalsaLor;

/**
 * Bit-level helpers.
 */
class BitUtils
{
	static int bitWidth(int value)
	{
		return 32 - Integer.numberOfLeadingZeros(value);
	}
}
