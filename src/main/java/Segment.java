/**
 * One stored part of a data set: a file of records (FileStore) whose traces have the layout of key
 * (key.getLength() samples at most).
 */
public class Segment
{
    public SampleBuffer2 key = new SampleBuffer2();
    /**
     * Starts empty, so a segment has no file until a path is assigned.
     */
    public String path = "";
    public int count;
}
