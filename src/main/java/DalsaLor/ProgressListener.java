package DalsaLor;

/**
 * Receives the progress and error events of a component.
 */
public interface ProgressListener
{
	void onError(int code, String message);

	void onProgress(long bytesProcessed, int percentDone);
}
