package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import kotlin.jvm.JvmStatic

open class LoggerBase {
    companion object {
        @JvmStatic
        fun execute(level: Int, key: String, clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            // Lower numbers are more severe. Anything above Logger.level is dropped here, before
            // any formatting work is done.
            if (level > Logger.level) {
                return
            }
            // The caller's format is placed inside the prefix untouched, so its % specifiers are
            // filled in later by the inner execute. For example, Foo, "load" and "got %d" become
            // "[Foo::load] got %d".
            val fmt = String.format(
                "[%s::%s] %s",
                clazz.simpleName,
                method,
                format
            )
            execute(level, key, fmt, *params)
        }

        @JvmStatic
        fun execute(level: Int, key: String, `object`: Any, method: String, format: String, vararg params: Any?) {
            if (level > Logger.level) {
                return
            }
            val fmt = String.format(
                "[%s::%s] %s",
                `object`.javaClass.simpleName,
                method,
                format
            )
            execute(level, key, fmt, *params)
        }

        @JvmStatic
        fun execute(level: Int, key: String, format: String, vararg params: Any?) {
            if (level > Logger.level) {
                return
            }
            // Falls back to the unformatted text if the arguments don't fit the format
            val message = try {
                // Each message gets its own trailing newline because print is used, not println.
                String.format(
                    "[%s] %s\n",
                    key,
                    String.format(format, *params)
                )
            } catch (e: Exception) {
                // For example, "%d" with "x" throws IllegalFormatConversionException, so the raw
                // "%d" is printed after the key.
                String.format(
                    "[%s] %s\n",
                    key,
                    format
                )
            }

            // Levels above 3 go to stdout, the more severe ones to stderr
            if (level > 3) {
                print(message)
            } else {
                System.err.print(message)
            }
        }

        @JvmStatic
        fun fatal(msg: String) {
            // No arguments are passed, so a % in msg makes the inner format throw and the raw text
            // is logged.
            execute(1, "fatal", msg)
        }

        @JvmStatic
        fun fatal(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(1, "fatal", `object`, method, format, *params)
        }

        @JvmStatic
        fun fatal(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(1, "fatal", clazz, method, format, *params)
        }

        @JvmStatic
        fun error(msg: String) {
            execute(2, "error", msg)
        }

        @JvmStatic
        fun error(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(2, "error", `object`, method, format, *params)
        }

        @JvmStatic
        fun error(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(2, "error", clazz, method, format, *params)
        }

        @JvmStatic
        fun warn(msg: String) {
            execute(3, "warn", msg)
        }

        @JvmStatic
        fun warn(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(3, "warn", `object`, method, format, *params)
        }

        @JvmStatic
        fun warn(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(3, "warn", clazz, method, format, *params)
        }

        @JvmStatic
        fun notice(msg: String) {
            // Shares level 3 with warn, so it is filtered the same way and also goes to stderr.
            execute(3, "notice", msg)
        }

        @JvmStatic
        fun notice(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(3, "notice", `object`, method, format, *params)
        }

        @JvmStatic
        fun notice(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(3, "notice", clazz, method, format, *params)
        }

        @JvmStatic
        fun debug(msg: String) {
            execute(4, "debug", msg)
        }

        @JvmStatic
        fun debug(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(4, "debug", `object`, method, format, *params)
        }

        @JvmStatic
        fun debug(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(4, "debug", clazz, method, format, *params)
        }

        @JvmStatic
        fun trace(msg: String) {
            // Passing null makes params hold one null element, so a %s in msg prints "null" rather
            // than falling back.
            execute(5, "trace", msg, null)
        }

        @JvmStatic
        fun trace(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(5, "trace", `object`, method, format, *params)
        }

        @JvmStatic
        fun trace(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(5, "trace", clazz, method, format, *params)
        }
    }
}
