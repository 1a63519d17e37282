package DalsaLor;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a pipeline stage that reads from its input pads and writes to its output pads.
 */
abstract class PipelineStage
{
	private final long id;

	private final Map<Integer, InputPad> inputs = new HashMap<>();

	private final Map<Integer, OutputPad> outputs = new HashMap<>();

	protected PipelineStage(long id)
	{
		this.id = id;
	}

	public void onInput(int index, InputPad pad)
	{
		inputs.put(index, pad);
	}

	public void onOutput(int index, OutputPad pad)
	{
		outputs.put(index, pad);
	}

	public abstract void process() throws ComponentException;
}
