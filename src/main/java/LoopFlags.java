public class LoopFlags {
    public static boolean stop;
}
