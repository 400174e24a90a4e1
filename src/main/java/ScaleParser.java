/**
 * Parses a scale string into a factor, splitting ratios on the first colon; null or unparsable
 * text gives 1.
 */
public class ScaleParser {

    /** Reads a map scale written as a factor ("0.5") or a ratio ("1:50000"); blank or unreadable text gives 1. */
    public static double parse(String text) {
        try {
            String t = text.trim();
            int colon = t.indexOf(':');
            if (colon >= 0)
                return Double.parseDouble(t.substring(0, colon).trim()) / Double.parseDouble(t.substring(colon + 1).trim());
            return Double.parseDouble(t);
        } catch (Exception e) {
            return 1.0;
        }
    }
}
