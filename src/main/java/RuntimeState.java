/**
 * One static int of process-wide state, shared by all code.
 */
public class RuntimeState {
    public static int active;
}
