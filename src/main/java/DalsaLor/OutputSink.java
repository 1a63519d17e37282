package DalsaLor;

import java.io.IOException;

/**
 * Receives the bytes an encoder produces, one at a time.
 */
interface OutputSink
{
	void write(int b) throws IOException;
}
