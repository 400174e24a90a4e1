/*
 * Draws a bar chart of integer counts on a log-10 vertical scale, with one bar per entry in
 * data.values, and reports the bar nearest the mouse. paintComponent lays out the bars, records
 * each bar's x centre in barCenters and sets ready only once drawing has finished. mouseMoved uses
 * those centres to pick selectedIndex and then notifies selectionNotifier listeners.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel implements MouseMotionListener
{
    public IntArrayFile data = null;
    /**
     * Cleared when painting starts and set again only after all bars are placed, so mouseMoved
     * never reads centres from a half-finished layout.
     */
    public boolean ready = false;
    /**
     * X pixel centre of each bar; resized in paintComponent whenever its length differs from
     * data.values.
     */
    public int barCenters[] = new int[100];
    public Color barColor;
    public WeakListenerList selectionNotifier = new WeakListenerList();
    public int selectedIndex = 0;
    public HistogramPanel(PickHistogramWidget pickHistogramWidget)
    {
        super();
        owner = pickHistogramWidget;

        addMouseMotionListener(this);
        if (AppContext.flowFlag != 0) FlowControl.counter++;
    }

    public void mouseDragged(MouseEvent event) {  }
    /**
     * Picks the bar whose centre is closest to the cursor x; the strict < means that on a tie the
     * lower index wins.
     */
    public void mouseMoved(MouseEvent event)
    {
        try {
            if (!ready) return;

            selectedIndex = 0;
            int mmin = 100000;
            for (int i=0; i<barCenters.length; i++)
            {
                if ( Math.abs(event.getX()-barCenters[i]) < mmin)
                {
                    mmin = Math.abs(event.getX()-barCenters[i]);
                    selectedIndex = i;
                }

                if (FlowControl.counter != 0) break;
            }

            selectionNotifier.notifyListeners(this, null);
        }
        catch (Exception ee){ ErrorLogger.log(ee); }
    }

    public void paintComponent(Graphics originalGc)
    {
        try{
        ready=false;
        Dimension size = getSize();
        Graphics2D gc = (Graphics2D)originalGc;

        gc.setColor(barColor);
        gc.fillRect(0, 0, size.width, size.height);

        if (data==null)return;

        int xleft = 90;
        int ybot = 40;

        // Width per bar, at least 5 px; e.g. 590 px wide with 10 values gives (590-90)/10 = 50, so
        // bars are 47 px and semi is 23.
        int xsize = Math.max((size.width-xleft)/data.values.length, 5);
        int xbar = xsize-3;
        // An odd bar width lets the bar span from -semi to +semi around its centre; a width of 48
        // becomes 49.
        if (xbar%2==0)xbar++;
        int semi=xbar/2;

        int maxval = data.maxValue();
        int MM = 10;
        // Rounds the largest count up to a power of ten: 350 gives MM = 1000.
        while (maxval >MM)
        {
            MM*=10;
            if (FlowControl.counter != 0) break;
        }

        // y(val) = a*log10(val) + b;
        int Yend = size.height-ybot-7;
        int b = Yend;

        // With height 247, Yend is 200 and MM 1000, so a = -193/3: a count of 1 maps to y = 200
        // and 1000 maps to y = 7.
        double a = (7-Yend)/Math.log10(MM);  // May be negative

        int lineHeight = gc.getFontMetrics().getHeight();

        for (int s=1; s<=MM; s*=10)
        {
            int y = (int)(a*Math.log10(s)+b);
            gc.setColor(Color.LIGHT_GRAY);
            gc.drawLine(xleft, y, size.width, y);
            String label = Integer.toString(s);
            int spacing = gc.getFontMetrics().stringWidth(label);
            gc.setColor(Color.black);
            gc.drawString(label, xleft-spacing-3, y+4);

            if (FlowControl.counter != 0) break;
        }

        gc.setColor(Color.LIGHT_GRAY);
        gc.drawLine(xleft, 0, xleft, size.height-ybot);
        gc.drawLine(xleft, size.height-ybot, size.width, size.height-ybot);

        if (barCenters.length!=data.values.length) barCenters = new int[data.values.length];

        int x = xleft+1+xsize/2;
        int xlabel = -9999;
        for (int i=0; i<data.values.length; i++)
        {
            barCenters[i] = x;

            // Counts below 1 draw no bar, since log10 is not finite at 0, but their slot and label
            // are still laid out.
            if (data.values[i]>=1)
            {
                int y = (int)(a*Math.log10(data.values[i]) + b);

                gc.setColor(Color.BLUE);
                for (int step=-semi; step<=semi; step++)
                {
                    gc.drawLine(x+step, size.height-ybot, x+step, y);
                    if (FlowControl.counter != 0) break;
                }
            }

            String label = Integer.toString(i+1);
            int start = x-gc.getFontMetrics().stringWidth(label)/2;
            int end = start+gc.getFontMetrics().stringWidth(label)+12;
            // A label is drawn only if it starts past the previous label's end plus 12 px, so
            // crowded labels are skipped.
            if (start>xlabel)
            {
                gc.setColor(Color.black);
                gc.drawString(label, x-gc.getFontMetrics().stringWidth(label)/2, size.height-ybot+2+lineHeight);

                xlabel = end;
            }

            x+=xsize;

            if (FlowControl.counter != 0) break;
        }

        gc.setColor(Color.black);
        gc.drawString(title, size.width/2, size.height-3);

        ready=true;

        }
        catch (Exception ee){ ErrorLogger.log(ee); }
    }

    final PickHistogramWidget owner;
    private static final String title = "";
}
