/*
 * Logs a message at INFO through the java.util.logging logger named by category.
 */
import java.util.logging.Logger;

public class EventLog {

    public static void log(String category, String message) {
        Logger.getLogger(category).info(message);
    }
}
