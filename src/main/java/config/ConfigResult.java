package config;

/**
 * One outcome of a config load: where it came from, whether it worked, the parsed data or the
 * exception that stopped it.
 */
public class ConfigResult {
    /** Read from the archive shipped with the app or downloaded before. */
    public static final int FROM_ARCHIVE = 0;
    /** Read from the copy saved by an earlier download. */
    public static final int FROM_LOCAL = 1;
    /** Fetched from the server just now. */
    public static final int FROM_SERVER = 2;

    public static final int RESULT_FAILED = 0;
    public static final int RESULT_SUCCEED = 1;

    private final int from;
    private final int result;
    private final Object data;
    private final Exception configException;

    ConfigResult(int from, int result, Object data, Exception configException) {
        this.from = from;
        this.result = result;
        this.data = data;
        this.configException = configException;
    }

    public int getFrom() {
        return from;
    }

    public int getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }

    public Exception getConfigException() {
        return configException;
    }
}
