package DalsaLor;

/**
 * A growable buffer of binary data.
 */
public class BinaryBuffer extends DataBuffer
{
}
