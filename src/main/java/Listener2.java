public interface Listener2 {
    void onEvent(Object source, Object data);
}
