/**
 * Holds two process-wide static values, stop and mode, shared by all code that reads them.
 */
public class ControlFlags {
    public static boolean stop;
    public static int mode;
}
