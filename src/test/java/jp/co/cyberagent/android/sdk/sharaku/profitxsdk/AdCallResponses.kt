/*
 * Builds ad-call response JSON for tests. bid produces one native bid whose image and tracker URLs
 * all hang off trackerBase, so pointing it at a RecordingServer records the hits. FILLER and
 * NO_ASSETS are fixed elements: one carries filler html, the other has an empty asset list.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

/** Ad-call response elements, as the ad page hands them over after `pfx-ad-res:`. */
object AdCallResponses {
    fun bid(
        trackerBase: String = "http://127.0.0.1:9",
        serviceName: String = "Service",
        bidder: String? = "bidderA",
        advertiser: String? = "adv1",
        shuffling: Boolean? = null,
    ): String {
        // A null field is left out. Every kept field is followed by a comma so the fixed part can
        // follow; with all three null the object starts at expiresInSec.
        val fields = listOfNotNull(
            bidder?.let { "\"bidderName\":\"$it\"" },
            advertiser?.let { "\"advertiserId\":\"$it\"" },
            shuffling?.let { "\"ext\":{\"bidsShufflingEnabled\":$it}" },
        )
        // The two impression trackers arrive as /imp?n=1 and /imp?n=2, and the click tracker as
        // /clk.
        return "{" + fields.joinToString("") { "$it," } + """"expiresInSec":300,"admNative":{"assets":[
            {"id":1,"img":{"url":"$trackerBase/icon.png"}},
            {"id":2,"img":{"url":"$trackerBase/main.png"}},
            {"id":3,"title":{"text":"$serviceName"}},
            {"id":4,"title":{"text":"Long title"}},
            {"id":5,"title":{"text":"Short"}},
            {"id":7,"img":{"url":"$trackerBase/imark.png"},"link":{"url":"https://optout.example/info"}}],
            "imptracker":["$trackerBase/imp?n=1","$trackerBase/imp?n=2"],
            "link":{"url":"https://adv.example/lp","clktrck":["$trackerBase/clk"]},
            "ext":{"plcmtcnt":2,"adPositions":[1,5],"interval":3}}}"""
    }

    const val FILLER = """{"filler":{"html":"<div></div>"}}"""
    const val NO_ASSETS = """{"bidderName":"bidderC","admNative":{"assets":[]}}"""
}
