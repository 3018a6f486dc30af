/*
 * Checks the JSON fragments that make up a bid request: the app, ext, device and user objects
 * built by the BidRequest creators. The device object arrives through a listener, so the device()
 * helper waits on a future for it. The tests change package-manager and locale state between calls
 * to see how the advertising id, the do-not-track flag and number formatting respond.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network

import android.content.pm.PackageInfo
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.ProFitXSDK
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXAdvertisingIdClient
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestAppCreator
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestDeviceCreator
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestExtCreator
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest.PFXBidRequestUserCreator
import kotlinx.serialization.ExperimentalSerializationApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PFXBidRequestTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Blocks for up to five seconds, so it works whether the creator answers on this thread or on
     * another; a timeout fails the test.
     */
    private fun device(): JSONObject {
        val result = CompletableFuture<String>()
        PFXBidRequestDeviceCreator.getParameter(context, object : PFXBidRequestDeviceCreator.PFXBidRequestDeviceListener {
            override fun onLoadedAdvertisingInfo(deviceParams: String) { result.complete(deviceParams) }
        })
        return JSONObject(result.get(5, TimeUnit.SECONDS))
    }

    @Test
    fun appAndExtJsonFollowTheirTemplates() {
        // The versionCode is set on the shadow package manager so that ver has a known value; it
        // comes back as the string 42.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionCode = 42
        val app = JSONObject(PFXBidRequestAppCreator.getParameter(context))
        assertEquals(context.packageName, app.getString("name"))
        assertEquals(context.packageName, app.getString("bundle"))
        assertEquals("42", app.getString("ver"))

        // The arguments fill render_on, roomId, the break id and adRoll, in that order. With no
        // arguments render_on is an empty string.
        val ext = JSONObject(PFXBidRequestExtCreator.parameter("showSynchronizedAd", "room", "break", "1"))
        assertEquals(ProFitXSDK.SDK_VERSION, ext.getString("sdk_ver"))
        assertEquals("PRD", ext.getString("sdk_env"))
        assertEquals("room", ext.getString("roomId"))
        assertEquals("1", ext.getString("adRoll"))
        assertEquals("", JSONObject(PFXBidRequestExtCreator.parameter()).getString("render_on"))
    }

    @Test
    fun deviceJsonCarriesTheAdvertisingIdOnceThePlayStoreIsThere() {
        // Without the store package no advertising id is read: ifa is absent, dnt is 1, and ext
        // carries an error whose code prefix is checked.
        val without = device()
        assertFalse(without.has("ifa"))
        assertEquals(1, without.getInt("dnt"))
        assertTrue(without.getJSONObject("ext").getString("error").startsWith("PFXAE0002:"))

        // Installing a package named com.android.vending is enough here for the id lookup to
        // succeed.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        val with = device()
        val ifa = with.getString("ifa")
        assertEquals(0, with.getInt("dnt"))
        // The id that was read is also kept in the static pfxAdID, and a later call returns the
        // same id.
        assertEquals(ifa, PFXBidRequestDeviceCreator.pfxAdID)
        assertEquals(PFXAdvertisingIdClient.getUuid(context), with.getJSONObject("ext").getString("uuid"))
        assertEquals(ifa, device().getString("ifa"))
    }

    @Test
    fun deviceJsonStaysValidUnderACommaDecimalLocale() {
        val saved = Locale.getDefault()
        // Germany formats decimals with a comma, yet pxratio must still parse as the number 1.0 at
        // the default density.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals(1.0, device().getDouble("pxratio"), 0.0)
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun uuidIsKeptAcrossCalls() {
        val uuid = PFXAdvertisingIdClient.getUuid(context)
        // 36 characters is the hyphenated UUID string form. The second call must return the same
        // value, so it is stored rather than made again.
        assertEquals(36, uuid.length)
        assertEquals(uuid, PFXAdvertisingIdClient.getUuid(context))
    }

    @OptIn(ExperimentalSerializationApi::class)
    @Test
    fun userJsonCarriesEidsOrTheExternalId() {
        // The second uid's atype is a Long, and the expected output keeps only the uid whose atype
        // is an Int. When eid is given, the external id is not written.
        val eid = mapOf("source" to "id.example", "uids" to listOf(mapOf("id" to "u1", "atype" to 1), mapOf("id" to "u2", "atype" to 1L)))
        assertEquals("{\"eids\":[{\"source\":\"id.example\",\"uids\":[{\"id\":\"u1\",\"atype\":1}]}]}",
            PFXBidRequestUserCreator.parameter("x1", eid))
        // Without eid, the external id goes under ext as extId1.
        assertEquals("{\"ext\":{\"extId1\":\"x1\"}}", PFXBidRequestUserCreator.parameter("x1"))
        // An eid with no source and an empty uids list gives an empty eids array.
        assertEquals("{\"eids\":[]}", PFXBidRequestUserCreator.parameter(eid = mapOf("uids" to emptyList<Any>())))
    }
}
