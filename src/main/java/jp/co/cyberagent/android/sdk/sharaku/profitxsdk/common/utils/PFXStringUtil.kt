/*
 * Turns an exception's stack trace into a string by printing it through a PrintWriter onto a
 * StringWriter, returning the empty string if that fails. The finally block closes both writers
 * whatever the outcome.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils

import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter

internal object PFXStringUtil {
    /**
     * 例外からStackTraceを取り、文字列として取得します
     *
     * @param e 例外
     * @return stackTrace文字列、取得出来ない場合は空文字
     */
    fun getStackTrace(e: Exception): String {
        var sw: StringWriter? = null
        var pw: PrintWriter? = null

        return try {
            sw = StringWriter()
            pw = PrintWriter(sw)
            e.printStackTrace(pw)
            // Flushing pushes any buffered text into sw before its contents are read.
            pw.flush()
            sw.toString()
        } catch (e1: Exception) {
            ""
        } finally {
            if (pw != null) {
                pw.close()
            }
            try {
                sw?.close()
            } catch (e2: IOException) {
            }

        }

    }


}
