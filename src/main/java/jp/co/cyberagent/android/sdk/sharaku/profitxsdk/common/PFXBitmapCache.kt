/*
 * Volley image cache that keeps decoded bitmaps in memory by URL and evicts the least recently
 * used ones once the size budget is exceeded.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common

import android.graphics.Bitmap
import android.util.LruCache
import com.android.volley.toolbox.ImageLoader

/**
 * ビットマップのキャッシュ
 */
class PFXBitmapCache : ImageLoader.ImageCache {

    private val mCache: LruCache<String, Bitmap>

    init {
        // キャッシュサイズは1MBとする。
        val maxSize = 1024
        mCache = object : LruCache<String, Bitmap>(maxSize) {
            override fun sizeOf(key: String, value: Bitmap): Int {
                // Size is counted in kilobytes to match maxSize 1024 (about 1 MB); for example,
                // rowBytes 400 × height 100 gives 39.
                return value.rowBytes * value.height / 1024
            }
        }
    }

    override fun getBitmap(url: String): Bitmap? {
        return mCache[url]
    }

    override fun putBitmap(url: String, bitmap: Bitmap) {
        mCache.put(url, bitmap)
    }
}
