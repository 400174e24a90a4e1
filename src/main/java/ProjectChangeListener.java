/** Hears a statics project (AppConfig) tell that its tree is to be rebuilt. */
public interface ProjectChangeListener {

    void onTreeRefresh(Object source, String message);
}
