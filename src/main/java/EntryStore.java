/*
 * Collects string triples in insertion order. addEntry copies its three arguments into a new
 * StringTriple and appends it to the public entries list, logging any exception instead of
 * throwing it.
 */
import java.util.ArrayList;

public class EntryStore {
    public ArrayList<StringTriple> entries;
    public EntryStore() {
        entries = new ArrayList<>();
    }

    public void addEntry(String first, String second, String third) {
        try {
            StringTriple triple = new StringTriple();
            triple.first = first;
            triple.second = second;
            triple.third = third;

            entries.add(triple);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
