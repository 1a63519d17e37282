package DalsaLor;

/**
 * Base of a pipeline stage that reads from its input pads and writes to its output pads.
 */
abstract class PipelineStage
{
	protected PipelineStage(long id)
	{
	}

	public void onInput(int index, InputPad pad)
	{
	}

	public void onOutput(int index, OutputPad pad)
	{
	}

	public abstract void process() throws ComponentException;
}
