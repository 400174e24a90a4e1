/*
 * Shows one profile line's cached result matrix as the only layer of a map view. setProfile clears
 * the layers, adds the matrix when the cache has one, switches to the inverted basemap and resets.
 * A null line or a missing result leaves the chart empty.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A chart of a profile line's analysis results from the shared cache: points along x, the sample range down. */
public class ProfileChart extends JPanel {

    protected final ResultCache cache;
    protected final MapView view = new MapView(true);

    public ProfileChart(ResultCache cache, Object owner, Mapper mapper) {
        super(new BorderLayout());
        this.cache = cache;
        add(view, BorderLayout.CENTER);
    }

    public void setProfile(ProfileLine line) {
        LayerStack stack = view.getLayerStack();
        stack.clearLayers();
        Matrix results = line == null ? null : cache.get(line);
        if (results != null) {
            stack.addLayer(results, -9999);
        }
        stack.getSettings().setMode(Basemap.Inverted);
        stack.reset();
    }
}
