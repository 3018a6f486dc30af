/*
 * Static logging helpers that drop a message when its level number is above Logger.level, then
 * build a bracketed prefix and write one line to stdout or stderr. Each named level has three
 * overloads: a plain message, and a format string tagged with an object's or a class's simple name
 * plus a method name. The tagged overloads put "[Name::method]" in front of the format and hand
 * off to the three-argument execute. That execute applies the caller's arguments, adds the level
 * key and picks the stream. Every execute repeats the threshold check, so a dropped call does no
 * formatting at all.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import kotlin.jvm.JvmStatic

open class LoggerBase {
    companion object {
        @JvmStatic
        fun execute(level: Int, key: String, clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            // A call passes only when its level number is at most Logger.level; anything higher
            // returns before any string work.
            if (level > Logger.level) {
                return
            }
            // The caller's format is embedded untouched, so its placeholders survive for the later
            // format call; e.g. class Foo, method "load", format "n=%d" gives "[Foo::load] n=%d".
            val fmt = String.format(
                "[%s::%s] %s",
                clazz.simpleName,
                method,
                format
            )
            // Spreading params passes them as separate format arguments, not as one array
            // argument.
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
                // Example: key "debug", fmt "[Foo::load] n=%d" and param 5 give "[debug]
                // [Foo::load] n=5" followed by a newline.
                String.format(
                    "[%s] %s\n",
                    key,
                    String.format(format, *params)
                )
            } catch (e: Exception) {
                // The format text is printed literally here, placeholders included.
                String.format(
                    "[%s] %s\n",
                    key,
                    format
                )
            }

            // Levels above 3 go to stdout, the more severe ones to stderr
            if (level > Logger.LEVEL_WARN) {
                // print adds no newline of its own; the message already ends with one.
                print(message)
            } else {
                System.err.print(message)
            }
        }

        @JvmStatic
        fun fatal(msg: String) {
            // No params are passed, so a msg with a specifier that needs an argument throws inside
            // execute and is printed as raw text.
            execute(Logger.LEVEL_FATAL, "fatal", msg)
        }

        @JvmStatic
        fun fatal(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_FATAL, "fatal", `object`, method, format, *params)
        }

        @JvmStatic
        fun fatal(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_FATAL, "fatal", clazz, method, format, *params)
        }

        @JvmStatic
        fun error(msg: String) {
            execute(Logger.LEVEL_ERROR, "error", msg)
        }

        @JvmStatic
        fun error(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_ERROR, "error", `object`, method, format, *params)
        }

        @JvmStatic
        fun error(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_ERROR, "error", clazz, method, format, *params)
        }

        @JvmStatic
        fun warn(msg: String) {
            execute(Logger.LEVEL_WARN, "warn", msg)
        }

        @JvmStatic
        fun warn(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_WARN, "warn", `object`, method, format, *params)
        }

        @JvmStatic
        fun warn(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_WARN, "warn", clazz, method, format, *params)
        }

        @JvmStatic
        fun notice(msg: String) {
            execute(Logger.LEVEL_NOTICE, "notice", msg)
        }

        @JvmStatic
        fun notice(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_NOTICE, "notice", `object`, method, format, *params)
        }

        @JvmStatic
        fun notice(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_NOTICE, "notice", clazz, method, format, *params)
        }

        @JvmStatic
        fun debug(msg: String) {
            execute(Logger.LEVEL_DEBUG, "debug", msg)
        }

        @JvmStatic
        fun debug(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_DEBUG, "debug", `object`, method, format, *params)
        }

        @JvmStatic
        fun debug(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_DEBUG, "debug", clazz, method, format, *params)
        }

        @JvmStatic
        fun trace(msg: String) {
            // The single null argument means one %s in msg is rendered as "null" instead of
            // reaching the fallback.
            execute(Logger.LEVEL_TRACE, "trace", msg, null)
        }

        @JvmStatic
        fun trace(`object`: Any, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_TRACE, "trace", `object`, method, format, *params)
        }

        @JvmStatic
        fun trace(clazz: Class<*>, method: String, format: String, vararg params: Any?) {
            execute(Logger.LEVEL_TRACE, "trace", clazz, method, format, *params)
        }
    }
}
