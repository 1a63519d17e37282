package DalsaLor;

import java.io.OutputStream;

/**
 * Output side of a pipeline connection.
 */
interface OutputPad
{
	OutputStream getOutputStream();
}
