/*
 * Ties a Swing component to its Chart2 owner with a layout weight; startIndex, count and gap start
 * at zero.
 */
import javax.swing.JComponent;

public class ComponentBinding
{
    final Chart2 owner;
    public JComponent component;
    public double weight;
    public int startIndex;
    public int count;
    public int gap;
    
    public ComponentBinding(Chart2 owner, JComponent component, double weight)
    {
        super();
        this.owner = owner;
        this.component = null;
        this.weight = 100.0;
        // Floors the weight at 2.0, so a request of 0.5 becomes 2.0.
        this.weight = Math.max(weight, 2.0);
        this.component = component;
    }
}
