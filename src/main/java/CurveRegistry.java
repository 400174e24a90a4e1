/** Makes the curves of a data set: one a trace that has samples. */
public class CurveRegistry
{
    protected static final CurveRegistry instance = new CurveRegistry();

    public static CurveRegistry getInstance()
    {
        return instance;
    }

    public void register(DataSet2 set)
    {
        // Clears the set's curves first, so registering twice does not duplicate them; channels
        // without samples get no curve.
        set.curves.clear();
        for (int i = 0; i < set.size(); i++)
        {
            if (set.getChannel(i).hasSamples())
                set.curves.add(new Curve(set.getChannel(i)));
        }
    }
}
