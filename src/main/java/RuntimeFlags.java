/**
 * Three static fields of process-wide state, shared by all code reading them.
 */
public class RuntimeFlags {
    public static boolean toggle;
    public static int mode;
    public static boolean enabled;
}
