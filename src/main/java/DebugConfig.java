/**
 * Two static flags, repeat and singlePass, both false until assigned.
 */
public class DebugConfig {
    public static boolean repeat;
    public static boolean singlePass;
}
