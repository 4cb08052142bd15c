// Stand-in for the platform: hands out logs that write through java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            public boolean isDebugEnabled() {
                return logger.isLoggable(Level.FINE);
            }

            public void debug(String message) {
                logger.fine(message);
            }

            public void debug(String message, Throwable t) {
                logger.log(Level.FINE, message, t);
            }

            public void info(String message) {
                logger.info(message);
            }

            // In this stub the arguments go to java.util.logging, which fills only {0}-style
            // placeholders, so {}-style ones are logged as written; error with arguments does the
            // same.
            public void info(String message, Object... args) {
                logger.log(Level.INFO, message, args);
            }

            public void warn(String message) {
                logger.warning(message);
            }

            public void warn(String message, Throwable t) {
                logger.log(Level.WARNING, message, t);
            }

            public void error(String message) {
                logger.severe(message);
            }

            public void error(Throwable t) {
                logger.log(Level.SEVERE, String.valueOf(t), t);
            }

            public void error(String message, Throwable t) {
                logger.log(Level.SEVERE, message, t);
            }

            public void error(String message, Object... args) {
                logger.log(Level.SEVERE, message, args);
            }
        };
    }
}
