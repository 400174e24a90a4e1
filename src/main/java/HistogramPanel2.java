/*
 * Draws a histogram as blue bars over a light gray background, with a numeric tick axis under the
 * bars. When showChart is false the whole panel is painted white. The bar area is inset 100 px on
 * the left, 30 on the right, 20 at the top and 50 at the bottom. Both loops check an abort flag
 * that is read once at the start of each paint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel2 extends JPanel {

  protected Histogram data;
  public boolean showChart=true;
  final ChartOwner owner;
 
  public HistogramPanel2(ChartOwner owner, Histogram data) {
    super();
    this.owner=owner;
    this.data=new Histogram(owner);
    showChart=true;
    this.data=data;
  }
           
  protected void paintBlank(Graphics g) {
    try {
      Dimension size=getSize();      
      Graphics2D g2=(Graphics2D)g;

      g2.setColor(Color.WHITE);
      g2.fillRect(0,0,size.width,size.height);
      return;
    } catch (Exception ex) { ErrorLogger.log(ex); }    
  }
  
  @Override
  public void paintComponent(Graphics g) {    
    // The flag is sampled once, so an abort requested during this paint is only seen on the next
    // repaint.
    boolean ab=LayerTabs.abortRequested;
    try {      
      Dimension size=getSize();      
      Graphics2D g2=(Graphics2D)g;
      
      if (!showChart) {
        paintBlank(g);
        return;
      }

      g2.setColor(Color.LIGHT_GRAY);
      g2.fillRect(0,0,size.width,size.height);
      
      // No bins with counts leaves just the gray fill. This also keeps y_scale from dividing by
      // zero.
      if (data.maxBinCount<=0) return;
            
      int x0=100;
      int x1=size.width-30;
      int x_width=x1-x0;
      if (x_width<20) return;

      int y0=20;
      int y1=size.height-50;
      int y_height=y1-y0;
      if (y_height<20) return;

      // Example: a 530 px wide panel gives x_width 400. With 100 bins each bin is 4 px wide. Bar i
      // starts at 100+4i and is drawn 5 px wide, so neighbouring bars touch.
      double x_scale=(double)x_width/(double)data.bins.length;
      double y_scale=(double)y_height/(double)data.maxBinCount;

      
      g2.setColor(Color.BLUE);

      for (int i=0;i<data.bins.length;i++) {
        if (data.bins[i]>0) {
          int x=x0+(int)((double)i*x_scale);
          int h=(int)((double)data.bins[i]*y_scale);          
          g2.fillRect(x,y1-h,1+(int)x_scale,h);          
        }
        if (ab) break;
      }
      
      double valueRange=(data.maxValue-data.minValue);      
      // A value range this small would make x_scale2 huge or infinite, so the axis is skipped and
      // only the bars remain.
      if (valueRange<0.0001d) return;
      
      double x_scale2=(double)(x_width-1)/valueRange;
      // x_base makes x*x_scale2+x_base equal (x-minValue)*x_scale2, so minValue maps to x0 and
      // maxValue to one pixel before x1.
      double x_base=0.0d-x_scale2*data.minValue;

            
      double step=TickSpacing.niceStep(valueRange,10);
      // The cast truncates toward zero. For minValue 3.7 and step 1.0, the first tick is at 3.0.
      double x=step*(double)(int)(data.minValue/step);

      g2.setFont(Fonts.label);
      
      
      int fontHeight=g2.getFontMetrics().getHeight();
                     
      int ti0=y1;
      int ti1=ti0+6;
      
      
      g2.setColor(Color.BLACK);
      g2.drawLine(x0,y1,x1,y1);                  
      int lastX1=-99999;
      
      do {   
        if (!(x<data.maxValue)) break;
        String s=NameValidator.formatValue(x,valueRange);
                
        int xi=x0+(int)(x*x_scale2+x_base);
        g2.drawLine(xi,ti0,xi,ti1);          

        int sw=g2.getFontMetrics().stringWidth(s);
        int sx=xi-sw/2;
        // Every tick mark is drawn, but a label is drawn only if its left edge is more than 12 px
        // past the right edge of the last label drawn. Starting lastX1 at -99999 lets the first
        // label through.
        if (sx>lastX1+12) {
          lastX1=xi+sw/2;
          g2.drawString(s,sx,ti1+fontHeight);
        }

        x+=step;
        if (ab) break;
      } while(true); 
    } catch (Exception ex) { ErrorLogger.log(ex); }    
  }


}
