package DalsaLor;

import java.io.InputStream;

/**
 * Input side of a pipeline connection.
 */
interface InputPad
{
	InputStream getInputStream();
}
