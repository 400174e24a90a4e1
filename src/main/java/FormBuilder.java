/*
 * Each bind call appends a Binding holding one widget and its default; bind, store and clear walk
 * the list in order and act on whichever widget is set. bindButton must come after the bindIndex
 * with the same key, since it attaches to the latest such binding. store writes nothing until bind
 * has given it a node.
 */
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Binds form widgets to keys of a FormModel node: bind loads the widgets from a node,
 * store writes them back to it, clear sets them to their defaults. A radio group is
 * kept as the index of its selected button, a key/value selector as its key and value.
 */
public class FormBuilder {

    /**
     * One record per key. Exactly one of field, box, buttons or selector is set. text serves as
     * the default text or the selector's default key, and value as the selector's default value.
     */
    protected static class Binding {
        String key;
        JTextField field;
        String text;
        JCheckBox box;
        boolean selected;
        ArrayList<JRadioButton> buttons;
        int index;
        HeaderKeySelector selector;
        String value;
    }

    protected ArrayList<Binding> bindings = new ArrayList<Binding>();
    protected FormModel node;

    public void bindTextField(String key, JTextField field, String defaultText) {
        Binding b = new Binding();
        b.key = key;
        b.field = field;
        b.text = defaultText;
        bindings.add(b);
    }

    public void bindCheckBox(String key, JCheckBox box, boolean defaultSelected) {
        Binding b = new Binding();
        b.key = key;
        b.box = box;
        b.selected = defaultSelected;
        bindings.add(b);
    }

    public void bindIndex(String key, int defaultIndex) {
        Binding b = new Binding();
        b.key = key;
        b.buttons = new ArrayList<JRadioButton>();
        b.index = defaultIndex;
        bindings.add(b);
    }

    public void bindButton(String key, JRadioButton button) {
        // Searching from the end lets the latest bindIndex with a reused key receive the button;
        // with no such binding the button is not added.
        for (int i = bindings.size() - 1; i >= 0; i--) {
            Binding b = bindings.get(i);
            if (b.buttons != null && b.key.equals(key)) {
                b.buttons.add(button);
                return;
            }
        }
    }

    /** A key/value selector; its value is kept in the child node of the key. */
    public void bindGroup(String key, HeaderKeySelector selector, String defaultKey, String defaultValue) {
        Binding b = new Binding();
        b.key = key;
        b.selector = selector;
        b.text = defaultKey;
        b.value = defaultValue;
        bindings.add(b);
    }

    public void bind(FormModel node) {
        try {
            this.node = node;
            for (Binding b : bindings) {
                if (b.field != null) b.field.setText(node.getString(b.key, b.text));
                if (b.box != null) b.box.setSelected(node.getBoolean(b.key, b.selected));
                // A stored index outside the group leaves every button as it was.
                if (b.buttons != null) select(b, node.getInt(b.key, b.index));
                if (b.selector != null) {
                    // The value lives under key inside the child node named key, so key "x" at
                    // prefix "" reads the property "x.x".
                    b.selector.select(node.getString(b.key, b.text), node.getNode(b.key).getString(b.key, b.value));
                }
            }
        } catch (Exception e) {
            // The first failure skips the remaining bindings and is only logged.
            ErrorLogger.log(e);
        }
    }

    public void store() {
        try {
            if (node == null) return;
            for (Binding b : bindings) {
                if (b.field != null) node.putString(b.key, b.field.getText());
                if (b.box != null) node.putBoolean(b.key, b.box.isSelected());
                if (b.buttons != null) {
                    for (int i = 0; i < b.buttons.size(); i++) {
                        // Writing the index only for a selected button means a group with none
                        // selected keeps its old stored index.
                        if (b.buttons.get(i).isSelected()) node.putInt(b.key, i);
                    }
                }
                if (b.selector != null) {
                    node.putString(b.key, b.selector.getKey());
                    node.getNode(b.key).putString(b.key, b.selector.getValue());
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void clear() {
        try {
            for (Binding b : bindings) {
                if (b.field != null) b.field.setText(b.text);
                if (b.box != null) b.box.setSelected(b.selected);
                if (b.buttons != null) select(b, b.index);
                if (b.selector != null) b.selector.select(b.text, b.value);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void select(Binding b, int index) {
        // Only selects the button; the others are not deselected here.
        if (index >= 0 && index < b.buttons.size()) b.buttons.get(index).setSelected(true);
    }
}
