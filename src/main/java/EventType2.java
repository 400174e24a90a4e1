/**
 * Kinds of mouse and key input, one constant per action.
 */
public enum EventType2
{
    MousePressed,
    MouseDragged,
    MouseReleased,
    MouseMoved,
    KeyPressed
}
