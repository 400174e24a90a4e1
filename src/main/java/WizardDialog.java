/*
 * Runs a list of WizardPage steps in a modal dialog whose body is a CardLayout with one card per
 * page, each card named by its index. showDialog enters page 0 and blocks. The buttons route
 * through actionPerformed, which resets or applies the shown step and moves between pages through
 * enter. enter always ends in updateButtons. Steps that expose a notifier call back into onEvent,
 * which only recomputes the button states. The index in current ties together the shown card, the
 * header labels and the button rules.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal wizard that steps through its pages. A page is entered with refresh(); Next and Finish check
 * isInputValid() and apply() the page; Back and Cancel reset() it. A page with a notifier enables the
 * buttons as its input turns valid or not.
 */
public class WizardDialog extends JDialog implements ActionListener, Listener2
{
    /**
     * Set to true only by Finish after a valid apply; Cancel and closing the window leave it
     * false.
     */
    public boolean finished = false;

    /**
     * The caller's list itself is kept, not copied. Card names are positions in it, so reordering
     * it after construction would pair cards with the wrong pages.
     */
    protected ArrayList<WizardPage> pages;
    /**
     * Index of the shown page, used both as a list position and as the card name.
     */
    protected int current = 0;
    protected CardLayout cards = new CardLayout();
    protected JPanel body = new JPanel(cards);
    protected JLabel titleLabel = new JLabel(" ");
    protected JLabel descriptionLabel = new JLabel(" ");
    protected JButton backButton = new JButton("< Back");
    protected JButton nextButton = new JButton("Next >");
    protected JButton finishButton = new JButton("Finish");
    protected JButton cancelButton = new JButton("Cancel");

    public WizardDialog(ArrayList<WizardPage> pages, String title, int width, int height)
    {
        // A null owner and true make the dialog unowned and modal, so setVisible(true) in
        // showDialog blocks the caller.
        super((Frame)null, title, true);
        this.pages = pages;
        try
        {
            JPanel header = new JPanel(new BorderLayout());
            header.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
            titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
            header.add(titleLabel, BorderLayout.NORTH);
            header.add(descriptionLabel, BorderLayout.CENTER);

            for (int i = 0; i < pages.size(); i++)
            {
                // Every step is cast to JComponent, so each step must also be a Swing component.
                // Its card name is its index as text, which is what enter shows.
                body.add((JComponent)pages.get(i).step, Integer.toString(i));
                // Only steps with a notifier can switch the buttons while their input changes;
                // updateButtons treats the others as valid.
                if (pages.get(i).step.getNotifier() != null)
                    pages.get(i).step.getNotifier().addListener(this);
            }

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            for (JButton button : new JButton[] { backButton, nextButton, finishButton, cancelButton })
            {
                button.addActionListener(this);
                buttons.add(button);
            }

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(header, BorderLayout.NORTH);
            getContentPane().add(body, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            // Closing the window hides it like Cancel but without calling reset(), and finished
            // stays false.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            setSize(width, height);
            setLocationRelativeTo(null);
        }
        catch (Exception e)
        {
            // A failure while building is logged and the dialog is left partly assembled.
            ErrorLogger.log(e);
        }
    }

    /** Shows the first page and blocks until Finish, Cancel or close; finished tells which. */
    public void showDialog()
    {
        // Cleared so that a reused dialog does not report an earlier Finish.
        finished = false;
        enter(0);
        setVisible(true);
    }

    protected void enter(int index)
    {
        current = index;
        WizardPage page = pages.get(current);
        titleLabel.setText(page.title);
        descriptionLabel.setText(page.description);
        cards.show(body, Integer.toString(current));
        // refresh runs before updateButtons so that the button states reflect the refreshed input.
        page.step.refresh();
        updateButtons();
    }

    protected void updateButtons()
    {
        Refreshable step = pages.get(current).step;
        // A step without a notifier counts as valid here because no event would ever re-enable its
        // buttons; actionPerformed still asks isInputValid before applying.
        boolean valid = step.getNotifier() == null || step.isInputValid();
        // With three pages and index 2, last is true: Back is on, Next is off, and Finish is on
        // only when the input is valid. A single page gets only Finish.
        boolean last = current == pages.size() - 1;
        backButton.setEnabled(current > 0);
        nextButton.setEnabled(!last && valid);
        finishButton.setEnabled(last && valid);
    }

    @Override
    public void onEvent(Object source, Object data)
    {
        try
        {
            // Source and data are ignored; any notification re-evaluates the current page only.
            updateButtons();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            Refreshable step = pages.get(current).step;
            if (event.getSource() == backButton)
            {
                // Back discards the input of the page being left, not of the previous page; enter
                // then refreshes the previous page.
                step.reset();
                enter(current - 1);
            }
            else if (event.getSource() == cancelButton)
            {
                step.reset();
                // finished stays false, so the caller of showDialog sees a cancel.
                setVisible(false);
            }
            else if (step.isInputValid())
            {
                // Only Next or Finish reach this line. Invalid input leaves both the page and the
                // dialog unchanged, and apply runs before any move.
                step.apply();
                // current + 1 is not bounds-checked here; updateButtons enables Next only when the
                // page is not the last.
                if (event.getSource() == nextButton)
                    enter(current + 1);
                else
                {
                    finished = true;
                    setVisible(false);
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
