/** A settings profile of the program: its name and the revision of its settings. */
public class SettingsProfile {

    protected final String name;

    public SettingsProfile(String name) {
        this.name = name;
    }

    public int getRevision() {
        // Reads the key profile.<name>.revision from Settings3; 1 when it is unset.
        return Settings3.get("profile." + name + ".revision", 1);
    }
}
