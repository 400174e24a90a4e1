/**
 * Holds a single static int, flowFlag, reachable from anywhere with no logic.
 */
public class AppFlags {
    public static int flowFlag;
}
