/*
 * Copies the modifier keys from any AWT input event and the pixel position only from a mouse
 * event. It keeps the canvas transform so handlers can map x and y back to world coordinates.
 */
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A mouse or key event on a plot canvas, with its pixel position, its modifiers and the
 * canvas transform for the way back to world coordinates.
 */
public class InputEvent {

    public EventType2 type;
    public MouseEvent mouseEvent;
    public KeyEvent keyEvent;
    public int x;
    public int y;
    public boolean shift;
    public boolean ctrl;
    public boolean alt;
    public Transform view;

    public InputEvent(EventType2 type, java.awt.event.InputEvent source, Transform view) {
        this.type = type;
        this.view = view;
        shift = source.isShiftDown();
        ctrl = source.isControlDown();
        alt = source.isAltDown();
        if (source instanceof MouseEvent) {
            mouseEvent = (MouseEvent) source;
            x = mouseEvent.getX();
            y = mouseEvent.getY();
        }
        // For a key event x and y stay 0 and mouseEvent stays null; for a mouse event keyEvent
        // stays null.
        if (source instanceof KeyEvent) {
            keyEvent = (KeyEvent) source;
        }
    }
}
