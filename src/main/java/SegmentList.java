/*
 * Builds one chart per segment at construction, stacked in a single column, each with its own
 * velocity layer in a rotating colour. setCount only hides or shows the charts built then, and
 * setAutoUpdate switches every chart's automatic range together.
 */
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The velocity ribbons along the segments dragged on the project map: one chart per segment, each
 * drawing its InterpolatedVelocityLayer. Only the first count charts are shown; with auto-update off
 * the charts keep their axes when they are redrawn.
 */
public class SegmentList extends JPanel {

    protected static final Color[] COLORS = { Color.RED, Color.BLUE, Color.GREEN.darker(), Color.MAGENTA };

    public ArrayList<InterpolatedVelocityLayer> layers = new ArrayList<InterpolatedVelocityLayer>();
    public ArrayList<MapView> panels = new ArrayList<MapView>();

    public SegmentList(int count) {
        // Zero rows with one column lets the grid grow by one row per added chart.
        super(new GridLayout(0, 1));
        for (int i = 0; i < count; i++) {
            InterpolatedVelocityLayer layer = new InterpolatedVelocityLayer(null);
            // Colours repeat every four charts: the sixth chart (i = 5) gets COLORS[1], blue.
            layer.lineColor = COLORS[i % COLORS.length];
            MapView panel = new MapView(true);
            panel.setTitle("Segment " + (i + 1));
            panel.getLayerStack().addLayer(layer, LayerSource.DEFAULT_ID);
            layers.add(layer);
            panels.add(panel);
            add(panel);
        }
    }

    public void setCount(int count) {
        for (int i = 0; i < panels.size(); i++)
            panels.get(i).setVisible(i < count);
        revalidate();
    }

    public void setAutoUpdate(boolean auto) {
        for (MapView panel : panels)
            panel.getLayerStack().getGraph().autoRange = auto;
    }
}
