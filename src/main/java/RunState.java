/**
 * Holds one process-wide abort flag in a static field.
 */
public class RunState {
    public static boolean abortRequested;
}
