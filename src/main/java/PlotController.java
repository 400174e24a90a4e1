/**
 * Builds a size-clamped Transform canvas, a LineDrawer, an Axis created with 30, and a Graph over
 * canvas and axis. refresh lays out the graph, copies its axis ranges into the canvas and
 * repaints.
 */
public class PlotController
{
  public Graph   graph;
  public Transform canvas;
  public LineDrawer  axisModel;
  public Axis    history;
  
  public PlotController(int width, int height)
  {
    canvas = new Transform();
    axisModel = new LineDrawer();
    history = new Axis(30);
    try
    {
      // keep both dimensions within 300..2000
      width = Math.max(300, Math.min(width, 2000));
      // For example, a request of 100 by 5000 becomes 300 by 2000.
      height = Math.max(300, Math.min(height, 2000));
      canvas.setSize(width, height);
      
      graph = new Graph(canvas, history);
    }
    catch (Exception exception)
    {
      // If construction fails, graph stays null, and refresh then fails inside its own try and
      // only logs.
      ErrorLogger.log(exception);
    }
  }
  
  public void refresh()
  {
    try
    {
      graph.autoRange = true;
      graph.layout();
      Axis2 x = graph.getXAxis();
      Axis2 y = graph.getYAxis();
      x.setScale(1.0D);
      y.setScale(2.0D);
      canvas.setMode(Basemap.Inverted);
      canvas.setXRange(x.getMin(), x.getMax());
      canvas.setYRange(y.getMin(), y.getMax());
      canvas.update();
      graph.repaint();
    }
    catch (Exception exception)
    {
      ErrorLogger.log(exception);
    }
  }
}
