/*
 * Collects lines under a title and shows them in one modal information box, each line as its own
 * array element; as a Listener2 it adds each event's data as a line.
 */
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * A message of a title and lines, shown in a message box. As a Listener2 it
 * adds a line for each change it hears.
 */
public class NotifyBuilder implements Listener2 {

    protected String title;
    protected ArrayList<String> lines = new ArrayList<String>();

    public NotifyBuilder(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    public void show() {
        // Lines stay after showing, so a later show repeats them.
        JOptionPane.showMessageDialog(null, lines.toArray(), title, JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void onEvent(Object source, Object data) {
        if (data != null) addLine(data.toString());
    }
}
