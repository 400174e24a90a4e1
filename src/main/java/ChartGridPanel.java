/*
 * Stacks one plot per data series vertically in a panel with no layout manager, so it sizes the
 * plots itself. The constructor creates a LayerSource, a LineOptions style and a MapView for each
 * series, and adds both layers to the plot. It keeps the three lists index-aligned. layoutPlots
 * shows only the first `columns` plots and splits the panel height evenly among them; it runs at
 * construction, on every resize and from setColumns. setAllVisible switches each style's
 * visibility and refreshes the plot with the same index.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

// Panel holding a set of plots with data series.
public class ChartGridPanel extends JPanel implements ComponentListener {

    /**
     * Number of plots shown, stacked top to bottom. layoutPlots clamps it into 1..plots.size()
     * each time it runs, so any value stored here or by setColumns is corrected on the next
     * layout.
     */
    public int columns;

    // Series information.
    public ArrayList<LayerSource> seriesInfos
            = new ArrayList<LayerSource>();

    // Contained plots.
    public ArrayList<MapView> plots = new ArrayList<MapView>();

    // Series styles.
    public ArrayList<LineOptions> styles
            = new ArrayList<LineOptions>();

    /**
     * If seriesCount is zero or negative, the lists stay empty. layoutPlots then sets columns to
     * 0, the height division throws, and the catch logs it.
     */
    public ChartGridPanel(int seriesCount) {
        try {
            columns = 1;
            setLayout(null);

            for (int i = 0; i < seriesCount; i++) {
                LayerSource seriesInfo = new LayerSource();
                seriesInfo.index = i;

                MapView plot = new MapView(false);
                styles.add(new LineOptions());

                plot.getLayerStack().addLayer(seriesInfo, LayerSource.DEFAULT_ID);
                plot.getLayerStack().addLayer(styles.get(i), -9999);

                // Colour by series index: 0 red, 1 blue, 2 magenta, 3 yellow, 4 cyan, and index 5
                // and above stay black. The same colour goes to the series info and to the plot
                // style.
                Color color = Color.BLACK;

                if (i == 0) {
                    color = Color.RED;
                }

                if (i == 1) {
                    color = Color.BLUE;
                }

                if (i == 2) {
                    color = Color.MAGENTA;
                }

                if (i == 3) {
                    color = Color.YELLOW;
                }

                if (i == 4) {
                    color = Color.CYAN;
                }

                seriesInfo.color = color;
                plot.setStyle(Strokes.forColor(color));

                plots.add(plot);
                seriesInfos.add(seriesInfo);

                // With the null layout set above, the plot has no size until layoutPlots calls
                // setBounds on it.
                add(plot);

                // When AppSettings.loopFlag is nonzero, only the first series is built; the other
                // loops in this class stop after one pass in the same way.
                if (AppSettings.loopFlag != 0) {
                    break;
                }
            }

            // Listening to its own resizes makes layoutPlots rerun. A newly made panel has zero
            // size, so this first layout gives zero-height plots until a resize arrives.
            addComponentListener(this);
            layoutPlots();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Sets whether all series are visible.
    public void setAllVisible(boolean allVisible) {
        try {
            // Uses the styles index to reach plots, relying on the constructor having filled both
            // lists in step.
            for (int i = 0; i < styles.size(); i++) {
                styles.get(i).visible = allVisible;
                plots.get(i).getLayerStack().refresh();

                if (AppSettings.loopFlag != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Handles component hidden event.
    @Override
    public void componentHidden(ComponentEvent event) {
    }

    // Handles component moved event.
    @Override
    public void componentMoved(ComponentEvent event) {
    }

    // Handles component resized event.
    @Override
    public void componentResized(ComponentEvent event) {
        try {
            layoutPlots();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Handles component shown event.
    @Override
    public void componentShown(ComponentEvent event) {
    }

    // Lays out the plots.
    public void layoutPlots() {
        try {
            int totalWidth = getSize().width;
            int totalHeight = getSize().height;

            // don't allow columns to be less than 1
            columns = Math.max(1, columns);

            // don't allow columns to be greater than number of plots
            columns = Math.min(columns, plots.size());

            // Each shown plot gets an equal share, rounded down. A 601-pixel-high panel with 3
            // columns gives 200-pixel plots at y 0, 200 and 400, with one pixel left unused.
            int columnHeight = (totalHeight / columns);

            // Show only the first plots.
            for (int i = 0; i < plots.size(); i++) {
                MapView plot = plots.get(i);

                // Plots at index columns and above are hidden but keep their previous bounds.
                boolean visible = (i < columns);
                plot.setVisible(visible);

                if (AppSettings.loopFlag != 0) {
                    break;
                }
            }

            int y = 0;

            for (int i = 0; i < columns; i++) {
                plots.get(i).setBounds(0, y, totalWidth, columnHeight);
                y += columnHeight;

                if (AppSettings.loopFlag != 0) {
                    break;
                }
            }
            // validate makes Swing apply the new bounds and visibility.
            validate();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Sets the number of columns.
    public void setColumns(int columns) {
        // The value is stored unclamped; layoutPlots then clamps it, so 10 with 5 plots becomes 5.
        try {
            this.columns = columns;
            layoutPlots();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
