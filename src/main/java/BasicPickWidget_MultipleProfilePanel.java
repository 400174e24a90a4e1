/** The pick panel of the profiles: the same panel over the profile pick state (ProfilePanelModels). */
public class BasicPickWidget_MultipleProfilePanel extends BasicPickWidget_MultiplePanel {

    protected ProfilePanelModels models;

    public BasicPickWidget_MultipleProfilePanel() {
        // Passing false skips the base model, so listen runs once, with the result model as input
        // state and the filter and preview views as the two button listeners.
        super(false);
        try {
            models = new ProfilePanelModels(this);
            listen(models.resultModel, models.filterView, models.previewView);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
