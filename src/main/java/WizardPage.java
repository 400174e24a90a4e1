/** One page of a wizard: a step panel with its title and description. */
public class WizardPage
{
    /**
     * Must also be a JComponent, because WizardDialog adds it to its card layout.
     */
    public Refreshable step;
    /**
     * Shown in bold in the dialog header when the page is entered, with the description below it.
     */
    public String title;
    public String description;

    public WizardPage(Refreshable step, String title, String description)
    {
        this.step = step;
        this.title = title;
        this.description = description;
    }
}
