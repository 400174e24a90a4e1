/*
 * Lays out its children itself (null layout) in bind order at full width, each one's height its
 * weight's share of what is left after the gaps.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A chart of components stacked top to bottom, each given the share of the height that its weight
 * has of all the weights, a gap between each two.
 */
public class Chart2 extends JPanel {

    public static final int GAP = 4;

    public ArrayList<ComponentBinding> bindings = new ArrayList<ComponentBinding>();

    public Chart2() {
        super(null);
    }

    public void bind(JComponent component, double weight) {
        bindings.add(new ComponentBinding(this, component, weight));
        add(component);
    }

    @Override
    public void doLayout() {
        double total = 0;
        for (ComponentBinding b : bindings)
            total += b.weight;
        // A height of 200 with weights 1, 1 and 2 loses 8 to gaps, leaving 192, so the heights are
        // 48, 48 and 96 at y 0, 52 and 104; truncation can leave a few pixels free at the bottom.
        int height = getHeight() - GAP * (bindings.size() - 1);
        int y = 0;
        for (ComponentBinding b : bindings) {
            b.startIndex = y;
            b.count = (int) (height * b.weight / total);
            b.gap = GAP;
            b.component.setBounds(0, b.startIndex, getWidth(), b.count);
            y += b.count + b.gap;
        }
    }
}
