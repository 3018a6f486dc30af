/*
 * Covers in-view measurement of an ad's WebView. Once the page signals it has rendered, the ad
 * view keeps posting its on-screen rect in dp to the page through a javascript: URL. When the view
 * is detached it sends one final zero report and stops. The file also tests InViewStateMachine's
 * transition rules and the visible-share arithmetic in InViewEventEmitterUtil. The xhdpi qualifier
 * fixes the density at 2, which the dp numbers below depend on.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.app.Activity
import android.widget.FrameLayout
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.ProFitXApplication
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.idleMainLooper
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk.InViewStateChange.InViewEventState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ProFitXApplication::class, qualifiers = "xhdpi")
class InViewMeasurementTest {

    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()
    /**
     * A bare FrameLayout as the content view puts the ad at the top-left of the content area.
     */
    private val root = FrameLayout(activity).also { activity.setContentView(it) }

    @Test
    fun renderedViewReportsItsRectInDpUntilDetached() {
        val adView = PFXResponsiveAdView(activity, "tag1")
        root.addView(adView, FrameLayout.LayoutParams(300, 250))
        // Window focus is given so the view counts as shown before measuring starts.
        controller.windowFocusChanged(true)
        val webView = adView.mAdWebView!!
        val shadow = shadowOf(webView)
        // The rendered signal is what starts the periodic in-view checks.
        shadow.webViewClient.shouldOverrideUrlLoading(webView, "pfx-ad-rendered:")

        // idleMainLooper advances the main looper for up to the given milliseconds and stops early
        // once the condition holds.
        idleMainLooper(2000) { shadow.lastLoadedUrl != null }
        // 300x250 px at density 2 is 150x125 dp, placed at the top of the content area.
        val update = shadow.lastLoadedUrl
        assertTrue(update, update.startsWith("javascript:pfxbridge.prv_updateInViewRect(0,{\"Width\" : 150, \"Height\" : 125, \"Y\" : "))

        // Mark the page, wait for the next report (a check just finished), then detach.
        webView.loadUrl("about:blank")
        idleMainLooper(1000) { shadow.lastLoadedUrl != "about:blank" }
        assertTrue(shadow.lastLoadedUrl.startsWith("javascript:pfxbridge.prv_updateInViewRect(0,"))
        // Detaching sends one last report with state 1 and both rects zeroed.
        root.removeView(adView)
        idleMainLooper(100)
        val zero = "{\"Width\" : 0, \"Height\" : 0, \"Y\" : 0, \"X\" : 0}"
        assertEquals("javascript:pfxbridge.prv_updateInViewRect(1,$zero,$zero)", shadow.lastLoadedUrl)

        // After that report the page is marked again. Nothing overwrites the mark within 700 ms,
        // which shows the checks have stopped.
        webView.loadUrl("about:blank")
        idleMainLooper(700)
        assertEquals("about:blank", shadow.lastLoadedUrl)
    }

    @Test
    fun stateMachineRefusesUnlistedTransitionsUnlessForced() {
        val calls = mutableListOf<String>()
        fun cb(name: String) = object : InViewStateMachine.Callback {
            override fun callback() { calls.add(name) }
        }
        // INITIALIZING allows CHECK_STARTED but not IN_VIEW_TO_EMIT, so the first call below runs
        // no callbacks at all.
        val machine = InViewStateMachine(InViewEventState.INITIALIZING)

        machine.transitionToIfNeeded(InViewEventState.IN_VIEW_TO_EMIT, cb("refused"), isForceTransition = false)
        assertEquals(emptyList<String>(), calls)

        // On entry the enter and execute callbacks run at once, while exit is kept until the state
        // is left.
        machine.transitionToIfNeeded(InViewEventState.CHECK_STARTED, cb("enter"), cb("execute"), cb("exit"), false)
        assertEquals(listOf("enter", "execute"), calls)
        // Leaving CHECK_STARTED runs its exit callback before the new state's callbacks.
        machine.transitionToIfNeeded(InViewEventState.OUT_VIEW_CALLBACK_SUCCEEDED, cb("forced"), isForceTransition = true)
        assertEquals(listOf("enter", "execute", "exit", "forced"), calls)
        // No state moves to itself unless forced.
        machine.transitionToIfNeeded(InViewEventState.OUT_VIEW_CALLBACK_SUCCEEDED, cb("again"), isForceTransition = false)
        assertEquals(4, calls.size)
    }

    @Test
    fun inViewRateCountsTheVisibleShareOfTheView() {
        // These pairs pin the thresholds: (0, 0) is out of view and not in view, (0.01, 0) is in
        // view, and (0.5, 0.5) is out of view.
        assertTrue(InViewEventEmitterUtil.isOutView(0f, 0f))
        assertFalse(InViewEventEmitterUtil.isInView(0f, 0f))
        assertTrue(InViewEventEmitterUtil.isInView(0.01f, 0f))
        assertTrue(InViewEventEmitterUtil.isOutView(0.5f, 0.5f))

        // A 100 px tall view with only its top 40 px above the bottom of the content area.
        val view = android.view.View(activity)
        // The view first sits far below the screen so that a layout pass runs and the content
        // area's height can be read.
        root.addView(view, FrameLayout.LayoutParams(200, 100).apply { topMargin = 10_000 })
        idleMainLooper(50)
        val contentBottom = activity.findViewById<android.view.ViewGroup>(android.R.id.content).height
        (view.layoutParams as FrameLayout.LayoutParams).topMargin = contentBottom - 40
        view.requestLayout()
        idleMainLooper(50)

        // With its top 40 px above the content bottom, 40 of its 100 px are visible, giving 0.4.
        // Its 200 px width is not clipped.
        val rate = InViewEventEmitterUtil.calcInViewRateAndRect(view)
        assertEquals(0.4f, rate.currentInViewRate, 0.001f)
        assertEquals(200, rate.targetViewRect.width())
        // A view without an Activity is measured as nothing.
        assertEquals(0f, InViewEventEmitterUtil.calcInViewRateAndRect(android.view.View(activity.applicationContext)).currentInViewRate)
    }
}
