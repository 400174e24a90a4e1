/** The configuration that owns search limits (Limits) and grid parameters (ParamSet). */
public class Config {
}
