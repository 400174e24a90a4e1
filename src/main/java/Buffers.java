/*
 * Makes heap byte buffers of a given size; a negative size makes ByteBuffer.allocate throw
 * IllegalArgumentException.
 */
import java.nio.ByteBuffer;

public class Buffers {

    /** A heap buffer (readable through array()), big-endian; mode 1 marks bulk sample data and 0 anything else. */
    public static ByteBuffer allocate(int mode, int size) {
        return ByteBuffer.allocate(size);
    }
}
