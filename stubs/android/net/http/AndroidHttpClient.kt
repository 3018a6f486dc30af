// Replacement for android.net.http.AndroidHttpClient from Android's optional legacy HTTP library,
// which android-all lacks: an HttpClient that sends the given user agent, handing on to httpclient.
package android.net.http

import org.apache.http.client.HttpClient
import org.apache.http.impl.client.HttpClients

class AndroidHttpClient {
    companion object {
        /**
         * Returns a plain HttpClient, not Android's AndroidHttpClient, so close() is not offered.
         */
        @JvmStatic
        fun newInstance(userAgent: String): HttpClient = HttpClients.custom().setUserAgent(userAgent).build()
    }
}
