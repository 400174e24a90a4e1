/*
 * Static helpers for user-entered text: checks a name's characters, tests for a number, spots
 * Windows reserved device names, makes a name fit for a file, and formats numbers and durations in
 * Locale.ROOT so the decimal point is always '.'. Also splits lines into fields or words.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class NameValidator {

    private static final String[] RESERVED = { ".", "..", "CON", "PRN", "AUX", "NUL",
        "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
        "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9" };

    /** A name starts with a letter or '_' and holds letters, '_', '-', '.', and digits or spaces where allowed. */
    public static boolean isValid(String name, boolean allowDigits, boolean allowSpaces) {
        if (name == null || name.isEmpty())
            return false;
        char first = name.charAt(0);
        // A digit never starts a name: "a1" passes with allowDigits, "1a" never.
        // Character.isLetter also accepts non-ASCII letters.
        if (!Character.isLetter(first) && first != '_')
            return false;
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetter(c) || c == '_' || c == '-' || c == '.')
                continue;
            if (allowDigits && Character.isDigit(c))
                continue;
            if (allowSpaces && c == ' ')
                continue;
            return false;
        }
        return true;
    }

    /** True when the text is a number. */
    public static boolean isValid(String text) {
        try {
            // Also accepts forms such as "1e3", "NaN" and "Infinity"; null text throws inside the
            // try and gives false.
            Double.parseDouble(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isReserved(String name) {
        String base = name.trim();
        // The part before the first dot is compared ignoring case, so "con.txt" is reserved; a
        // leading dot, as in "..", keeps the whole name.
        int dot = base.indexOf('.');
        if (dot > 0)
            base = base.substring(0, dot);
        for (String r : RESERVED) {
            if (r.equalsIgnoreCase(base))
                return true;
        }
        return false;
    }

    /** Trims a name and puts '_' for every character a file name can't hold. */
    public static String sanitize(String name) {
        StringBuilder sb = new StringBuilder();
        // " a b/c " becomes "a_b_c".
        for (char c : name.trim().toCharArray())
            sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
        return sb.toString();
    }

    /** The file name of path without the given extension. */
    public static String makeName(String path, String extension) {
        String name = new File(path).getName();
        if (!extension.isEmpty() && name.endsWith(extension))
            name = name.substring(0, name.length() - extension.length());
        return name;
    }

    public static String format(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f", value + 0.0); // -0.0 as 0
    }

    /** Formats a value with as many decimals as a span of range needs to show three digits. */
    public static String formatValue(double value, double range) {
        int decimals = 2;
        if (range > 0 && !Double.isInfinite(range))
            decimals = Math.min(10, Math.max(0, 2 - (int) Math.floor(Math.log10(range))));
        return format(value, decimals);
    }

    /** Formats a number of seconds as h:mm:ss. */
    public static String format(int seconds) {
        // Hours don't wrap: 3725 gives 1:02:05.
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** Splits a line at each separator, trimming the fields; empty fields stay. */
    public static ArrayList<String> split(String line, char separator) {
        ArrayList<String> parts = new ArrayList<String>();
        if (line == null)
            return parts;
        int start = 0;
        // Running to i == length flushes the last field: "a, ,b," gives four fields, the last
        // two... the second and fourth empty, and "" gives one empty field.
        for (int i = 0; i <= line.length(); i++) {
            if (i == line.length() || line.charAt(i) == separator) {
                parts.add(line.substring(start, i).trim());
                start = i + 1;
            }
        }
        return parts;
    }

    /** Splits a line into its words (runs of non-blank characters). */
    public static ArrayList<String> split(String line) {
        ArrayList<String> parts = new ArrayList<String>();
        if (line == null)
            return parts;
        // Trimming first avoids a leading empty token; a blank line gives an empty list.
        for (String p : line.trim().split("\\s+")) {
            if (!p.isEmpty())
                parts.add(p);
        }
        return parts;
    }
}
