/*
 * Plain record of a point's index, count, coordinates, path and sample blocks.
 */
import java.util.ArrayList;

public class ProfilePoint
{
	public int index;
	public int recordCount;
	public double x;
	public double y;
	public String path;
	public ArrayList<SampleBlock> blocks = new ArrayList<SampleBlock>();
}
