/*
 * Each addCard puts a new button at the next column of the bar and the component into a card named
 * after the ButtonKind; clicking the button shows that card. The card layout shows the first card
 * added until a button is pressed.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** Cards under a bar of buttons, one button a card (its ToolbarButton), the pressed one's card shown. */
public class Toolbar extends JPanel {

    protected final JPanel bar = new JPanel(new GridBagLayout());
    protected final CardLayout cardLayout = new CardLayout();
    protected final JPanel cards = new JPanel(cardLayout);
    protected final ArrayList<ToolbarButton> buttons = new ArrayList<ToolbarButton>();

    public Toolbar() {
        super(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(cards, BorderLayout.CENTER);
    }

    public void addCard(ButtonKind kind, JComponent component, String title) {
        ToolbarButton button = new ToolbarButton(this);
        button.text = title;
        button.component = component;
        button.action = kind;
        // The column is the count before adding, so cards go 0, 1, 2 from left to right.
        button.gridColumn = buttons.size();
        buttons.add(button);
        cards.add(component, kind.name());
        JButton control = new JButton(title);
        control.setToolTipText(kind.name());
        control.addActionListener(e -> show(kind));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = button.gridColumn;
        c.gridy = button.gridRow;
        bar.add(control, c);
    }

    public void show(ButtonKind kind) {
        // For a kind with no card, CardLayout shows nothing new and keeps the current card.
        cardLayout.show(cards, kind.name());
    }
}
