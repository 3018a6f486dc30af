/*
 * A screen with a dark gray view standing for live video inside a FrameLayout, and a
 * PFXResponsiveAdView for tag1 loaded with a listener that prints each callback. startAdBreak and
 * endAdBreak load and unload an ad break over liveArea.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.example

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk.PFXResponsiveAdView

/** An app's live-stream screen with an ad view; its application is ProFitXApplication. */
class ExampleActivity : Activity() {
    lateinit var liveArea: FrameLayout
    lateinit var video: View
    lateinit var adView: PFXResponsiveAdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        video = View(this).apply { setBackgroundColor(Color.DKGRAY) }
        liveArea = FrameLayout(this).apply { addView(video) }
        setContentView(liveArea)

        // The ad view is created and loaded in onCreate, so adView is set before any ad break
        // call.
        adView = PFXResponsiveAdView(this, "tag1")
        adView.load(object : PFXResponsiveAdView.PFXAdWebViewListener {
            override fun onPfxAdRendered() = println("listener: onPfxAdRendered")
            override fun onPfxAdShow() = println("listener: onPfxAdShow")
            override fun onPfxAdUnloaded() = println("listener: onPfxAdUnloaded")
            override fun onPfxError() = println("listener: onPfxError")
        })
    }

    /**
     * Index 0 and liveArea are the slot and container; endAdBreak passes the same pair.
     */
    fun startAdBreak() = adView.load(0, liveArea, "room 1", "break#1")

    fun endAdBreak() = adView.unload(0, liveArea)
}
