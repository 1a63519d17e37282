/*
 * Wraps one LZMA2Options instance that starts with the library defaults. Callers read its mode and
 * dictionary size, change the size, and pass this same options object to the encoder.
 */
package DalsaLor;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.UnsupportedOptionsException;

/**
 * LZMA2 encoder settings.
 */
class CompressionProperties
{
	private final LZMA2Options options = new LZMA2Options();

	int getMode()
	{
		return options.getMode();
	}

	int getDictionarySize()
	{
		return options.getDictSize();
	}

	void setDictionarySize(int size) throws InvalidPropertyException
	{
		try {
			options.setDictSize(size);
		}
		catch (UnsupportedOptionsException ex) {
			// A size the library rejects is rethrown as InvalidPropertyException.
			throw new InvalidPropertyException(ex);
		}
	}

	LZMA2Options getOptions()
	{
		return options;
	}
}
