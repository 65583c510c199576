/**
 * The one log that LoggingHttpConnection and LoggingSocketConnection share.
 */
public class DebugLog {

    /**
     * Writes to standard output, which LoggingConnectionTest captures by replacing System.out.
     */
    public static void log(String line) {
        System.out.println(line);
    }
}
