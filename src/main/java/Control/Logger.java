/*
 * Wraps a java.util.logging logger of the given name so callers need only error, which logs at
 * SEVERE level.
 */
package Control;

/**
 * The program's logger, handing on to java.util.logging.
 */
public class Logger {

    private final java.util.logging.Logger logger;

    private Logger(String name) {
        logger = java.util.logging.Logger.getLogger(name);
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void error(String msg) {
        logger.severe(msg);
    }
}
