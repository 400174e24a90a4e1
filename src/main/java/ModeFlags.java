/**
 * One process-wide static level, shared by every class reading it.
 */
public class ModeFlags {
    public static int level;
}
