/*
 * Holds ads in arrival order and hands them out, skipping any whose expiry time has passed.
 * enqueue, both dequeue overloads, count and filter all lock on the single queue object. filter
 * refills that same list in place, so the lock object never changes. dequeue() and
 * removeSameAdvertiserAds take that lock again from callers that already hold it. Expired ads are
 * dropped only by dequeue; count just subtracts them from the size.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

import android.text.TextUtils
import java.util.LinkedList
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXArrayUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXFilter
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd

class PFXAdPool {
    private var mQueue: LinkedList<PFXAd>?

    init {
        mQueue = LinkedList<PFXAd>()
    }

    /**
     * 広告をキューに入れる。入札シャッフルが有効な場合、同じ広告主の既存広告を削除する。

     * @param info 広告情報
     */
    fun enqueue(info: PFXAd) {
        synchronized (mQueue!!) {
            // 同じ広告主の広告を削除
            if (info.isBidsShufflingEnabled) {
                val advertiserId = info.advertiserId
                removeSameAdvertiserAds(advertiserId)
            }
            mQueue!!.add(info)
        }
    }

    /**
     * 一つだけ取り出す。

     * @return 有効期限内のPFXAd、なければnull
     */
    fun dequeue(): PFXAd? {
        synchronized (mQueue!!) {
            val list = dequeue(1)
            return list.peekFirst()
        }
    }

    /**
     * 欲しい広告数を取り出す。取り出した広告はキューから削除される。

     * @param plcmtcnt 欲しい広告数
     * @return 広告キュー
     */
    fun dequeue(plcmtcnt: Int?): LinkedList<PFXAd> {
        synchronized (mQueue!!) {
            // Expired ads are purged before counting, so every ad returned is unexpired at this
            // moment.
            val expiredAds = expiredQueue(mQueue!!)
            for (ad in expiredAds) {
                mQueue!!.remove(ad)
            }
            val queueCount = mQueue!!.size
            if (queueCount > 0) {
                // A null count throws only when unexpired ads remain; an empty pool returns an
                // empty list instead.
                if (plcmtcnt == null) {
                    throw NullPointerException()
                }
                if (plcmtcnt <= 1) {
                    val ad = mQueue!!.first
                    return if (ad != null) {
                        mQueue!!.removeFirst()
                        val list = LinkedList<PFXAd>()
                        list.add(ad)
                        list
                    } else LinkedList<PFXAd>()
                } else {
                    // Takes the smaller of the pool size and the requested count. With 5 queued
                    // and 3 asked, the first 3 are returned and 2 stay; with 2 queued and 4 asked,
                    // both are returned.
                    val adCount = if (queueCount < plcmtcnt) queueCount else plcmtcnt
                    val list = mQueue!!.toTypedArray().copyOfRange(0, adCount).toList().toTypedArray()
                    val result = LinkedList(list.asList())
                    if (result.isEmpty()) {
                        return LinkedList<PFXAd>()
                    }
                    mQueue!!.removeAll(result)
                    return result
                }
            }
            return LinkedList<PFXAd>()
        }
    }

    /**
     * 期限切れの広告のリストを作成。

     * @param srcQueue 広告プール
     * @return 期限切れのリスト
     */
    fun expiredQueue(srcQueue: LinkedList<PFXAd>): LinkedList<PFXAd> {
        val expiredQueue = LinkedList<PFXAd>()
        val now = System.currentTimeMillis()
        for (info in srcQueue) {
            // An ad whose expiry equals the current time already counts as expired.
            if (info.expireTimeMillis <= now) {
                expiredQueue.add(info)
            }
        }
        return expiredQueue
    }

    /**
     * 広告主が重複の広告を削除する。

     * @param advertiserId 広告主id
     */
    private fun removeSameAdvertiserAds(advertiserId: String?) {
        synchronized (mQueue!!) {
            if (!TextUtils.isEmpty(advertiserId)) {
                val filter = object : PFXFilter<PFXAd>() {
                    override fun predicate(element: PFXAd): Boolean {
                        return element.advertiserId != advertiserId
                    }
                }
                this.filter(filter)
            }
        }
    }

    /**
     * 広告プールのサイズを取得。

     * @return 広告プールのサイズ
     */
    fun count(): Int {
        synchronized (mQueue!!) {
            val expiredQueue = expiredQueue(mQueue!!)
            // Expired ads stay in the queue here; they are only subtracted from the size.
            return mQueue!!.size - expiredQueue.size
        }
    }

    fun filter(filter: PFXFilter<PFXAd>) {
        synchronized (mQueue!!) {
            // The list is refilled in place, so the object every method locks on stays the same.
            val filtered = PFXArrayUtil.filter(mQueue, filter)
            mQueue!!.clear()
            mQueue!!.addAll(filtered)
        }
    }

}
