package DalsaLor;

/**
 * Base of the encoders.
 */
public abstract class EncoderBase {
}
