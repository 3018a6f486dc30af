/*
 * Fires a one-off JSON GET through the shared queue, with no listeners, so the response and errors
 * are discarded.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network

import android.content.Context

import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.JsonObjectRequest

import kotlin.jvm.JvmOverloads

open class PFXUrlRequest {

    companion object {
        @JvmOverloads
        fun request(context: Context, url: String, userAgent: String = "") {
            val mJsonRequest = JsonObjectRequest(url, null, null, null)

            // Queue the request with the given user agent
            PFXNetworking.instance.apply {
                // Fetching the queue also sets the user agent on the shared stack and queues a
                // disk cache clear before this request is added.
                getRequestQueue(context, userAgent).apply {
                    val DEFAULT_TIMEOUT_MS = 10000

                    // One 10-second attempt with zero retries, so the 1.0 backoff multiplier never
                    // comes into play.
                    val policy = DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 0, 1.0f)

                    mJsonRequest.setRetryPolicy(policy)
                    add(mJsonRequest)
                }
            }
        }
    }
}
