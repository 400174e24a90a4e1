/**
 * Plain holder of packed 16-bit samples, their float scale and three ids.
 */
public class SampleBlock
{
	public short[] samples;
	public float scale;
	public int primaryId;
	public int secondaryId;
	public int extraId;
}
