/** The configuration that owns the search limits and the grid parameters. */
public class Config {

    public final Limits limits = new Limits(this);
    public final ParamSet params = new ParamSet(this);
}
