public interface Listener {
    void onValueWithMessage(Object source, double value, String message) throws InterruptedException;

    void onValue(Object source, double value) throws InterruptedException;

    void onMessage(Object source, String message) throws InterruptedException;

    void onEvent(Object source) throws InterruptedException;
}
