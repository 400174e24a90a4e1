/*
 * Stacks a map view over a one-line readout, with the map taking the spare height (weight 10
 * against 0). The public constructor builds a MultiplePanelModel and hands its three tools to
 * listen, while subclasses pass false and call listen themselves. Each tool goes on the map's
 * layer stack and reports to onEvent, which rewrites the readout.
 */
import javax.swing.JLabel;

/**
 * A pick panel of the pick widget: a map that hands its mouse and key input to the tools of the
 * panel's pick state (the input state, and one listener for each of the first two mouse buttons),
 * with a readout of the last pick and the last key.
 */
public class BasicPickWidget_MultiplePanel extends FormPanel2 implements Listener2 {

    protected MapView mapView = new MapView(true);
    protected JLabel readout = new JLabel(" ");
    protected MultiplePanelModel model;
    protected InputState input;

    public BasicPickWidget_MultiplePanel() {
        this(true);
    }

    protected BasicPickWidget_MultiplePanel(boolean withModel) {
        super(Orientation.Vertical, 0, null);
        try {
            addComponent(mapView, 10);
            addComponent(readout, 0);
            if (withModel) {
                model = new MultiplePanelModel(this);
                listen(model.nodeSet, model.kindOne, model.kindTwo);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void listen(InputState input, MouseButtonListener first, MouseButtonListener second) {
        // Kept so onEvent can tell key events from button events by identity.
        this.input = input;
        LayerStack stack = mapView.getLayerStack();
        for (Tool tool : new Tool[] { input, first, second }) {
            stack.addTool(tool);
            tool.addListener(this);
        }
    }

    @Override
    public void onEvent(Object source, Object data) {
        if (source instanceof MouseButtonListener) {
            MouseButtonListener pick = (MouseButtonListener) source;
            // Two decimals each: button 1 at 3.14159 and 2.5 reads "button 1: 3.14, 2.50".
            readout.setText(String.format("button %d: %.2f, %.2f", pick.button, pick.timeValue, pick.levelValue));
        } else if (source == input) {
            readout.setText("key " + input.keyChar + (input.escapePressed ? " (escape)" : ""));
        }
    }
}
