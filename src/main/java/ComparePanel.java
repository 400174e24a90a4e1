/*
 * Shows two plot views of a chart for comparison, either one at a time or split side by side. Both
 * ComparePanes are built on the same Axis and the same Transform, so the ranges set by setPane and
 * the size set on resize apply to both views. setPane fills a pane with a data set and a title.
 * paintComponent then draws either the selected pane's image with its title, or the left part of
 * pane 0 joined to the right part of pane 1 at a divider that follows the mouse.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

public class ComparePanel extends JPanel implements ComponentListener, MouseMotionListener, MouseListener {

    /**
     * Both panes share this instance; the constructor passes it to each one.
     */
    public Axis plotter = new Axis(30);
    /**
     * Shared coordinate transform whose x and y ranges come from whichever pane setPane last
     * filled with a valid x-axis.
     */
    public Transform drawer;
    public ArrayList<ComparePane> panes;
    public DisplayMode mode;
    /**
     * Index into panes of the pane drawn in Toggle mode; only 0 and 1 exist.
     */
    public int selectedIndex;
    /**
     * Split column for side-by-side mode, updated by mouseMoved and read by paintComponent.
     */
    public int dividerX;

    final ChartPanel host;


    public ComparePanel(ChartPanel chartPanel) {
        super();
        this.drawer = new Transform();
        this.panes = new ArrayList();
        this.mode = DisplayMode.Toggle;
        this.selectedIndex = 0;
        this.dividerX = 0;
        this.host = chartPanel;
        try {
            this.drawer.setMode(Basemap.Inverted);
            this.panes.add(new ComparePane(chartPanel, this.plotter, this.drawer));
            this.panes.add(new ComparePane(chartPanel, this.plotter, this.drawer));
            this.addComponentListener(this);
            this.addMouseMotionListener(this);
            this.addMouseListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }


    }

    public void mouseClicked(MouseEvent event) {}

    /**
     * Taking focus when the pointer enters lets the panel receive keyboard events without a click.
     */
    public void mouseEntered(MouseEvent event) {
        try {
            this.requestFocus();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public void mouseExited(MouseEvent event) {}

    public void mousePressed(MouseEvent event) {}

    public void mouseReleased(MouseEvent event) {}

    public void mouseDragged(MouseEvent event) {}

    /**
     * Only side-by-side mode tracks the pointer; in Toggle mode, moves are ignored and no repaint
     * is requested.
     */
    public void mouseMoved(MouseEvent event) {
        try {
            if(this.mode == DisplayMode.SideBySide) {
                this.dividerX = event.getX();
                this.repaint();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Detaches the data set from each pane. ProfileListPanel.state is read once before the loop,
     * and when it is non-zero the loop stops after the first pane.
     */
    public void refreshAll() {
        int state = ProfileListPanel.state;

        try {
            Iterator iterator = this.panes.iterator();

            while(iterator.hasNext()) {
                ComparePane pane = (ComparePane)iterator.next();
                pane.source.setDataSet((DataSet2)null);
                if(state != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }


    /**
     * index must be 0 or 1, because any other value makes panes.get throw, which is logged before
     * anything changes. A null title becomes empty so stringWidth and drawString in paintComponent
     * never receive null.
     */
    public void setPane(int index, String title, DataSet2 dataSet) {
        try {
            if(title == null) {
                title = "";
            }

            ComparePane pane = this.panes.get(index);
            pane.title = title;

            try {
                pane.source.setDataSet(dataSet);
                pane.view.reset();
                pane.view.layout();
                // Ranges are copied only from a valid x-axis, so a layout that yields no valid
                // axis keeps the previous transform ranges.
                if(pane.view.getXAxis().isValid()) {
                    this.drawer.setXRange(pane.view.getXAxis().getMin(), pane.view.getXAxis().getMax());
                    this.drawer.setYRange(pane.view.getYAxis().getMin(), pane.view.getYAxis().getMax());
                }
            } catch (Exception e) {
                throw e;
            }


            // The transform is resized and recomputed after the ranges change, so the next paint
            // uses both.
            this.drawer.setSize(this.getSize().width, this.getSize().height);
            this.drawer.update();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }


    public void paintComponent(Graphics graphics) {
        try {
            this.drawer.update();
            Graphics2D g2 = (Graphics2D)graphics;
            g2.setFont(Fonts.label);
            FontMetrics metrics = g2.getFontMetrics();
            metrics.getHeight();
            if(this.mode == DisplayMode.Toggle) {
                ComparePane pane = this.panes.get(this.selectedIndex);
                g2.drawImage(pane.view.getImage(), 0, 0, null);
                // Centres the title. With a transform width of 400 and a title 80 pixels wide,
                // textX = 200 - 40 = 160, drawn at baseline 20.
                int textX = this.drawer.getWidth() / 2 - metrics.stringWidth(pane.title) / 2;
                g2.setColor(Color.BLACK);
                g2.drawString(pane.title, textX, 20);
            } else {
                int height = this.getSize().height;
                int width = this.getSize().width;
                int divider = Math.max(this.dividerX, 0);
                divider = Math.min(this.dividerX, width - 1);
                BufferedImage leftImage = this.panes.get(0).view.getImage();
                BufferedImage rightImage = this.panes.get(1).view.getImage();

                try {
                    if(divider > 1) {
                        // Source and destination rectangles match, so pixels are copied unscaled.
                        // With width 500 and divider 200, pane 0 supplies the area left of x 200
                        // and pane 1 the area from x 200 to the right edge.
                        g2.drawImage(leftImage, 0, 0, divider - 1, height - 1, 0, 0, divider - 1, height - 1, null);
                    }
                } catch (Exception e) {
                    throw e;
                }


                try {
                    if(divider < width - 1) {
                        g2.drawImage(rightImage, divider, 0, width - 1, height - 1, divider, 0, width - 1, height - 1, null);
                    }
                } catch (Exception e) {
                    throw e;
                }

                g2.setColor(Color.yellow);
                g2.drawLine(divider, 0, divider, height);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public void componentHidden(ComponentEvent event) {}

    public void componentMoved(ComponentEvent event) {}

    /**
     * Keeps the shared transform matched to the panel size, so both pane images and the title
     * centring use the current width and height.
     */
    public void componentResized(ComponentEvent event) {
        try {
            this.drawer.setSize(this.getSize().width, this.getSize().height);
            this.drawer.update();
            this.repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public void componentShown(ComponentEvent event) {}

}
