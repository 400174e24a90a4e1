/** Run state shared by the plug-ins of one pipeline run. */
public class Context
{
    public boolean active;
}
