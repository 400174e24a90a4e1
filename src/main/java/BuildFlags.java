/**
 * One static int flag that all code can read and write.
 */
public class BuildFlags {
    public static int flag;
}
