/**
 * Records in a static field the time of the latest user action.
 */
public class UiEvents {

    static long lastAction;

    /** Notes the time of the user's latest action. */
    public static void onAction() {
        lastAction = System.currentTimeMillis();
    }
}
