/** Readies a trace set for gathering along a profile: the channels that carry no samples are dropped. */
public class DataTransform {

    public static void apply(DataSet2 set) throws Exception {
        // Removal happens in place, so callers keep working on the same set, now without
        // sampleless channels.
        set.channels.removeIf(channel -> !channel.hasSamples());
    }
}
