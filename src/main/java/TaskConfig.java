/**
 * Holds one program-wide integer, mode, in a static field.
 */
public class TaskConfig {
    public static int mode;
}
