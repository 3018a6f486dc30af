/*
 * Sleeps 10 ms and drains the Robolectric main looper on each pass, so work posted from other
 * threads gets to run. It always does at least one pass, even when millis is 0.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs what was posted to the main looper while the SDK's threads and timers run, until [until] holds or [millis] pass. */
fun idleMainLooper(millis: Long, until: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + millis
    do {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    } while (!until() && System.currentTimeMillis() < end)
}
