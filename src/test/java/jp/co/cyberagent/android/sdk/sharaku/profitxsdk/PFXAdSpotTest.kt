/*
 * Covers the ad pool: one shared spot per tag, expiry and filtering, the shuffling rule that drops
 * an advertiser's queued ads, concurrent enqueueing, and an interval saved by one spot and read by
 * a new one.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXFilter
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.PFXAdResponse
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PFXAdSpotTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Parses a single bid through PFXAdResponse.toPFXAds for tag1, so the advertiser and shuffling
     * come from the JSON.
     */
    private fun ad(advertiser: String, shuffling: Boolean = false): PFXAd =
        PFXAdResponse.toPFXAds(JSONArray("[" + AdCallResponses.bid(advertiser = advertiser, shuffling = shuffling) + "]"), "tag1", "ua")!![0]

    @Test
    fun spotPoolHandsOutLiveAdsOldestFirst() {
        val spot = PFXAdSpot.sharedSpot(context, "tag1")
        assertSame(spot, PFXAdSpot.sharedSpot(context, "tag1"))
        assertNotSame(spot, PFXAdSpot.sharedSpot(context, "tag2"))

        val first = ad("a1"); val expired = ad("a2"); val third = ad("a3"); val fourth = ad("a4")
        // An expiry of now makes this ad not live, so four enqueued ads count as three.
        expired.expireTimeMillis = System.currentTimeMillis()
        listOf(first, expired, third, fourth).forEach { spot.mPool.enqueue(it) }
        assertEquals(3, spot.adsCount())

        // Ads for which predicate is false are removed, so only fourth goes and two remain,
        // dequeued oldest first.
        spot.filter(object : PFXFilter<PFXAd>() {
            override fun predicate(element: PFXAd) = element !== fourth
        })
        assertEquals(2, spot.adsCount())
        assertSame(first, spot.mPool.dequeue())
        // Asking for five when one is left returns just that one; the empty pool then gives null.
        assertEquals(listOf(third), spot.mPool.dequeue(5))
        assertNull(spot.mPool.dequeue())
    }

    @Test
    fun shufflingDropsQueuedAdsOfTheSameAdvertiser() {
        val pool = PFXAdPool()
        val old = ad("adv1"); val other = ad("adv2"); val newer = ad("adv1", shuffling = true)
        pool.enqueue(old); pool.enqueue(other); pool.enqueue(newer)
        // newer has shuffling on, so enqueueing it drops old, which has the same advertiser. Later
        // adv1 ads without shuffling are both kept.
        assertEquals(listOf(other, newer), pool.dequeue(3))

        pool.enqueue(ad("adv1")); pool.enqueue(ad("adv1"))
        assertEquals(2, pool.count())
    }

    @Test
    fun shufflingEnqueuesFromSeveralThreadsKeepEveryAd() {
        val pool = PFXAdPool()
        // With 2000 distinct advertisers no ad should drop another, so four threads of 500 must
        // leave all 2000.
        val bids = (0 until 2000).joinToString(",", "[", "]") { AdCallResponses.bid(advertiser = "adv$it", shuffling = true) }
        val ads = PFXAdResponse.toPFXAds(JSONArray(bids), "tag1", "ua")!!
        val threads = ads.chunked(500).map { part -> Thread { part.forEach { pool.enqueue(it) } } }
        threads.forEach { it.start() }
        threads.forEach { it.join() }
        assertEquals(2000, pool.count())
    }

    @Test
    fun savedIntervalIsReadByASpotMadeAfterARestart() {
        PFXAdSpot.sharedSpot(context, "tag3").interval = 4
        assertEquals(4, PFXAdSpot("tag3").interval)
    }
}
