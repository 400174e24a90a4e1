/*
 * Gives shared solid strokes of widths 1, 2 and 3, and builds a LineStyle from a colour with the
 * thinnest one.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class Strokes {

    public static final Stroke DEFAULT = new BasicStroke(1.0f);
    public static final Stroke MEDIUM = new BasicStroke(2.0f);
    public static final Stroke THICK = new BasicStroke(3.0f);

    /** A plain line style in one colour. */
    public static LineStyle forColor(Color color) {
        LineStyle style = new LineStyle();
        style.color = color;
        // Every style from forColor shares this one DEFAULT stroke instance.
        style.stroke = DEFAULT;
        return style;
    }
}
