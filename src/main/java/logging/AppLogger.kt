/*
 * Sends every message to android.util.Log under one tag. Each level method formats its message
 * first and then logs it. The many alias methods only forward to a level method and add no
 * handling of their own, so a change to formatting or tagging belongs in format or the level
 * methods.
 */
package logging

import android.util.Log

/**
 * The app's logger. The code reaches it under several names (AppLogger.logger, .instance, .shared,
 * .listener and statically; app.logging.AppLogger, app.log.AppLogger and logging.AppLog are the
 * same class), so every call style ends here. Messages with arguments are formatted with
 * String.format.
 */
object AppLogger {
    /**
     * Every line this object writes carries this tag, so filtering logcat by it shows all of the
     * app's output.
     */
    private const val TAG = "Prirotor"

    @JvmStatic
    val logger: AppLogger get() = this

    @JvmStatic
    val instance: AppLogger get() = this

    @JvmStatic
    val shared: AppLogger get() = this

    @JvmStatic
    val listener: AppLogger get() = this

    /**
     * With no arguments the text is returned unformatted, so a lone percent sign as in "50%" stays
     * as it is, and a null message becomes "null". If String.format throws, as with "%d items" and
     * the argument "x", the raw text and the arguments are logged instead: "%d items [x]".
     */
    private fun format(message: String?, args: Array<out Any?>): String {
        val text = message ?: "null"
        return if (args.isEmpty()) text else try {
            String.format(text, *args)
        } catch (e: Exception) {
            text + " " + args.contentToString()
        }
    }

    @JvmStatic
    fun log(priority: Int, message: String?) {
        // Unlike the other methods, this one never formats the message. The priority is one of
        // Log's level constants, such as Log.DEBUG.
        Log.println(priority, TAG, message ?: "null")
    }

    @JvmStatic
    fun log(message: String?) = log(Log.DEBUG, message)

    /**
     * Despite its name, this logs at error level, because it forwards to error.
     */
    @JvmStatic
    fun log(throwable: Throwable?, message: String?) = error(throwable, message)

    @JvmStatic
    fun verbose(message: String?, vararg args: Any?) {
        Log.v(TAG, format(message, args))
    }

    @JvmStatic
    fun debug(message: String?, vararg args: Any?) {
        Log.d(TAG, format(message, args))
    }

    @JvmStatic
    fun debug(throwable: Throwable?, message: String?, vararg args: Any?) {
        Log.d(TAG, format(message, args), throwable)
    }

    @JvmStatic
    fun info(message: String?, vararg args: Any?) {
        Log.i(TAG, format(message, args))
    }

    @JvmStatic
    fun warn(message: String?, vararg args: Any?) {
        Log.w(TAG, format(message, args))
    }

    @JvmStatic
    fun warn(throwable: Throwable?, message: String?, vararg args: Any?) {
        Log.w(TAG, format(message, args), throwable)
    }

    /**
     * The warning overloads are only second names of warn and log at the same level.
     */
    @JvmStatic
    fun warning(message: String?, vararg args: Any?) = warn(message, *args)

    @JvmStatic
    fun warning(throwable: Throwable?, message: String?, vararg args: Any?) = warn(throwable, message, *args)

    @JvmStatic
    fun error(message: String?, vararg args: Any?) {
        Log.e(TAG, format(message, args))
    }

    @JvmStatic
    fun error(throwable: Throwable?, message: String?, vararg args: Any?) {
        Log.e(TAG, format(message, args), throwable)
    }

    @JvmStatic
    fun exception(throwable: Throwable?, message: String?) = error(throwable, message)

    @JvmStatic
    fun logError(throwable: Throwable?, message: String?) = error(throwable, message)

    @JvmStatic
    fun logException(throwable: Throwable?, message: String?) = error(throwable, message)

    @JvmStatic
    fun logMessage(message: String?) = info(message)

    @JvmStatic
    fun errorMessage(message: String?) = error(message)

    @JvmStatic
    fun d(message: String?) = debug(message)

    @JvmStatic
    fun d(throwable: Throwable?, message: String?) = debug(throwable, message)

    @JvmStatic
    fun i(message: String?) = info(message)

    @JvmStatic
    fun w(message: String?) = warn(message)

    @JvmStatic
    fun e(throwable: Throwable?, message: String?) = error(throwable, message)
}
