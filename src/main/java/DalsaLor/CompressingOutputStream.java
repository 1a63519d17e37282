/*
 * Passes written bytes through an LZMA2 encoder built from the given settings, and the encoder
 * hands each compressed byte to the sink one at a time. finish must be called, or the encoder's
 * last buffered data never reaches the sink.
 */
package DalsaLor;

import java.io.IOException;
import java.io.OutputStream;

import org.tukaani.xz.FinishableOutputStream;
import org.tukaani.xz.FinishableWrapperOutputStream;

/**
 * Writes raw LZMA2 data to an OutputSink.
 */
class CompressingOutputStream
{
	private final FinishableOutputStream encoder;

	CompressingOutputStream(final OutputSink sink, CompressionProperties properties) throws IOException
	{
		encoder = properties.getOptions().getOutputStream(new FinishableWrapperOutputStream(new OutputStream()
		{
			@Override
			public void write(int b) throws IOException
			{
				// Receives the compressed output byte by byte, so the sink sees every byte the
				// encoder emits, in order.
				sink.write(b);
			}
		}));
	}

	void write(byte[] buf, int off, int len) throws IOException
	{
		encoder.write(buf, off, len);
	}

	void finish() throws IOException
	{
		encoder.finish();
	}
}
