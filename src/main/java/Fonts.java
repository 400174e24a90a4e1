/*
 * Holds one shared font for drawing chart text.
 */
import java.awt.Font;

public class Fonts {

    /** The small font of labels and axis text drawn on charts. */
    public static Font label = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
}
