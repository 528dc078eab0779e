/*
 * Holds frames with integer weights read from a stream, and picks one by walking the running total
 * of the weights.
 */
package unnamed;

import java.io.DataInputStream;

public final class WeightedTable
{
	public AnimationFrame[] entries;
	public short[] weights;

	public final void readEntries(int unused, DataInputStream stream, AnimationData animData)
	{
		try
		{
			stream.readByte();
			short count = stream.readShort();
			this.entries = new AnimationFrame[count];
			this.weights = new short[count];
			for (int i = 0; i < count; ++i)
			{
				short frameIndex = stream.readShort();
				this.entries[i] = animData.frames[frameIndex];
				this.weights[i] = stream.readShort();
			}
		}
		catch (Exception ex)
		{
			return;
		}
	}

	public final AnimationFrame pick(int value)
	{
		int running = 0;
		int totalWeight = 0;
		int position = value * Config.timeScale;
		for (int i = 0; i < this.entries.length; ++i)
		{
			totalWeight += this.weights[i];
		}
		// Worked: weights {2,3,5} total 10, and an input of 13 reduces to 3. The first running
		// total above 3 is 5, so entry 1 is returned. A zero total throws ArithmeticException
		// here.
		if (position >= totalWeight)
		{
			position %= totalWeight;
		}
		for (int i = 0; i < this.entries.length; ++i)
		{
			running += this.weights[i];
			if (running > position)
			{
				return this.entries[i];
			}
		}
		return null;
	}
}
