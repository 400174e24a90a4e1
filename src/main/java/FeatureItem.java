/**
 * A mutable pair of a name and a double value.
 */
public class FeatureItem {

    public String name;
    public double value;
}
