/** The state the steps of the configuration wizard fill in. */
public class WizardSettings {

    /**
     * Starts as RunMode.Normal until a step sets another mode.
     */
    public RunMode runMode = RunMode.Normal;
    public String configPath = "";
}
