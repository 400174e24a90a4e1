/** The parameters of a simulation run: its duration and time step, and the range it covers. */
public class SimulationParams {

    /**
     * Plain fields with no checks: nothing here keeps step positive or rangeStart below rangeEnd.
     */
    public double duration;
    public double step;
    public double rangeStart;
    public double rangeEnd;
}
