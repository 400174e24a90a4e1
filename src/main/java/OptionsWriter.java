/**
 * Takes the plot options an image export uses.
 */
public interface OptionsWriter {

    /**
     * Called with the ChartOptions to use for plotting; nothing is returned.
     */
    void setOptions(ChartOptions options);
}
