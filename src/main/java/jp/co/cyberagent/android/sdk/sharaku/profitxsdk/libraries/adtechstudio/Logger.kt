/*
 * Defines numeric log levels, from FATAL at 1 up to TRACE at 5, plus one shared current level.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

internal class Logger : LoggerDumpSupport() {
    companion object {
        const val LEVEL_TRACE = 5
        const val LEVEL_DEBUG = 4
        const val LEVEL_NOTICE = 3
        const val LEVEL_WARN = 3
        const val LEVEL_ERROR = 2
        const val LEVEL_FATAL = 1
        private const val LEVEL_NONE = 0
        /**
         * This is a companion property, so it is one global value; it starts at 0.
         */
        var level = LEVEL_NONE
    }

}
