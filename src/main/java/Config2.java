/**
 * Holds one process-wide static int, shared by every reader and writer.
 */
public class Config2 {
    public static int mode;
}
