import java.awt.BasicStroke;
import java.awt.Stroke;

public class Strokes {

    public static final Stroke DEFAULT = new BasicStroke(1.0f);
    public static final Stroke MEDIUM = new BasicStroke(2.0f);
    public static final Stroke THICK = new BasicStroke(3.0f);
}
