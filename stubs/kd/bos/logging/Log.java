// Stand-in for the platform: the log a class writes to.
package kd.bos.logging;

public interface Log {
    boolean isDebugEnabled();

    void debug(String message);

    void debug(String message, Throwable t);

    void info(String message);

    void info(String message, Object... args);

    void warn(String message);

    void warn(String message, Throwable t);

    void error(String message);

    void error(Throwable t);

    void error(String message, Throwable t);

    void error(String message, Object... args);
}
