/*
 * Keeps one ad spot per tag id, and each spot owns its own ad pool, a maximum pool size and a
 * cached request interval. Spots are created and looked up through sharedSpot. sharedSpot also
 * stores the first context it receives, and all later SharedPreferences access uses it.
 * disableAdCall compares the pool's unexpired count with the maximum size to decide whether more
 * ads should be requested.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import java.util.HashMap
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXFilter
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXSharedPreferencesUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd

class PFXAdSpot internal constructor(private val mTagId: String) {

    internal var mPool : PFXAdPool
    internal var mPoolSizeMax: Int
    private var mInterval: Int?

    /// タグIDごとのインターバル。SharedPreferencesに保存される。
    internal var interval: Int?
        get() {
            // While the cached value is the -1 sentinel, it is read from SharedPreferences under a
            // key that appends the tag id. It is read again on each call until a different value
            // is cached.
            if (mInterval != null && (mInterval as Int) == INTERVAL_INVALID) {
                val key = StringBuilder("jp.co.cyberagent.android.sdk.sharaku.profitxsdk.nativead.interval.key").append(mTagId).toString()
                val sContext = sContext ?: throw NullPointerException()
                mInterval = PFXSharedPreferencesUtil.getInteger(sContext,
                        "jp.co.cyberagent.android.sdk.sharaku.profitxsdk.nativead", key)
            }
            return mInterval
        }
        set(interval) {
            val key = StringBuilder("jp.co.cyberagent.android.sdk.sharaku.profitxsdk.nativead.interval.key").append(mTagId).toString()
            val sContext = sContext ?: throw NullPointerException()
            PFXSharedPreferencesUtil.setInteger(sContext, interval,
                    "jp.co.cyberagent.android.sdk.sharaku.profitxsdk.nativead", key)
            // The cached value is updated on the shared spot for this tag id, which is this object
            // when it was obtained from sharedSpot.
            val sharedSpot = sharedSpot(sContext ?: throw NullPointerException(), mTagId)
            sharedSpot.mInterval = interval
        }

    init {
        mPool = PFXAdPool()
        mPoolSizeMax = PFX_NATIVE_POOL_SIZE_DEFAULT
        mInterval = INTERVAL_INVALID
    }

    /**
     * 広告プールが無効かを判定する。

     * @return true：プールは無効 false：プールは有効
     */
    @SuppressLint("ObsoleteSdkInt")
    internal fun disableAdCall(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return true
        }
        // A maximum of -1 means none was set, so calls are allowed, and 0 disables the pool.
        // Otherwise, with a maximum of 3, 3 unexpired ads disable calls and 2 allow them.
        if (mPoolSizeMax == PFX_NATIVE_POOL_SIZE_DEFAULT) {
            // 広告プールの有効サイズが未設定
            return false
        }
        return if (mPoolSizeMax == 0) {
            // 広告プールの有効サイズが0になる場合、当該広告プールは無効になる
            true
        } else mPool.count() >= mPoolSizeMax
    }

    fun filter(filter: PFXFilter<PFXAd>) {
        mPool.filter(filter)
    }

    fun adsCount(): Int {
        return mPool.count()
    }

    companion object {

        private const val SPOT_MAP_CAPACITY = 10
        private const val INTERVAL_INVALID = -1
        private const val PFX_NATIVE_POOL_SIZE_DEFAULT = -1

        @SuppressLint("StaticFieldLeak")
        private var sContext: Context? = null
        private var sSharedSpotMap: HashMap<String, PFXAdSpot>? = null

        /**
         * タグIDのSharedSpotを取得する。

         * @param context コンテキスト
         * @param tagId   タグID
         */
        fun sharedSpot(context: Context, tagId: String): PFXAdSpot {
            // Only the first context is kept; later ones are ignored.
            if (sContext == null) {
                sContext = context
            }
            addSpot(tagId)
            // addSpot has just inserted the tag if it was missing, so this lookup finds a spot.
            return sharedSpotMap()[tagId] ?: throw NullPointerException()
        }

        /**
         * [PFXAdSpot]を追加する。

         * @param tagId タグID
         */
        private fun addSpot(tagId: String) {
            if (!sharedSpotMap().containsKey(tagId)) {
                sharedSpotMap().put(tagId, PFXAdSpot(tagId))
            }
        }

        private fun sharedSpotMap(): HashMap<String, PFXAdSpot>  {
            if (sSharedSpotMap == null) {
                sSharedSpotMap = HashMap<String, PFXAdSpot>(SPOT_MAP_CAPACITY)
            }
            return sSharedSpotMap ?: throw NullPointerException()
        }
    }

}
