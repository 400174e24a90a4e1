/**
 * A single static flag, stopLoops, false until some code sets it.
 */
public class GlobalFlags {
    public static boolean stopLoops;
}
