/*
 * Holds one lazily built Volley request queue, image loader and user agent for the process,
 * reached through a holder-created singleton. On its first call, getRequestQueue builds the queue
 * under a class lock and starts it. The queue's network uses a PFXHurlStack carrying the user
 * agent, and its disk cache lives in the app cache directory. Each later call resets that stack's
 * user agent and queues a clear of the disk cache. getImageLoader leans on getRequestQueue to
 * create the loader, and onFinish stops and drops the queue so the next call builds a new one.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network

import android.content.Context
import android.content.pm.PackageManager
import android.net.http.AndroidHttpClient
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView

import java.io.File

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXBitmapCache
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXDeviceUtil
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.ClearCacheRequest
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HttpClientStack
import com.android.volley.toolbox.HttpStack
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader

import kotlin.jvm.JvmOverloads
import kotlin.text.Charsets

import org.apache.http.client.HttpClient
import org.json.JSONException
import org.json.JSONObject

internal class PFXNetworking {

    /**
     * Set once under the class lock; onFinish puts it back to null so the next getRequestQueue
     * rebuilds it.
     */
    private var mRequestQueue: RequestQueue? = null
    private var mUserAgent: String? = null
    private var mImageLoader: ImageLoader? = null
    /**
     * Shared with the queue's network, so changing its user agent changes what later requests
     * send.
     */
    private var mHurlStack: PFXHurlStack? = null

    companion object {
        private const val DEFAULT_CACHE_DIR = "pfx-volley-cache"
        @Suppress("TransitionPropertyName")
        private const val CACHE_MIN_SIZE: Int = 4 * 1024 * 1024

        val instance: PFXNetworking
            get() = InstanceHolder.sInstance
    }

    /**
     * The JVM initialises this holder on first access to instance, so the singleton is created
     * lazily and once.
     */
    private object InstanceHolder {
        val sInstance = PFXNetworking()
    }

    @JvmOverloads
    fun getRequestQueue(context: Context, userAgent: String? = null): RequestQueue {
        var requestQueue = mRequestQueue
        if (requestQueue == null) {
            // Re-reads the field under the lock so two threads that both saw null build only one
            // queue.
            synchronized(PFXNetworking::class.java){
                requestQueue = mRequestQueue
                if (requestQueue == null) {
                    mHurlStack = PFXHurlStack(getUserAgent(context))
                    requestQueue = newRequestQueue(context, mHurlStack)
                    mRequestQueue = requestQueue
                    mImageLoader = ImageLoader(mRequestQueue, PFXBitmapCache())

                    requestQueue!!.start() // start queue first time
                }
            }
        }
        // A null or empty userAgent falls back to the cached default; PFXUrlRequest's default ""
        // takes this path.
        val ua = if (TextUtils.isEmpty(userAgent)) {
            getUserAgent(context)
        } else userAgent

        // The queue's network sends through the PFXHurlStack kept when the queue was built.
        mHurlStack!!.setUserAgent(ua!!)

        // Queued on each call, so every caller that fetches the queue also empties the on-disk
        // cache, through a separate DiskBasedCache on the same directory.
        requestQueue!!.add(ClearCacheRequest(DiskBasedCache(getPfxVolleyCacheDir(context)), null)) // clear cache

        return requestQueue!!
    }

    // Builds a queue whose disk cache lives in the SDK's own cache directory.
    @Suppress("DEPRECATION")
    private fun newRequestQueue(context: Context, stack: HttpStack?): RequestQueue {
        // HurlStack = HttpURLConnection is used from API 9
        // and HttpClientStack = Apache Http Client is used for older clients
        var st = stack
        // The only caller passes the freshly made PFXHurlStack, but a null stack would pick
        // HurlStack on API 9+ and an Apache client below.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                st = HurlStack()
            } else {
                // Used if the package lookup fails; otherwise a package com.example at version
                // code 12 gives "com.example/12".
                var userAgent = "pfx-volley/0"
                try {
                    val packageName = context.packageName
                    val info = context.packageManager.getPackageInfo(packageName, 0)
                    userAgent = packageName + "/" + info.versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                }

                st = HttpClientStack(AndroidHttpClient.newInstance(userAgent) as HttpClient)
            }
        }
        val network = BasicNetwork(st)
        // The size from PFXDeviceUtil is narrowed to Int because DiskBasedCache takes an Int.
        val cache = getPfxVolleyCacheDir(context).let { DiskBasedCache(it, PFXDeviceUtil.diskCacheSizeBytes(it, CACHE_MIN_SIZE.toLong()).toInt()) }
        return RequestQueue(cache, network)
    }

    fun getImageLoader(context: Context): ImageLoader {
        // With no queue, getRequestQueue creates the loader but also queues a cache clear;
        // otherwise only a missing loader is rebuilt on the existing queue.
        if (mRequestQueue == null) {
            getRequestQueue(context)
        } else if (mImageLoader == null) {
            mImageLoader = ImageLoader(mRequestQueue, PFXBitmapCache())
        }
        return mImageLoader!!
    }

    /**
     * Resolves to <app cache dir>/pfx-volley-cache, used by both the queue's cache and each
     * ClearCacheRequest.
     */
    private fun getPfxVolleyCacheDir(context: Context): File {
        val sb = StringBuilder()
        return File(sb.append(context.cacheDir.path).append(File.separator).append(DEFAULT_CACHE_DIR).toString())
    }

    private fun getUserAgent(context: Context): String {
        if (mUserAgent == null) {
            synchronized(PFXNetworking::class.java) {
                if (mUserAgent == null) {
                    // A WebView must be created on the main thread, so other threads use the JVM's
                    // http.agent property instead.
                    mUserAgent = if (Looper.myLooper() == Looper.getMainLooper()) {
                        WebView(context).settings.userAgentString
                    } else {
                        System.getProperty("http.agent")
                    }
                }
            }
        }

        return mUserAgent!!
    }

    fun errMessage(volleyError: VolleyError?): String {
        // A null error, response or body yields "no error message".
        val errorNetworkData = volleyError?.networkResponse?.data ?: return "no error message"
        try {
            // Expects a body like {"error":{"message":"..."}}; a missing error object or message
            // gives "", as does a body that is not JSON.
            val errorJson = JSONObject(String(volleyError.networkResponse.data, Charsets.UTF_8))
            return errorJson.optJSONObject("error")?.optString("message", "") ?: ""
        } catch (e: JSONException) {
        }
        return ""
    }

    /**
     * Stops the request queue and drops the reference to it.
     */
    fun onFinish() {
        // The next getRequestQueue replaces the queue, stack and image loader together.
        mRequestQueue?.stop()
        mRequestQueue = null
    }
}
