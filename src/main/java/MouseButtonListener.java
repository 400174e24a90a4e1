/**
 * Records where one chosen mouse button was pressed, along with its modifier keys, converts that
 * position to the view's world coordinates, and then notifies listeners. Other event types and
 * other buttons are ignored, and reset and draw do nothing.
 */
public class MouseButtonListener extends Tool {
    public int button = 1;
    public int x;
    public int y;
    public double timeValue;
    public double levelValue;
    public boolean shiftDown;
    public boolean altDown;
    public boolean ctrlDown;

    public MouseButtonListener(int button) {
        this.button = button;
    } // end of class constructor

    @Override
    public void handleEvent(InputEvent mouseEvent) {
        try {
            if (mouseEvent.type !=
                EventType2.MousePressed) {
                return;
            }
            if (mouseEvent.mouseEvent.getButton() != this.button) {
                return;
            }
            this.x = mouseEvent.x;
            this.y = mouseEvent.y;
            // The pixel position is converted through the event's view. All fields are set before
            // fireChanged, so listeners read values that all come from the same press.
            this.timeValue = mouseEvent.view.toWorldX(this.x);
            this.levelValue = mouseEvent.view.toWorldY(this.y);
            this.shiftDown = mouseEvent.shift;
            this.altDown = mouseEvent.alt;
            this.ctrlDown = mouseEvent.ctrl;
            fireChanged(this, null);
        }
        catch (Exception exception) {
                // Failures are logged and not rethrown, so one bad event doesn't stop later ones
                // from being handled.
                ErrorLogger.log(exception);
        }

    } // end of onMouseEvent method

    @Override
    public void reset() {};
    @Override
    public void draw(LineDrawer g) {};
}
