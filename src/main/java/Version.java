/**
 * Holds a single public static int, x, which the whole program shares.
 */
public class Version {
    public static int x;
}
