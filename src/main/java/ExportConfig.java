/**
 * One static debug switch, false until assigned.
 */
public class ExportConfig {
    public static boolean debug;
}
