/*
 * Compresses everything read from its input pad into its output pad. The pads' streams are
 * captured in onInput and onOutput, and both must be attached before process runs. configureMemory
 * turns compressionLevel into a dictionary size, and after encoding, process records a one-byte
 * filter property from that size.
 */
package DalsaLor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.tukaani.xz.LZMA2Options;

class CompressingStage extends PipelineStage
{
	private InputStream input;

	private OutputStream output;

	private byte[] filterProperties = null;

	private int compressionLevel = 1;

	public CompressingStage()
	{
		super(33L);
	}

	@Override
	public void onInput(int index, InputPad pad)
	{
		super.onInput(index, pad);
		// Stored so that process can read from it later.
		input = pad.getInputStream();
	}

	@Override
	public void onOutput(int index, OutputPad pad)
	{
		super.onOutput(index, pad);
		output = pad.getOutputStream();
	}

	/**
	 * Reads 1 MiB chunks until read returns 0 or -1; finish() flushes the encoder. filterProperties
	 * then gets one byte: 0 in MODE_UNCOMPRESSED, otherwise derived from the dictionary size
	 * floored at DICT_SIZE_MIN.
	 */
	@Override
	public void process() throws ComponentException
	{
		try
		{
			CompressionProperties properties = new CompressionProperties();
			configureMemory(properties);

			// Each compressed byte is passed straight to the stage's output stream.
			CompressingOutputStream encoder = new CompressingOutputStream(new OutputSink()
			{
				@Override
				public void write(int b)
						throws IOException
				{
					output.write(b);
				}
			}, properties);

			int readCount = 0;
			int readSz;
            int bufSz = 1024 * 1024;
            byte[] buf = new byte[bufSz];
			do {
				readSz = input.read(buf, 0, bufSz);
				readCount++;

				if (readSz > 0)
					encoder.write(buf, 0, readSz);
			}
			while (readSz > 0);

			// Must follow the last write; otherwise buffered compressed data never reaches output.
			encoder.finish();

			readCount++;
			filterProperties = new byte[1];
			if (properties.getMode() == LZMA2Options.MODE_UNCOMPRESSED)
				filterProperties[0] = 0;
			else {
				int dictSize = Math.max(properties.getDictionarySize(), LZMA2Options.DICT_SIZE_MIN);
				filterProperties[0] = (byte) (2 * BitUtils.bitWidth(dictSize - 1) - 24);
			}
		}
		catch (IOException ex) {
			throw new ComponentException(ex);
		}
	}

	/**
	 * Levels of 1 or less give 256 KiB, 2 gives 1 MiB, 3 gives 16 MiB, 4 gives 32 MiB, and higher
	 * levels give 64 MiB. The initial 1 << 17 is always replaced.
	 */
	private void configureMemory(CompressionProperties properties)
	{
		int dictionary = 1 << 17;

		if (compressionLevel <= 1)
			dictionary = 1 << 18;
		else if (compressionLevel == 2)
			dictionary = 1 << 20;
		else if (compressionLevel == 3)
			dictionary = 1 << 24;
		else if (compressionLevel == 4)
			dictionary = 1 << 25;
		else
			dictionary = 1 << 26;

		try {
			properties.setDictionarySize(dictionary);
		}
		catch (InvalidPropertyException ex) {
		}
	}
}
