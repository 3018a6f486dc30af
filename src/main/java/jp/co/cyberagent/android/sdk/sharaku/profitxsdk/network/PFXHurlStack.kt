/*
 * Extends Volley's HurlStack so that every request it performs carries a User-Agent header taken
 * from a stored string. The string is set in the constructor and can be replaced later with
 * setUserAgent.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network

import java.io.IOException
import java.util.TreeMap

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.toolbox.HurlStack

import org.apache.http.HttpResponse

/**
 * Overriding the HurlStack performRequest Method
 * to add the User-Agent header
 */
internal class PFXHurlStack: HurlStack {

    private var mUserAgent: String? = null

    constructor(userAgent: String?): super() {
        mUserAgent = userAgent
    }

    @Throws(IOException::class, AuthFailureError::class)
    override fun performRequest(request: Request<*>, additionalHeaders: MutableMap<String, String>?): HttpResponse {
        // With no extra headers a fresh TreeMap is used. Otherwise the caller's map is modified in
        // place, and any User-Agent entry already in it is overwritten.
        val hm: MutableMap<String, String> = additionalHeaders ?: TreeMap()
        // The constructor accepts null, but mUserAgent must be non-null by the time a request
        // runs, or the !! throws.
        hm[PFXResponseHeader.USER_AGENT.key] = mUserAgent!!
        return super.performRequest(request, hm)
    }

    fun setUserAgent(ua: String) {
        mUserAgent = ua
    }
}
