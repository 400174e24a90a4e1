/**
 * Holds one program-wide boolean flag, counted, in a static field.
 */
public class StateFlags {
    public static boolean counted;
}
