/** The profile index of a pick widget; the flag marks the temporary one. */
public class ProfileTree {

    protected boolean temporary;

    /**
     * Leaves temporary false; the other constructor sets it from its argument.
     */
    public ProfileTree() {
    }

    public ProfileTree(boolean temporary) {
        this.temporary = temporary;
    }
}
