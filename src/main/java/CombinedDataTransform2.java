/*
 * Keeps the transforms' names in a list that getNames returns directly, so callers change it in
 * place.
 */
import java.util.ArrayList;

/** The root of the registered data transforms: their names, in order. */
public class CombinedDataTransform2 {

    protected ArrayList<String> names = new ArrayList<String>();

    public ArrayList<String> getNames() {
        return names;
    }
}
