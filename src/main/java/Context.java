/*
 * Holds public fields with no methods. state starts as Processing and attributes starts empty, so
 * a key no step has set reads as null.
 */
import java.util.HashMap;

/**
 * Run state shared by the plug-ins of one pipeline run: whether the run processes data or follows
 * an interactive view, and the values its steps hand on to later steps (a source names the part of
 * the data it read, for example).
 */
public class Context
{
    public boolean active;
    public Status state = Status.Processing;
    public HashMap<String, Object> attributes = new HashMap<String, Object>();
}
