/** The gather a trace-header key selects by: shot, receiver or bin. */
public enum GatherMode {
    Shot,
    Receiver,
    Bin;

    /**
     * Static flags shared by all three modes rather than held per constant; each is false until
     * set.
     */
    public static boolean enabled;
    public static boolean flowFlag;
    public static boolean trackInstances;
    public static boolean onlyFirst;
}
