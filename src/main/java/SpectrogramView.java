/*
 * Shows a signal's time-frequency analysis in a Swing panel. setSource stores a data set, and
 * recompute sends the samples of its channel 0 and the user parameters to a SpectrumAnalyzer, then
 * asks for a repaint. paintComponent lays out fixed margins and draws the lower area: a time axis,
 * the raw signal trace and a color-coded power grid. Above the grid it draws a legend strip over
 * the frequency range and, while the mouse is over the lower area, the spectrum of the time row
 * under the cursor. Painting and cursor handling share the geometry fields, so mouseMoved acts
 * only after a paint has completed.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Shows the spectrogram of a signal, the signal itself beside it, and the
 *  spectrum of the row under the cursor.
 */
public class SpectrogramView extends JPanel
  implements MouseMotionListener, MouseListener
{
  // These renderers draw the left and top margin images
  protected LineRenderer lineRenderer = new LineRenderer();
  protected ColorScaleRenderer colorScaleRenderer = new ColorScaleRenderer();

  // These images hold the side plot, the color grid,
  //  and the plot of the selected row, respectively. The last
  //  two share the same horizontal placement.
  protected BufferedImage sideImage = null;
  protected BufferedImage bandImage = null;
  protected BufferedImage spectrogramImage = null;

  protected SpectrumAnalyzer analyzer = new SpectrumAnalyzer();
  protected DataSet2 source;
  /**
   * Reused sample buffer; recompute replaces it only when the channel length differs from its
   * current length.
   */
  protected float[] samples = new float[2];

  // User-adjustable parameters
  public float timeWindow = 120; // Time window
  /**
   * timeWindow, freqWindow and smoothing reach the analyzer only through recompute, so a change
   * shows after the next recompute call.
   */
  public float freqWindow = 16;
  public boolean smoothing = true;

  // True if the view is up to date with the last update of the
  //  underlying data.
  protected boolean ready = false;

  /**
   * Maps a power value to a color; paintComponent resets its range on every paint to match the
   * analyzer's maximum power.
   */
  protected Axis colorMap;

  // True if the last paint completed.
  protected boolean painted = false;

  // Geometric parameters. These mediate between user view parameters
  //  and graphics parameters, as well as breaking out some parameters
  //  that are common to several rendering methods.
  protected int padding;
  protected int spectrogramLeft;
  protected int spectrogramWidth;
  protected int lowerTop;
  protected int lowerHeight;
  protected int spectrogramHeight;
  protected int spectrogramTop;
  protected int sideWidth;
  protected int sideLeft;
  protected int legendHeight;
  /**
   * Time range of the rows, extended by half a sample interval past each end so that each row is
   * centred on its sample time.
   */
  protected double minValue;
  protected double maxValue;

  protected double yScale;
  protected double yOffset;

  /**
   * Frequency range of the columns, extended by half a frequency step the same way; xScale and
   * xOffset map frequency to pixels.
   */
  protected double minX;
  protected double maxX;
  protected double xScale;
  protected double xOffset;

  // Support user interaction
  protected boolean armed = false;

  // True if cursorX, cursorY are correct
  protected boolean hasCursor = false;
  // In buffer-relative coordinates
  protected int cursorX;
  protected int cursorY;

  /**
   * Static, so one flag is shared by every view; each paint reads it once at the start, and the
   * drawing loops stop early when it is set.
   */
  public static boolean interruptFlag = false;

  public SpectrumAnalyzer getAnalyzer()
  {
    return analyzer;
  }

  // Initialization
  public SpectrogramView()
  {
    try {
      colorScaleRenderer.setTitle("");

      int n = 100;
      colorMap = new Axis(n);
      // One third of the map size, 33 when the size is 100, so the anchors fall at 0, 33, 66 and
      // 99 and interpolation fills the three bands between them.
      int n3 = colorMap.size() / 3;

      // Set color scale
      colorMap.setColor(0, Color.black);
      colorMap.setColor(n3, Color.green);
      colorMap.setColor(2 * n3, Color.yellow);
      colorMap.setColor(n - 1, Color.red);

      // Simple color function
      colorMap.interpolate(0, n3);
      colorMap.interpolate(n3, (2 * n3));
      colorMap.interpolate(2 * n3, n - 1);

      addMouseMotionListener(this);
      addMouseListener(this);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Recomputes the spectrogram from the current source and repaints.
   */
  public void recompute()
  {
    try {
      try {
        // Cleared first, so that an early return or a failure leaves the view marked out of date.
        ready = false;

        if (source == null) return;

        if (source.size() < 1) return;

        SampleBuffer2 xBuffer = source.getChannel(0).getSamples();

        // Fewer than 10 samples returns without recomputing or repainting, so the previous
        // analysis stays on screen.
        if (xBuffer.getLength() < 10) return;

        if (samples.length != xBuffer.getLength()) {
          samples = new float[xBuffer.getLength()];
        }

        xBuffer.read(samples);

        // The analyzer needs its signal and configuration set before compute runs.
        analyzer.setSignal(samples, xBuffer.getSampleInterval(), xBuffer.getStart());
        analyzer.configure(timeWindow, freqWindow, smoothing);
        analyzer.compute();

        ready = true;
      } catch (Exception f) {
        throw f;
      }

      // Reached only after a successful compute; an exception skips the repaint and is logged.
      repaint();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  // Change the signal to view.
  public void setSource(DataSet2 source)
  {
    try {
      this.source = source;
      recompute();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void paintComponent(Graphics g)
  {
    // Local copy of the static flag, which this method's loops test instead of the field.
    boolean interruptFlag = SpectrogramView.interruptFlag;

    try {
      // Reset so that mouseMoved ignores events until this paint reaches its end; every early
      // return leaves it false.
      painted = false;

      if (!analyzer.isReady()) return;

      Dimension v = getSize();
      Graphics2D g2 = (Graphics2D) g;

      // Allocate buffers and boxes.
      try {
        // Fixed layout: left axis 0-60, signal trace 60-140, grid from 140 to the right edge;
        // legend in the top 50 pixels, selected-row plot below it to 150, grid from 150 to the
        // bottom.
        sideLeft = 60;
        legendHeight = 50;
        sideWidth = 80;
        spectrogramHeight = 100;
        spectrogramTop = legendHeight;
        spectrogramLeft = sideLeft + sideWidth;
        spectrogramWidth = v.width - spectrogramLeft;
        lowerTop = spectrogramHeight + legendHeight;
        lowerHeight = v.height - lowerTop;

        // A panel too small for a 20-pixel grid draws nothing and stays unpainted.
        if (lowerHeight < 20) return;
        if (spectrogramWidth < 20) return;
      } catch (Exception f) {
        throw f;
      }

      float[][] values = analyzer.getSpectrogram();

      float sampleRate
          = 1.0F / (0.002F * analyzer.getSampleInterval());
      double freqStep = analyzer.getFrequencyStep();
      // Column count, rounded. For example, a sample interval of 1 gives sampleRate 1/0.002 = 500,
      // and a freqStep of 10 gives maxFreq 50.
      int maxFreq = (int) (0.5 + sampleRate / freqStep);
      minX = 0.0 - 0.5 * freqStep;
      maxX = minX + freqStep * maxFreq;
      // With minX -5, maxX 495 and a 500-pixel width, xScale is 1 and xOffset is 5, so bin 0 is
      // centred at pixel 5.
      xScale = spectrogramWidth / (maxX - minX);
      xOffset = 0.0 - minX * xScale;

      double timeStep = analyzer.getSampleInterval();

      // Compute axes.
      try {
        minValue = 0.0 - 0.5 * timeStep;
        maxValue = minValue + timeStep * analyzer.getSamples().length;

        // For 200 samples at interval 1 over 400 pixels, minValue is -0.5, maxValue 199.5, yScale
        // 2 and yOffset 1.
        yScale = lowerHeight / (maxValue - minValue);
        yOffset = 0.0 - minValue * yScale;

        if (spectrogramImage == null) {
          spectrogramImage = new BufferedImage(spectrogramWidth,
              spectrogramHeight,
              BufferedImage.TYPE_INT_ARGB
          );
        }
      } catch (Exception f) {
        throw f;
      }

      try {
        // Images are created lazily and rebuilt whenever the panel size changes their required
        // size.
        if (spectrogramImage.getWidth() != spectrogramWidth
            || spectrogramImage.getHeight() != spectrogramHeight) {
          spectrogramImage = new BufferedImage(spectrogramWidth,
              spectrogramHeight,
              BufferedImage.TYPE_INT_ARGB
          );
        }
      } catch (Exception f) {
        throw f;
      }

      Graphics2D g3 = spectrogramImage.createGraphics();
      g3.setColor(Color.LIGHT_GRAY);
      g3.fillRect(0, 0, spectrogramWidth, spectrogramHeight);

      // Plot the spectrum of the row under the cursor
      if (hasCursor) {
        // Turns the cursor's pixel row back into a row index, rounded and clamped to the
        // spectrogram rows. With yScale 2, yOffset 1 and timeStep 1, cursorY 41 selects row 20.
        int selectedIndex = Math.max(0,
            (int) (0.5 + (cursorY - yOffset) / yScale / timeStep));
        selectedIndex = Math.min(values.length - 1, selectedIndex);

        // This local shadows the field and scales power so that the analyzer's maximum reaches the
        // full 100-pixel height.
        double yScale = spectrogramHeight / (double) analyzer
            .getMaxPower();
        g3.setColor(Color.DARK_GRAY);

        for (int i = 1; i < maxFreq; ++i) {
          g3.drawLine((int) ((i - 1) * freqStep * xScale + xOffset),
              spectrogramHeight
              - (int) (values[selectedIndex][i - 1] * yScale),
              (int) (i * freqStep * xScale + xOffset),
              spectrogramHeight
              - (int) (values[selectedIndex][i] * yScale)
          );
          if (interruptFlag) break;
        }

        g3.setColor(Color.RED);

        // Marks each frequency bin with a 5-pixel dot centred on its value.
        for (int i = 0; i < maxFreq; ++i) {
          g3.fillOval(
              (int) (i * freqStep * xScale + xOffset) - 2,
              spectrogramHeight
              - (int) (values[selectedIndex][i] * yScale)
              - 2,
              5,
              5
          );
          if (interruptFlag) break;
        }
      }

      g2.drawImage(spectrogramImage, spectrogramLeft, spectrogramTop, null);
      // The legend strip is drawn over the top margin and spans the same frequency range as the
      // grid and the row plot.
      g2.drawImage(colorScaleRenderer.render(spectrogramWidth,
          legendHeight,
          minX,
          maxX
              ),
          spectrogramLeft,
          0,
          null
      );

      // Draw the left margin image.
      try {
        // Time axis for the left margin, covering the same range that the grid rows use.
        BufferedImage boring = lineRenderer.render(sideLeft,
            lowerHeight,
            minValue,
            maxValue
        );
        g2.drawImage(boring, 0, lowerTop, null);
        if (bandImage == null) {
          bandImage = new BufferedImage(spectrogramWidth,
              lowerHeight,
              BufferedImage.TYPE_INT_ARGB
          );
        }
      } catch (Exception f) {
        throw f;
      }

      try {
        if (bandImage.getWidth() != spectrogramWidth
            || bandImage.getHeight() != lowerHeight) {
          bandImage = new BufferedImage(spectrogramWidth,
              lowerHeight,
              BufferedImage.TYPE_INT_ARGB
          );
        }
      } catch (Exception f) {
        throw f;
      }

      // Upper bound of the color scale, kept above zero
      float srcMax = Math.max(1e-05F, analyzer.getMaxPower());

      // The floor of 1e-05 and the extra 1e-06 keep the range non-empty even when every power
      // value is zero.
      colorMap.setRange(0.0, srcMax + 1e-06F);

      double timeResolution = lowerHeight / (double) analyzer.getSamples().length;
      // Cell height rounded up by one pixel so that neighbouring rows overlap and leave no gaps.
      // For example, 400 pixels over 300 samples gives 1.33 and a step of 2.
      int pixelTimeStep = 1 + (int) timeResolution;

      double freqResolution = spectrogramWidth / (double) maxFreq;
      int pixelFreqStep = 1 + (int) freqResolution;

      Graphics2D g4 = bandImage.createGraphics();

      // Each cell's color comes from its power through colorMap; rows are spaced by the sample
      // count and columns by maxFreq.
      for (int j = 0; j < values.length; ++j) {
        int y = (int) (j * timeResolution);

        for (int k = 0; k < maxFreq; ++k) {
          int x = (int) (k * freqResolution);

          g4.setColor(colorMap.getColor(values[j][k])
          );

          g4.fillRect(x, y, pixelFreqStep, pixelTimeStep);
          if (interruptFlag) break;
        }

        // The inner break exits only the row, so the flag is checked again here to stop the outer
        // loop.
        if (interruptFlag) break;
      }

      try {
        g2.drawImage(bandImage, spectrogramLeft, lowerTop, null);

        if (sideImage == null) {
          sideImage = new BufferedImage(sideWidth,
              lowerHeight,
              BufferedImage.TYPE_INT_ARGB
          );
        }
      } catch (Exception f) {
        throw f;
      }

      try {
        if (sideImage.getWidth() != sideWidth
            || sideImage.getHeight() != lowerHeight) {
          sideImage = new BufferedImage(sideWidth,
              lowerHeight,
              BufferedImage.TYPE_INT_ARGB
          );
        }
      } catch (Exception f) {
        throw f;
      }

      float[] freqData = analyzer.getSamples();

      // Determine the peak signal amplitude.
      float scale = 1e-06F;

      // Finds the peak absolute amplitude, starting from 1e-06 so that an all-zero signal does not
      // divide by zero below.
      for (int i = 0; i < freqData.length; ++i) {
        scale = Math.max(scale, Math.abs(freqData[i]));
        if (interruptFlag) break;
      }

      // The peak then reaches half the strip width from its centre. A peak of 2 in an 80-pixel
      // strip gives scale 20, so a sample of 2 lands at x 80.
      scale = (float) (0.5 * sideWidth / scale);

      Graphics2D g5 = sideImage.createGraphics();
      g5.setColor(Color.white);
      g5.fillRect(0, 0, sideWidth, lowerHeight);
      g5.setColor(Color.black);

      // The trace runs down the strip in time, with each sample's value plotted to the side of the
      // centre line at x 40.
      for (int i = 1; i < freqData.length; ++i) {
        g5.drawLine(sideWidth / 2 + (int) (freqData[i - 1] * scale),
            (int) ((i - 1) * timeResolution),
            sideWidth / 2 + (int) (freqData[i] * scale),
            (int) (i * timeResolution)
        );
        if (interruptFlag) break;
      }

      g2.drawImage(sideImage, sideLeft, lowerTop, null);
      // Set only when every step has run, which allows mouseMoved to trust the geometry fields.
      painted = true;
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * See MouseMotionListener
   */
  @Override
  public void mouseDragged(MouseEvent e)
  {
  }

  /**
   * See MouseMotionListener
   */
  @Override
  public void mouseMoved(MouseEvent e)
  {
    try {
      // Cleared first, so moving outside the grid removes the row plot on the next repaint.
      hasCursor = false;

      if (!painted) return;

      int x = e.getX();
      int y = e.getY();

      try {
        // Only positions over the lower area count; the grid origin at (spectrogramLeft, lowerTop)
        // becomes (0, 0) in cursor coordinates.
        if (x < spectrogramLeft) return;
        if (y < lowerTop) return;

        cursorX = x - spectrogramLeft;
        cursorY = y - lowerTop;

        hasCursor = true;
        // The repaint redraws the row plot for the new cursorY.
        repaint();
      } catch (Exception f) {
        throw f;
      }
    } catch (Exception g) {
      ErrorLogger.log(g);
    }
  }


  /**
   * See MouseListener
   */
  @Override
  public void mouseClicked(MouseEvent e)
  {
  }

  /**
   * See MouseListener
   */
  @Override
  public void mouseEntered(MouseEvent e)
  {
    try {
      // Takes keyboard focus as soon as the pointer enters the panel.
      this.requestFocus();
    } catch (Exception f) {
      ErrorLogger.log(f);
    }
  }

  /**
   * See MouseListener
   */
  @Override
  public void mouseExited(MouseEvent e)
  {
  }

  /**
   * See MouseListener
   */
  @Override
  public void mousePressed(MouseEvent e)
  {
  }

  /**
   * See MouseListener
   */
  @Override
  public void mouseReleased(MouseEvent e)
  {
  }
}
