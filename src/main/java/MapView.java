import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Graphics;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Map or plot panel: a title above a LayerStack, rulers for its x and y range, and zoom
 * scroll bars that move a zoomed view.
 */
public class MapView extends JPanel implements ZoomListener {

    protected JLabel titleLabel = new JLabel("", JLabel.CENTER);
    protected LayerStack stack = new LayerStack() {
        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            updateRulers();
        }
    };
    protected ImagePanel2 yRuler = new ImagePanel2();
    protected ColorScaleRenderer xRenderer = new ColorScaleRenderer();
    protected JComponent xRuler = new JComponent() {
        @Override
        public void paintComponent(Graphics g) {
            g.drawImage(xRenderer.render(getWidth(), getHeight(), stack.getSettings().getXStart(), stack.getSettings().getXEnd()), 0, 0, null);
        }
    };
    protected ZoomScrollBar xBar = new ZoomScrollBar(JScrollBar.HORIZONTAL, this);
    protected ZoomScrollBar yBar = new ZoomScrollBar(JScrollBar.VERTICAL, this);

    public MapView(boolean axesVisible) {
        super(new GridBagLayout());
        try {
            xRuler.setPreferredSize(new Dimension(10, 24));
            yRuler.setPreferredSize(new Dimension(60, 10));
            place(titleLabel, 0, 0, 3, 0);
            place(xRuler, 1, 1, 1, 0);
            place(yRuler, 0, 2, 1, 0);
            place(stack, 1, 2, 1, 1);
            place(yBar, 2, 2, 1, 0);
            place(xBar, 1, 3, 1, 0);
            setAxesVisible(axesVisible, axesVisible);
            setScrollable(false, false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void place(JComponent component, int x, int y, int width, double weight) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = width;
        c.weightx = x == 1 ? 1 : 0;
        c.weighty = weight;
        c.fill = GridBagConstraints.BOTH;
        add(component, c);
    }

    public LayerStack getLayerStack() {
        return stack;
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setStyle(LineStyle style) {
        titleLabel.setForeground(style.color);
        xRenderer.color = style.color;
        yRuler.setColor(style.color);
    }

    public void setPageColumn(String column) {
        xRenderer.setTitle(column);
        xRuler.repaint();
    }

    public void setRangeColumn(String column) {
        yRuler.setLabel(column);
    }

    public void setAxesVisible(boolean x, boolean y) {
        xRuler.setVisible(x);
        yRuler.setVisible(y);
        revalidate();
    }

    public void setZoomEnabled(boolean x, boolean y) {
        stack.setZoomEnabled(x, y);
    }

    public void setScrollable(boolean x, boolean y) {
        xBar.setVisible(x);
        yBar.setVisible(y);
        revalidate();
    }

    protected void updateRulers() {
        try {
            Transform t = stack.getSettings();
            Axis2 xFull = stack.getGraph().getXAxis();
            Axis2 yFull = stack.getGraph().getYAxis();
            yRuler.setRange(t.getYStart(), t.getYEnd());
            xRuler.repaint();
            if (xFull.isValid()) {
                xBar.setVisibleRange(xFull.getMin(), xFull.getMax(), t.getXStart(), t.getXEnd());
            }
            if (yFull.isValid()) {
                yBar.setVisibleRange(yFull.getMin(), yFull.getMax(), Math.min(t.getYStart(), t.getYEnd()), Math.max(t.getYStart(), t.getYEnd()));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onRangeChanged(ZoomScrollBar source, int orientation, double start, double end) {
        stack.showRange(orientation == JScrollBar.HORIZONTAL, start, end);
    }
}
