/**
 * Callback receiving a selectable node, its index, and whether it is now selected.
 */
public interface NodeSelectionListener
{
    void onSelect(SelectableItem node,int index, boolean selected);
}
