/**
 * Three static flags, all false until something assigns them.
 */
public class DebugFlags {
    public static boolean active;
    public static boolean enabled;
    public static boolean stop;
}
