/*
 * Builds a UTC timestamp string a given number of seconds from now.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object PFXCalendarUtil {
    fun toStringTimeIntervalSinceNow(secondsLater: Int): String {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // "H" is not zero-padded and "z" prints the zone name, so the result looks like "Mon, 05
        // Feb 2024 9:03:07 UTC".
        val df = SimpleDateFormat("EE, dd MMM yyyy H:mm:ss z", Locale.ENGLISH)
        cal.add(Calendar.SECOND, secondsLater)
        // Without this the formatter would use the device's zone and label the UTC time wrongly.
        df.timeZone = cal.timeZone
        return df.format(cal.time)
    }
}
