/**
 * Holds only a capacity, fixed when the buffer is constructed.
 */
public class Buffer
{
    protected final int capacity;

    public Buffer(int capacity)
    {
        this.capacity = capacity;
    }
}
