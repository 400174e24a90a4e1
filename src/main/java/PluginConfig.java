/**
 * Holds one static debug switch for the whole process, false until set.
 */
public class PluginConfig {
    public static boolean debug;
}
