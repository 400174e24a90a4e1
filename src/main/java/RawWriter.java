/*
 * A RawReader that creates its folder and any parent folders when built.
 */
import java.io.File;

public class RawWriter extends RawReader
{
    public RawWriter(String path)
    {
        super(path);
        new File(path).mkdirs();
    }
}
