/**
 * Holds one static int, counter, shared program-wide, starting at 0.
 */
public class FlowControl {
    public static int counter;
}
