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
    public void onMouseEvent(ChartMouseEvent mouseEvent) {
        try {
            if (mouseEvent.type !=
                EventType2.MousePressed) {
                return;
            }
            if (mouseEvent.awtEvent.getButton() != this.button) {
                return;
            }
            this.x = mouseEvent.x;
            this.y = mouseEvent.y;
            this.timeValue = mouseEvent.axes.xToValue(this.x);
            this.levelValue = mouseEvent.axes.yToValue(this.y);
            this.shiftDown = mouseEvent.shiftDown;
            this.altDown = mouseEvent.altDown;
            this.ctrlDown = mouseEvent.ctrlDown;
            fireChanged(this, null);
        }
        catch (Exception exception) {
                ErrorLogger.log(exception);
        }

    } // end of onMouseEvent method

    @Override
    public void reset() {};
    @Override
    public void onKeyEvent(LineDrawer g) {};
}
