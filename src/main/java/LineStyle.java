import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Colour and stroke of plotted lines.
 */
public class LineStyle {

    public Color color = Color.BLACK;
    public Stroke stroke = new BasicStroke(1);
}
