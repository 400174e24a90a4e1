/** Takes the plug-in chosen from a MenuButton's menu into a flow. */
public interface ActionHandler {
    /**
     * Called with the picked plug-in; any exception goes back to the caller.
     */
    void addPlugin(BasePlugin plugin) throws Exception;
}
