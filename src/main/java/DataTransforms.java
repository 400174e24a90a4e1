/*
 * Keeps a name-to-transform map beside a combined root transform. apply looks a name up and does
 * nothing when no transform is registered under it.
 */
import java.util.HashMap;
import java.util.function.Consumer;

/** The registered data transforms by name: the root lists the names, apply runs the transform of a name. */
public class DataTransforms {

    protected final CombinedDataTransform2 root = new CombinedDataTransform2();
    protected final HashMap<String, Consumer<Boolean>> transforms = new HashMap<String, Consumer<Boolean>>();

    public CombinedDataTransform2 getRoot() {
        return root;
    }

    /** Runs the transform of the name, handing it the caller's flag. */
    public void apply(String name, boolean inverse) {
        Consumer<Boolean> transform = transforms.get(name);
        if (transform != null)
            transform.accept(inverse);
    }
}
