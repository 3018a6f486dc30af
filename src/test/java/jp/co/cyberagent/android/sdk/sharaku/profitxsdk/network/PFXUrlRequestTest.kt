/*
 * Exercises the Volley-based networking layer. PFXUrlRequest sends GETs through the shared
 * PFXNetworking queue to a local recording server, and onFinish stops that queue's dispatcher
 * threads. errMessage pulls a message out of a failed response body, and the ad-call cookie helper
 * writes through CookieManager.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network

import android.webkit.CookieManager
import android.webkit.WebView
import com.android.volley.CacheDispatcher
import com.android.volley.NetworkDispatcher
import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.PFXAdCallCookieManager
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.RecordingServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PFXUrlRequestTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun getIsSentWithTheGivenOrTheDefaultUserAgent() {
        // RecordingServer.next returns each received request as its method, path and user agent.
        RecordingServer().use { server ->
            PFXUrlRequest.request(context, "${server.base}/imp?a=1", "AdPageUA/1.0")
            assertEquals("GET /imp?a=1 | AdPageUA/1.0", server.next())

            // The default agent is the WebView's, as the queue was first built on the main thread.
            PFXUrlRequest.request(context, "${server.base}/imp?a=2")
            assertEquals("GET /imp?a=2 | " + WebView(context).settings.userAgentString, server.next())
        }
    }

    @Test
    fun finishStopsTheQueueThreads() {
        PFXNetworking.instance.getRequestQueue(context)
        // Volley's default queue starts four network dispatchers and one cache dispatcher.
        val dispatchers = Thread.getAllStackTraces().keys.filter { it is NetworkDispatcher || it is CacheDispatcher }
        assertEquals(5, dispatchers.size)
        PFXNetworking.instance.onFinish()
        // Each thread gets up to five seconds to exit before liveness is checked.
        dispatchers.forEach { it.join(5000) }
        assertTrue(dispatchers.none { it.isAlive })
    }

    @Test
    fun errorMessageComesFromTheFailedResponseBody() {
        fun error(body: String) = VolleyError(NetworkResponse(400, body.toByteArray(), emptyMap(), false))
        // The message is taken from error.message in a JSON body. A non-JSON body gives an empty
        // string, and an error without a response gives fixed text.
        assertEquals("bad tag", PFXNetworking.instance.errMessage(error("{\"error\":{\"message\":\"bad tag\"}}")))
        assertEquals("", PFXNetworking.instance.errMessage(error("<html>")))
        assertEquals("no error message", PFXNetworking.instance.errMessage(VolleyError()))
    }

    @Test
    fun adCallCookieIsSetOnTheCookieUrl() {
        // The cookie is read back from the same URL the SDK uses for its ad-call cookies.
        PFXAdCallCookieManager.setCookie(context, "pfx_req_app=abc")
        assertEquals("pfx_req_app=abc", CookieManager.getInstance().getCookie(PFXAdCallCookieManager.cookieUrl))
    }
}
