/*
 * Static wrappers that forward each message to android.util.Log at a fixed priority. Several names
 * share one level: d, debug and log write debug lines, i and info write info lines, and both error
 * overloads and exception write error lines.
 */
package unnamed;

import android.util.Log;

/**
 * The app's logger (also called AdsLog and AppLog in older code): every level goes to android.util.Log
 * under the caller's tag.
 */
public abstract class AdLogger {

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void exception(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    /**
     * trace writes at warning priority, not at verbose, and passes the throwable so its stack
     * trace is printed.
     */
    public static void trace(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
