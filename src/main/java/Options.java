/**
 * Holds one process-wide logging switch as a static flag, false until set.
 */
public class Options {
    public static boolean logging;
}
