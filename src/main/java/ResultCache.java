/*
 * Keeps one matrix per profile line. Each matrix is built the first time get asks for it, and the
 * whole cache is emptied when the event bus reports a recomputed semblance, so the next get
 * rebuilds it.
 */
import java.util.HashMap;

/**
 * The analysis results of profile lines, shared by the charts of the LWRS widget: each line's result
 * matrix (points x samples) is read once, and read again after the analysis was recomputed.
 */
public class ResultCache implements ChartListener {

    protected final HashMap<ProfileLine, Matrix> results = new HashMap<ProfileLine, Matrix>();

    public ResultCache() {
        EventBus.getInstance().addListener(this);
    }

    public Matrix get(ProfileLine line) {
        Matrix m = results.get(line);
        // A null build is not stored, so every later get for that line tries to build it again.
        if (m == null) {
            m = line.buildSampleMatrix();
            if (m != null) {
                results.put(line, m);
            }
        }
        return m;
    }

    @Override
    public void onEvent(EventType type, Object source, Object data) {
        if (type == EventType.ProfileSemblanceRecomputed) {
            results.clear();
        }
    }
}
