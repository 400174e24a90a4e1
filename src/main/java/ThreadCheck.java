/*
 * Reports calls made off the Swing event thread by logging an exception named after the calling
 * thread.
 */
import javax.swing.SwingUtilities;

public class ThreadCheck {

    /** Logs, without throwing, a call that is made outside the event-dispatch thread. */
    public static void check() {
        if (!SwingUtilities.isEventDispatchThread())
            ErrorLogger.log(new IllegalStateException(Thread.currentThread().getName()));
    }
}
