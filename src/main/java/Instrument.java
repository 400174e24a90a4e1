/** One layer of a statics project (AppConfig): its kind, its name and whether it takes part. */
public class Instrument {

    /**
     * The project whose instrument list gives this layer its index and its default name.
     */
    final AppConfig owner;
    public ItemType type;
    public String name;
    public boolean enabled = true;

    public Instrument(ItemType type, AppConfig owner) {
        this.owner = owner;
        this.type = type;
        // The default name is the kind plus one more than the project's current layer count: a
        // Base layer created while the project holds two layers is named Base3.
        this.name = type.name() + (owner.getInstrumentCount() + 1);
    }

    public String getName() {
        return name;
    }

    /** The series of this layer in the project's tables: its velocity, or the elevation of its base. */
    public ColumnBinding getTitle(SeriesTitle series) {
        // Passes the layer's position in owner.instruments, so the result depends on the layer
        // having been added to that list.
        return new ColumnBinding(series, owner, this, owner.instruments.indexOf(this));
    }

    public boolean isValid() {
        // A name made only of spaces counts as empty.
        return type != null && name != null && name.trim().length() > 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
