/*
 * Keeps entries in memory as string arrays and parses a number only when asked for it, so a field
 * that is not a number throws NumberFormatException from most methods; only isValid catches it.
 * load, setEntry and importProfile tell the listeners, while save writes without telling them and
 * leaves fileName as it is. compute and isConsistent give their results through the public fields
 * correction, offset and message.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * A list of entries kept in a text file, one entry a line, its fields separated by blanks. As a
 * stage catalog each entry is a stage profile: name, first channel, ratio and increment; entry 0 is
 * the base and entries 1..n-1 are the stages. A stage's correction at a time tc is its ratio times
 * tc, its offset at a time tr its increment times tr; a channel belongs to the last stage that
 * starts at or before it. Listeners hear of each change, with the catalog's file name.
 */
public class Catalog {

    /**
     * Set by isConsistent: empty when all stages are in order, otherwise naming the first pair out
     * of order.
     */
    public String message = "";
    /**
     * The results of compute, left unchanged when it returns false.
     */
    public double correction;
    public double offset;
    protected ArrayList<String[]> entries = new ArrayList<String[]>();
    protected String fileName = "";
    protected WeakListenerList listeners = new WeakListenerList();

    /** Reads the entries of a file; a catalog that has no file yet is empty. */
    public void load(String path) throws Exception {
        entries.clear();
        // Set before reading, so a missing file still gives an empty catalog under that name, and
        // the listeners are told.
        fileName = path;
        if (FileUtil.isFile(path)) {
            try (BufferedReader in = new BufferedReader(new FileReader(path))) {
                String line;
                while ((line = in.readLine()) != null) {
                    ArrayList<String> fields = NameValidator.split(line);
                    // Lines that split into no fields are skipped, so no entry is an empty array.
                    if (!fields.isEmpty()) {
                        entries.add(fields.toArray(new String[0]));
                    }
                }
            }
        }
        listeners.notifyListeners(this, fileName);
    }

    public void save(String path) throws Exception {
        // Overwrites the file with one entry a line, its fields joined by single blanks.
        try (PrintWriter out = new PrintWriter(path)) {
            for (String[] entry : entries) {
                out.println(String.join(" ", entry));
            }
        }
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public void addListener(Listener2 listener) {
        listeners.addListener(listener);
    }

    public int getCount() {
        return entries.size();
    }

    public String[] getEntry(int index) {
        // This is the stored array itself; changing it changes the catalog without telling the
        // listeners.
        return entries.get(index);
    }

    public void setEntry(int index, String[] fields) {
        entries.set(index, fields);
        listeners.notifyListeners(this, fileName);
    }

    /** A new stage named after a profile, starting after the last one with its ratio and increment. */
    public void importProfile(String name) {
        // With a last entry of "s2 100 1.5 2" the new one is name, 101.0, 1.5, 2.0; on an empty
        // catalog it becomes the base with 0.0, 1.0 and 1.0.
        double start = entries.isEmpty() ? 0 : number(entries.size() - 1, 1) + 1;
        double ratio = entries.isEmpty() ? 1 : number(entries.size() - 1, 2);
        double increment = entries.isEmpty() ? 1 : number(entries.size() - 1, 3);
        entries.add(new String[] { name, Double.toString(start), Double.toString(ratio), Double.toString(increment) });
        listeners.notifyListeners(this, fileName);
    }

    protected double number(int index, int field) {
        String[] entry = entries.get(index);
        // A missing field gives NaN, which fails every comparison; a field that is not a number
        // throws.
        return field < entry.length ? Double.parseDouble(entry[field]) : Double.NaN;
    }

    /** The entry has a name, a first channel of at least 0, and a finite ratio and increment. */
    public boolean isValid(int index) {
        try {
            return number(index, 1) >= 0 && Double.isFinite(number(index, 2)) && Double.isFinite(number(index, 3));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Each stage starts after the one before it. */
    public boolean isConsistent() {
        message = "";
        // The loop starts at 2, so the base is never compared; stages starting at 10 and then 10
        // fail, because equal starts count as out of order.
        for (int i = 2; i < entries.size(); i++) {
            if (number(i, 1) <= number(i - 1, 1)) {
                message = entries.get(i)[0] + " starts before " + entries.get(i - 1)[0];
                return false;
            }
        }
        return true;
    }

    public int getStageCount() {
        // Gives 0, not -1, for an empty catalog.
        return Math.max(entries.size() - 1, 0);
    }

    public boolean hasStage(int stage) {
        return stage >= 1 && stage <= getStageCount();
    }

    /** Sets correction and offset of a stage (0 the base) at the times tc and tr; false if there is no such stage. */
    public boolean compute(int stage, double tc, double tr) {
        // Unlike hasStage, this accepts stage 0. A ratio of 1.5 and an increment of 2 at tc 4 and
        // tr 3 give a correction of 6 and an offset of 6.
        if (stage < 0 || stage >= entries.size()) {
            return false;
        }
        correction = number(stage, 2) * tc;
        offset = number(stage, 3) * tr;
        return true;
    }

    /** Writes each channel's stage (0 for none) into an int column of the set. */
    public void applyTo(DataSet2 data, String column) {
        int index = data.getColumns().addColumn("", column, DataType.Int);
        for (int i = 0; i < data.size(); i++) {
            int stage = 0;
            // Each channel takes the last listed stage whose start is at or below its index: with
            // starts 5, 10 and 20, channel 3 gets 0 and channel 15 gets 2.
            for (int s = 1; s <= getStageCount(); s++) {
                if (number(s, 1) <= i) {
                    stage = s;
                }
            }
            data.getChannel(i).getValues().setInt(index, stage);
        }
    }
}
