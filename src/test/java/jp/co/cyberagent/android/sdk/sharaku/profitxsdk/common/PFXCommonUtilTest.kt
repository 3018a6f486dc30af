/*
 * Covers common utilities: URL scheme and ad-domain checks, JSON to maps and lists, preference
 * round trips, filtering, cookie expiry text, disk cache sizing, view tree walking and stack trace
 * text.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import java.text.SimpleDateFormat
import java.util.Locale
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXArrayUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXCalendarUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXDeviceUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXFilter
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXJSONUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXSharedPreferencesUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXStringUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXURLUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXViewUtil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PFXCommonUtilTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun urlSchemesAndTheAdDomain() {
        assertTrue(PFXURLUtil.isPfxAdRendered("pfx-ad-rendered:ok"))
        // The scheme must match as a whole, so a longer scheme with the same start is rejected.
        assertFalse(PFXURLUtil.isPfxAdRendered("pfx-ad-rendered-x:ok"))
        // A pfx-ad-res carrying a percent-encoded empty array counts as an error.
        assertTrue(PFXURLUtil.isPfxAdError("pfx-ad-res:%5B%5D"))
        assertTrue(PFXURLUtil.isPfxAdSetup("pfx-ad-setup:"))
        assertTrue(PFXURLUtil.isPfxAdUsedup("pfx-ad-usedup:"))
        assertTrue(PFXURLUtil.isPfxAdBridge("pfxbridge://params/?{}"))
        assertTrue(PFXURLUtil.canOpenUrl("https://adv.example/"))
        // canOpenUrl accepts https but not a market link.
        assertFalse(PFXURLUtil.canOpenUrl("market://details?id=x"))
        assertTrue(PFXURLUtil.isHttpOrHttpsUrl("http://adv.example/"))

        // The host must be the ad domain or one of its subdomains, in any case. A longer first
        // label, the domain followed by another domain, or a non-http scheme fails.
        assertTrue(PFXURLUtil.isPfxDomain("https://cdn.adsdk.example/tags/t/x.html"))
        assertTrue(PFXURLUtil.isPfxDomain("https://img.CDN.adsdk.example/a.png"))
        assertFalse(PFXURLUtil.isPfxDomain("https://xcdn.adsdk.example/"))
        assertFalse(PFXURLUtil.isPfxDomain("https://cdn.adsdk.example.evil.example/"))
        assertFalse(PFXURLUtil.isPfxDomain("pfx-ad-rendered://cdn.adsdk.example/"))
    }

    @Test
    fun jsonBecomesMapsAndLists() {
        // Nested objects and arrays become nested maps and lists, and whole numbers stay Int.
        val map = PFXJSONUtil.toMap(JSONObject("{\"a\":1,\"b\":{\"c\":[\"x\",{\"d\":true}]}}"))!!
        assertEquals(1, map["a"])
        assertEquals(mapOf("c" to listOf("x", mapOf("d" to true))), map["b"])
        // JSON null inside an array becomes null; a null object gives null.
        assertEquals(listOf(1, null, listOf(2)), PFXJSONUtil.toList(JSONArray("[1,null,[2]]")))
        assertNull(PFXJSONUtil.toMap(null))
    }

    @Test
    fun sharedPreferencesRoundTrips() {
        val prefs = "pfx.test"
        PFXSharedPreferencesUtil.setInteger(context, 7, prefs, "int")
        assertEquals(7, PFXSharedPreferencesUtil.getInteger(context, prefs, "int"))
        // A missing integer key reads as 0.
        assertEquals(0, PFXSharedPreferencesUtil.getInteger(context, prefs, "missing"))

        // A null map value survives the round trip.
        PFXSharedPreferencesUtil.setHashMap(context, hashMapOf("k" to "v", "n" to 2, "none" to null), prefs, "map")
        assertEquals(hashMapOf("k" to "v", "n" to 2, "none" to null), PFXSharedPreferencesUtil.getHashMap<String, Any?>(context, prefs, "map"))

        PFXSharedPreferencesUtil.setArrayList(context, arrayListOf("a", "b"), prefs, "strings")
        // Lists of strings and of ints keep their element types; an empty list comes back empty,
        // not null.
        assertEquals(listOf("a", "b"), PFXSharedPreferencesUtil.getArrayList(context, prefs, "strings"))
        PFXSharedPreferencesUtil.setArrayList(context, arrayListOf(3, 4), prefs, "ints")
        assertEquals(listOf(3, 4), PFXSharedPreferencesUtil.getArrayList(context, prefs, "ints"))
        PFXSharedPreferencesUtil.setArrayList(context, arrayListOf<String>(), prefs, "empty")
        assertEquals(emptyList<Any>(), PFXSharedPreferencesUtil.getArrayList(context, prefs, "empty"))

        // After remove, the key reads as null.
        PFXSharedPreferencesUtil.remove<String, String>(context, prefs, "strings")
        assertNull(PFXSharedPreferencesUtil.getArrayList(context, prefs, "strings"))
    }

    @Test
    fun filterKeepsMatchesInOrder() {
        val odd = object : PFXFilter<Int>() { override fun predicate(element: Int) = element % 2 == 1 }
        assertEquals(listOf(1, 3, 5), PFXArrayUtil.filter(listOf(1, 2, 3, 4, 5), odd))
        // A null list filters to an empty list.
        assertEquals(emptyList<Int>(), PFXArrayUtil.filter(null, odd))
    }

    @Test
    fun cookieExpiryIsAnHttpDateInUtc() {
        // The time 300 s ahead is written in English with a UTC zone. The check allows 298 to 300
        // s because seconds are truncated and time passes.
        val text = PFXCalendarUtil.toStringTimeIntervalSinceNow(300)
        val format = SimpleDateFormat("EE, dd MMM yyyy H:mm:ss z", Locale.ENGLISH)
        assertTrue(text, text.endsWith(" UTC"))
        val seconds = (format.parse(text)!!.time - System.currentTimeMillis()) / 1000
        assertTrue("$seconds", seconds in 298..300)
    }

    @Test
    fun diskCacheSizeStaysWithinItsBounds() {
        // With 0 the size is computed and lands in 4 to 10 MiB. A nonzero value comes back
        // unchanged here, and for a missing directory.
        val size = PFXDeviceUtil.diskCacheSizeBytes(context.cacheDir, 0)
        assertTrue("$size", size in 4L * 1024 * 1024..10L * 1024 * 1024)
        assertEquals(20L * 1024 * 1024, PFXDeviceUtil.diskCacheSizeBytes(context.cacheDir, 20L * 1024 * 1024))
        assertEquals(1234L, PFXDeviceUtil.diskCacheSizeBytes(java.io.File("/no/such/dir"), 1234))
    }

    @Test
    fun subViewsAreHandledParentBeforeChildren() {
        val root = FrameLayout(context)
        val group = LinearLayout(context).also { root.addView(it) }
        val inner = View(context).also { group.addView(it) }
        val last = View(context).also { root.addView(it) }
        val seen = mutableListOf<View>()
        PFXViewUtil.handleSubViews(root, object : PFXViewUtil.PFXViewHandle {
            override fun handle(v: View) { seen.add(v) }
        })
        // The walk is depth-first and parent before children, and it skips the root: group, then
        // its child inner, then last.
        assertEquals(listOf(group, inner, last), seen)
    }

    @Test
    fun stackTraceNamesTheException() {
        val trace = PFXStringUtil.getStackTrace(IllegalStateException("boom"))
        // The trace starts with the exception's class and message and includes the calling
        // method's frame.
        assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"))
        assertTrue(trace.contains("stackTraceNamesTheException"))
    }
}
