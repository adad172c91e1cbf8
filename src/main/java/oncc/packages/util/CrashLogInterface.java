/*
 * Crash-reporting operations implemented by CrashLog: messages, exceptions, tagged lines and a
 * test crash.
 */
package oncc.packages.util;

public interface CrashLogInterface {

    void log(String msg);

    void logException(Throwable t);

    void log(int priority, String tag, String msg);

    void crash();

}
