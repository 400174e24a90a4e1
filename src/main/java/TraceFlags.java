/**
 * Holds one program-wide boolean flag, countInstances, in a static field.
 */
public class TraceFlags {
    public static boolean countInstances;
}
