/*
 * Sets a font on an AWT component, built from the component's current font enlarged by a point
 * offset, and can walk a container tree giving every descendant that same Font object. The offset
 * comes from the AppContext font scale unless the caller passes override = true. A nonzero static
 * stopFlag at entry ends each level of the walk after its first child.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

public class ComponentFonts {

    public static int stopFlag = 0;

    public static void applyFontScale(Component component, int scale,
                                      boolean override) {
        try {
            // Both applyFontScale overloads pass recurse = false, so only the given component
            // changes.
            applyFont(component, scale, null, false, override);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void applyFontScale(Component component, int scale) {
        try {
            // This overload reaches the five-argument form with override = false, so the scale
            // argument is replaced by the application font scale.
            applyFont(component, scale, null, false);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void applyFont(Component component, int scale, Font font,
                                 boolean recurse, boolean override) {
        try {
            int stopFlagLocal = ComponentFonts.stopFlag;
            if (!override)
                scale = AppContext.getInstance().fontScale;
            if (component == null)
                return;
            if (font == null) {
                Font defaultFont = component.getFont();
                // Example: a 12-point font with scale 2 becomes a 14-point font with the same name
                // and style.
                font = new Font(defaultFont.getName(), defaultFont.getStyle(),
                        defaultFont.getSize() + scale);
            }
            component.setFont(font);
            if (!recurse ||  !(component instanceof Container))
                return;
            Component[] components = ((Container)component).getComponents();
            if (components == null)
                return;
            for (Component c: components) {
                // Children receive the parent's built font rather than one derived from their own
                // size, so the whole subtree ends up at one size.
                applyFont(c, scale, font, true);
                if (stopFlagLocal != 0)
                    return;
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void applyFont(Component component, int scale, Font font,
                                 boolean recurse) {
        try {
            applyFont(component, scale, font, recurse, false);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
