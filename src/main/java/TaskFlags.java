/**
 * Holds one program-wide boolean flag, singlePass, in a static field.
 */
public class TaskFlags {
    public static boolean singlePass;
}
