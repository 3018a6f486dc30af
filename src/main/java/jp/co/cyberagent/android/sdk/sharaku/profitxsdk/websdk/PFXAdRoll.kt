/*
 * Runs timed ad breaks (rolls) as an overlay on a host ViewGroup and gives the host's own views
 * back when a break ends. A transparent FrameLayout wraps the responsive ad view, and the host's
 * other children are hidden while the overlay shows. Ads load into one of two web views, so a
 * pause roll can preload the next ad and swap it in. java.util.Timer tasks drive the flow: load
 * starts an interval, adIntervalIsUpProc reveals the ad or a default view, web view callbacks
 * chain further ads or end the break, and unload schedules hideAfterInMillisIsUpProc. Timer
 * callbacks run on timer threads, so view changes are posted to the main thread through
 * PFXThreadUtil, while flags change on the calling thread.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.websdk

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

import java.util.Timer
import java.util.TimerTask

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.PFXLifecycleHandler
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.ProFitXSDK
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.PFXStrings
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXThreadUtil
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.LoggerBase
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.WebSDK.PFXAdCallRequestParamsUtil

/**
 * Most ad state is delegated to responsiveAdView, so writes here, such as to isPfxAdRendered or
 * adWebView, change that view's fields directly.
 */
internal class PFXAdRoll(private val context: Context, private val responsiveAdView: PFXResponsiveAdView) {

    /**
     * Delegated to responsiveAdView.mAdWebView, so the assignment in swapAdWebView also changes
     * which web view the responsive view holds.
     */
    private var adWebView: PFXNativeAdWebView? by responsiveAdView::mAdWebView
    /**
     * Second web view that preloads the next pause-roll ad while adWebView shows the current one.
     * It is created hidden in initNativeSubAdWebView.
     */
    private var subAdWebView: PFXNativeAdWebView? = null
    private val mListener: PFXResponsiveAdView.PFXAdWebViewListener? by responsiveAdView::mListener
    private val tagId: String? by responsiveAdView::mTagId
    private var isPfxAdRendered: Boolean by responsiveAdView::isPfxAdRendered
    private var jsIsLoaded: Boolean by responsiveAdView::jsIsLoaded
    private var visibility: Int
        get() = responsiveAdView.visibility
        set(value) {
            responsiveAdView.visibility = value
        }
    private var isInViewEmitterActive: Boolean by responsiveAdView::isInViewEmitterActive
    private var jsBridgeString: String? by responsiveAdView::jsBridgeString
    private val isBackground: Boolean get() = !PFXLifecycleHandler.isApplicationInForeground

    /**
     * Null outside a break; load sets it and hideAfterInMillisIsUpProc clears it, and isInAdRoll
     * reports exactly that.
     */
    private var adRollType: PFXAdRollType? = null
    val isInAdRoll: Boolean get() = adRollType != null

    private var roomId: String? = null
    internal var adBreakId: String? = null
        private set
    private var adRollTagId: String? = null
    private var showIn: ViewGroup? = null
    /**
     * Holds whichever timer is pending for the break: interval, default view or hide.
     * webViewAdUsedup treats a non-null value as a step already in flight.
     */
    private var pauseRollTimer: Timer? = null
    /**
     * Both timeouts are seconds and are multiplied by 1000 where they are scheduled, so each wait
     * is 5000 ms.
     */
    private val adIntervalTimeoutVal: Long = 5 // sec
    private val defaultViewTimeoutVal: Long = 5 // sec
    private var showAfterTimeInMillisTimer: Timer? = null
    private val blankUrl: String = "about:blank"
    /**
     * Set when an interval ends while the app is in the background; the isVisible setter then
     * restarts the interval.
     */
    private var isAdIntervalIsUpExtended = false
    /**
     * Equals timerKeyForAdUsedUp only while the interval started by setTimerAdIntervalIsUpProc is
     * pending; adIntervalIsUpProc and the other schedulers reset it to null.
     */
    private var adIntervalIsUpInfo: String? = null
    private val timerKeyForAdUsedUp = "adUsedUp"

    var isVisible: Boolean = false
        set(value) {
            field = value
            // Tests the field just written, so only a change to true after a deferred interval
            // acts: the start message is rebuilt, the default view is re-added if absent, and
            // adIntervalIsUpProc is scheduled again in 5 s.
            if (isVisible && isAdIntervalIsUpExtended) {
                isAdIntervalIsUpExtended = false
                PFXThreadUtil.instance.runOnMainThreadIfNeeded(Runnable {
                    container.removeView(messageArea)
                    if (!container.getSubViews().contains(defaultView)) {
                        container.addView(defaultView)
                    }
                    buildMessageArea(PFXStrings.getStrings("msgStartCm"))
                    val pauseRollTimer = Timer()
                    adIntervalIsUpInfo = null
                    pauseRollTimer.schedule(object : TimerTask() {
                        override fun run() {
                            adIntervalIsUpProc()
                        }
                    }, adIntervalTimeoutVal * 1000)
                    this.pauseRollTimer = pauseRollTimer
                })
            }
        }

    var defaultView: View
    /**
     * Transparent, full-size overlay added to the host. It holds responsiveAdView, the default
     * view and the message strip, and it is skipped when the host's other children are hidden or
     * shown.
     */
    private var container: FrameLayout
    private var messageArea: TextView? = null

    /**
     * Set on the calling thread as soon as hideLiveLayer or showLiveLayer is called, before their
     * main-thread work runs.
     */
    private var isHideLiveLayer: Boolean = false

    /**
     * Records a PauseRoll requested while a PreRoll is running, so that the end of the PreRoll
     * turns into a pause roll instead of closing.
     */
    private var pauseRollScheduled = false


    companion object {
        private val TAG: String = PFXAdRoll::class.java.simpleName
    }

    init {
        defaultView = View(context)
        container = FrameLayout(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        }
        initNativeSubAdWebView()
    }

    /**
     * The second web view is added hidden and shares responsiveAdView as its listener. A failure
     * is only logged and leaves subAdWebView null, after which swap loads report onPfxError.
     */
    private fun initNativeSubAdWebView() {

        try {
            responsiveAdView.setBackgroundColor(Color.TRANSPARENT)
            subAdWebView = PFXNativeAdWebView(context).apply {
                listener = responsiveAdView
                responsiveAdView.addView(this)
                visibility = View.GONE
            }
        } catch (e: Exception) {
            LoggerBase.error(e.toString())
        }

    }


    /**
     * Ignores a negative delay, a repeat of the current room and break, and any request while a
     * non-pause roll runs. For example, the same roomId and adBreakId returns at once, but a new
     * adBreakId restarts the break.
     */
    fun load(showAfterInMillis: Long, showIn: ViewGroup, roomId: String, adBreakId: String,
             adRollType: PFXAdRollType = PFXAdRollType.PauseRoll, adRollTagId: String? = null) {

        // except PauseRoll 再生のリクエストと表示時間の設定だけスケジューリング予約する
        if (showAfterInMillis < 0 || (this.roomId == roomId && this.adBreakId == adBreakId) ||
                (isInAdRoll && this.adRollType != PFXAdRollType.PauseRoll)) {
            // A PauseRoll that arrives during a PreRoll is not started now; the flag lets
            // webViewError or webViewAdUsedup switch to it later.
            if (this.adRollType == PFXAdRollType.PreRoll && adRollType == PFXAdRollType.PauseRoll) {
                pauseRollScheduled = true
            }
            return
        }

        // Hides the previous ad and cancels its pending timers before the new ids are stored.
        adWebView?.visibility = View.INVISIBLE
        pauseRollTimer?.cancel()
        showAfterTimeInMillisTimer?.cancel()

        this.roomId = roomId
        this.adBreakId = adBreakId
        this.adRollType = adRollType
        this.adRollTagId = adRollTagId
        // The container is attached only while no host is recorded; hideAfterInMillisIsUpProc
        // clears showIn, so the next break attaches it again.
        if (this.showIn == null) {
            showIn.addView(container)
            container.bringToFront()
            container.addView(responsiveAdView)
        }
        this.showIn = showIn

        buildMessageArea(PFXStrings.getStrings("msgStartCm"))

        loadByShowAfterInMillis(showAfterInMillis)
        // Only a PauseRoll gets this 5 s interval; other roll types are revealed by
        // webViewAdRendered.
        setAdRollTimerForLoading()

    }

    /**
     * A PauseRoll delay is scheduled only if it plus a 100 ms margin fits in the 5 s interval
     * (4899 ms does, 4900 ms does not). Longer delays only preload into adWebView. With no delay
     * the overlay opens now, and a PauseRoll preloads into subAdWebView for a later swap.
     * A scheduled delay also preloads into subAdWebView at once, for the swap after it.
     */
    private fun loadByShowAfterInMillis(showAfterInMillis: Long) {
        if (showAfterInMillis != 0L && this.adRollType == PFXAdRollType.PauseRoll) {
            if (showAfterInMillis + 100 < adIntervalTimeoutVal * 1000) {
                val showAfterTimeInMillisTimer = Timer()
                showAfterTimeInMillisTimer.schedule(object : TimerTask() {
                    override fun run() {
                        showAfterInMillisIsUpProc()
                    }
                }, showAfterInMillis)
                this.showAfterTimeInMillisTimer = showAfterTimeInMillisTimer
                load(true)
            } else {
                load(false)
            }
        } else {
            // A non-pause roll lands here whatever its delay, so it opens at once and loads into
            // adWebView.
            showAfterInMillisIsUpProc()
            val swap = this.adRollType == PFXAdRollType.PauseRoll
            load(swap)
        }
    }

    private fun setAdRollTimerForLoading() {
        if (adRollType != PFXAdRollType.PauseRoll) {
            return
        }
        val pauseRollTimer = Timer()
        adIntervalIsUpInfo = null
        pauseRollTimer.schedule(object : TimerTask() {
            override fun run() {
                adIntervalIsUpProc()
            }
        }, adIntervalTimeoutVal * 1000)
        this.pauseRollTimer = pauseRollTimer
    }


    /**
     * A negative hideAfterInMillis is ignored. During a non-pause roll, the call only drops a
     * queued pause roll.
     */
    fun unload(hideAfterInMillis: Long, showIn: ViewGroup? = null) {

        if (hideAfterInMillis < 0) {
            return
        } else if (this.adRollType != PFXAdRollType.PauseRoll && isInAdRoll) {
            pauseRollScheduled = false
            return
        }


        this.showAfterTimeInMillisTimer?.cancel()
        this.showAfterTimeInMillisTimer = null
        isAdIntervalIsUpExtended = false
        // While the interval started after an ad ran out is still pending, the host's views are
        // hidden and the default view is added for the remaining time.
        if (adIntervalIsUpInfo == timerKeyForAdUsedUp) {
            if (!isHideLiveLayer) {
                hideLiveLayer()
            }
            container.addView(defaultView)
        } else if (this.showIn == null && showIn != null) {
            this.showIn = showIn
            if (!isHideLiveLayer) {
                hideLiveLayer()
            }
            showIn.addView(container)
            container.addView(defaultView)
        }


        // Cancels the pending interval or default-view timer, so only the hide timer below ends
        // the break.
        this.pauseRollTimer?.cancel()
        buildMessageArea(PFXStrings.getStrings("msgResumeLive"))

        setPauseRollTimerForUnloading(hideAfterInMillis)

    }


    private fun setPauseRollTimerForUnloading(hideAfterInMillis: Long) {
        // Caps the wait using a 100 ms margin: 3000 waits 3000, 4899 waits 4899, and 4900 or more
        // waits 5000.
        val hideTimeInterval: Long = if (hideAfterInMillis + 100 < adIntervalTimeoutVal * 1000) {
            hideAfterInMillis
        } else {
            adIntervalTimeoutVal * 1000
        }

        val pauseRollTimer = Timer()
        pauseRollTimer.schedule(object : TimerTask() {
            override fun run() {
                hideAfterInMillisIsUpProc()
            }
        }, hideTimeInterval)
        this.pauseRollTimer = pauseRollTimer
    }


    /**
     * Only non-pause rolls reveal as soon as the ad renders; a pause roll waits for its interval
     * timer.
     */
    fun webViewAdRendered() {

        if (adRollType == PFXAdRollType.PauseRoll) {
            return
        }

        // アドウェブビューがレンダリングされた後の処理
        adIntervalIsUpProc()

    }

    /**
     * For a non-pause roll, an error tears the overlay down unless a pause roll is queued, in
     * which case the roll becomes that PauseRoll and its interval starts.
     */
    fun webViewError() {

        if (adRollType == PFXAdRollType.PauseRoll) {
            return
        }

        if (!pauseRollScheduled) {
            // アドウェブビューがエラーの処理を行う
            hideAfterInMillisIsUpProc()
        } else {
            adRollType = PFXAdRollType.PauseRoll
            pauseRollScheduled = false
            setTimerAdIntervalIsUpProc()
        }
    }

    /**
     * Ignored outside a break or while a timer is pending. A queued or running pause roll
     * continues with the next ad; any other roll ends.
     */
    fun webViewAdUsedup() {

        if (!isInAdRoll || pauseRollTimer != null) {
            return
        }

        if (pauseRollScheduled) {
            adRollType = PFXAdRollType.PauseRoll
            pauseRollScheduled = false
        } else if (adRollType != PFXAdRollType.PauseRoll) {
            hideAfterInMillisIsUpProc()
            return
        }

        setTimerAdIntervalIsUpProc()

    }

    /**
     * Preloads the next ad into subAdWebView, shows the next-ad message and reveals after 5 s. The
     * marker tells unload that this wait is in progress.
     */
    private fun setTimerAdIntervalIsUpProc() {

        PFXThreadUtil.instance.runOnMainThreadIfNeeded(Runnable {
            buildMessageArea(PFXStrings.getStrings("msgNextCm"))
            load(true)
            val pauseRollTimer = Timer()
            adIntervalIsUpInfo = timerKeyForAdUsedUp
            pauseRollTimer.schedule(object : TimerTask() {
                override fun run() {
                    adIntervalIsUpProc()
                }
            }, adIntervalTimeoutVal * 1000)
            this.pauseRollTimer = pauseRollTimer
        })

    }

    /**
     * In the background, it only marks the interval as deferred for the isVisible setter.
     * Otherwise, the message is dropped and the layer is drawn on the main thread. A 5 s
     * default-view timer follows if no ad has rendered, and the listener gets onPfxAdShow.
     */
    private fun adIntervalIsUpProc() {
        pauseRollTimer = null
        adIntervalIsUpInfo = null

        if( isBackground ) {
            isAdIntervalIsUpExtended = true
            return
        }

        PFXThreadUtil.instance.runOnMainThreadIfNeeded(Runnable {
            container.removeView(messageArea)
            messageArea = null
            if (showIn == null || adWebView == null) {
                return@Runnable
            }
            drawViewLayer()
        })

        // The rendered flag is read here on the calling thread, possibly before the posted drawing
        // runs.
        if (isPfxAdRendered) {
            isInViewEmitterActive = true
        } else if (!isPfxAdRendered) {
            val defaultViewTimer = Timer()
            defaultViewTimer.schedule(object : TimerTask() {
                override fun run() {
                    defaultViewTimeIsUpProc()
                }
            }, defaultViewTimeoutVal * 1000)
            // Stored in pauseRollTimer so that unload can cancel it and webViewAdUsedup sees a
            // pending step.
            this.pauseRollTimer = defaultViewTimer
        }

        mListener?.onPfxAdShow()

    }


    /**
     * A rendered pause roll whose host is already hidden swaps in the preloaded web view;
     * otherwise the host is hidden and adWebView is shown. With no rendered ad, the responsive
     * view stays invisible and the default view covers the host.
     */
    private fun drawViewLayer() {

        if (isPfxAdRendered) {
            visibility = View.VISIBLE
            container.removeView(defaultView)
            val swap = isHideLiveLayer && adRollType == PFXAdRollType.PauseRoll
            if (swap) {
                swapAdWebView()
            } else {
                hideLiveLayer()
                adWebView?.visibility = View.VISIBLE
            }
        } else if (!isPfxAdRendered) {
            visibility = View.INVISIBLE
            if (!isHideLiveLayer) {
                hideLiveLayer()
            }
            if (!container.getSubViews().contains(defaultView)) {
                container.addView(defaultView)
            }
        }

        // Runs in both branches and needs adWebView to be non-null, which adIntervalIsUpProc
        // checks before posting this call.
        PFXJSBridge.showSynchronizedAd(adWebView!!)

    }


    /**
     * Loads the next ad into subAdWebView and starts another 5 s interval. While nothing renders,
     * this method and adIntervalIsUpProc alternate every 5 s.
     */
    private fun defaultViewTimeIsUpProc() {

        pauseRollTimer = null

        PFXThreadUtil.instance.runOnMainThreadIfNeeded(Runnable {
            buildMessageArea(PFXStrings.getStrings("msgNextCm"))
            load(true)
            val defaultViewTimer = Timer()
            adIntervalIsUpInfo = null
            defaultViewTimer.schedule(object : TimerTask() {
                override fun run() {
                    adIntervalIsUpProc()
                }
            }, adIntervalTimeoutVal * 1000)
            this.pauseRollTimer = defaultViewTimer
        })

    }

    /**
     * Hides the host's views. For a pause roll, it also adds the default view if it is not already
     * a direct child and rebuilds the start message on top.
     */
    private fun showAfterInMillisIsUpProc() {
        showAfterTimeInMillisTimer = null

        PFXThreadUtil.instance.runOnMainThreadIfNeeded(Runnable {

            container.removeView(messageArea)

            hideLiveLayer()

            if (adRollType == PFXAdRollType.PauseRoll) {
                if (isAbleToAddDefaultView(container)) {
                    container.addView(defaultView)
                }
                buildMessageArea(PFXStrings.getStrings("msgStartCm"))
            }

        })

    }

    /**
     * Checks direct children only, unlike getSubViews, which walks every descendant.
     */
    private fun isAbleToAddDefaultView(container: FrameLayout) : Boolean  {
        for (index in 0..(container.childCount-1)) {
            if (defaultView == container.getChildAt(index)) {
                return false
            }
        }
        return true
    }

    /**
     * Blanks the web view, detaches every overlay view, restores the host's views and clears the
     * ids, so the same room and break can load again. The rendered flag and roll type are reset on
     * the calling thread, so isInAdRoll turns false before the posted work runs.
     */
    private fun hideAfterInMillisIsUpProc() {

        pauseRollTimer = null

        PFXThreadUtil.instance.runOnMainThreadIfNeeded(Runnable {

            isInViewEmitterActive = false

            adWebView?.loadUrl(blankUrl)
            container.removeView(messageArea)
            messageArea = null
            container.removeView(defaultView)
            container.removeView(responsiveAdView)
            showIn?.removeView(container)
            // showIn is cleared only after this call, because showLiveLayer reads it to find the
            // host.
            showLiveLayer()
            showIn = null
            roomId = null
            adBreakId = null
        })

        // 画面データ設定
        isPfxAdRendered = false
        adRollType = null
        this.mListener?.onPfxAdUnloaded()
    }

    /**
     * Targets subAdWebView for a swap and adWebView otherwise. A missing web view or an
     * uninitialised SDK reports onPfxError and loads nothing.
     */
    private fun load(isSwap: Boolean) {
        val targetAdWebView = if (isSwap) {
            subAdWebView
        } else {
            adWebView
        }

        if (targetAdWebView == null) {
            LoggerBase.error("$TAG#load targetAdWebView is null")
            this.mListener?.onPfxError()
            return
        } else if (!ProFitXSDK.isInit) {
            LoggerBase.error("$TAG#load ProFitXSDK is not initialized")
            this.mListener?.onPfxError()
            return
        }
        try {
            jsIsLoaded = false
            isInViewEmitterActive = false

            // The bridge script is fetched once on a background thread and cached in
            // jsBridgeString; the cookie setup below does not wait for it.
            PFXThreadUtil.instance.runOnSubThread(Runnable {
                // JS のロード ==> スレッド
                if (jsBridgeString.isNullOrEmpty()) {
                    jsBridgeString = PFXJSBridge.instance.getPFXBridgeJSString(context)
                }
            })
            setCookieParams(targetAdWebView)
        } catch (e: Exception) {
            LoggerBase.error(e.toString())
        }
    }

    /**
     * Sends the sanitised ids and the roll type's ordinal, using PauseRoll's ordinal when no roll
     * is set. On success it loads the page for adRollTagId, or for tagId when that is null;
     * nothing loads if both are null.
     */
    private fun setCookieParams(targetAdWebView: PFXNativeAdWebView) {
        val roomId = adRollIdValidateAndReplace(roomId)
        val adBreakId = adRollIdValidateAndReplace(adBreakId)
        val adRollType = (adRollType ?: PFXAdRollType.PauseRoll).ordinal.toString()
        PFXAdCallRequestParamsUtil.setCookieParams(targetAdWebView.context, targetAdWebView as WebView, "showSynchronizedAd", roomId, adBreakId, adRollType, object : PFXAdCallRequestParamsUtil.PFXAdCallRequestParamsListener {
            override fun onSuccess() {

                val id: String? = adRollTagId ?: tagId

                if (id != null) {
                    isPfxAdRendered = false
                    targetAdWebView.loadUrl(PFXResponsiveAdView.adWebViewResourceEndPoint(id))
                }
            }
        })
    }

    /**
     * Makes every host child except the overlay container visible again, undoing hideLiveLayer.
     */
    private fun showLiveLayer() {

        PFXThreadUtil.instance.runOnMainThreadIfNeeded(Runnable {

            val container = this.showIn
            if (container != null) {

                val len = container.childCount
                for (i in 0 until len) {
                    val view = container.getChildAt(i)
                    if (view == this.container) {
                        continue
                    }
                    view.visibility = View.VISIBLE
                }
            }
        })

        isHideLiveLayer = false
    }

    /**
     * Sets every host child except the overlay container to GONE.
     */
    private fun hideLiveLayer() {

        PFXThreadUtil.instance.runOnMainThreadIfNeeded(Runnable {

            val container = this.showIn
            if (container != null) {

                val len = container.childCount
                for (i in 0 until len) {
                    val view = container.getChildAt(i)
                    if (view == this.container) {
                        continue
                    }
                    view.visibility = View.GONE
                }
            }
        })

        isHideLiveLayer = true
    }


    /**
     * The preloaded web view becomes adWebView, and the old one becomes subAdWebView for the next
     * preload.
     */
    private fun swapAdWebView() {
        PFXThreadUtil.instance.runOnMainThreadIfNeeded(Runnable {
            adWebView?.visibility = View.GONE
            subAdWebView?.visibility = View.VISIBLE
            val swapWebView = adWebView
            adWebView = subAdWebView
            subAdWebView = swapWebView
        })
    }

    /**
     * Replaces the current message with a full-width strip at the top of the container: 10 dp
     * vertical padding and white text on half-transparent black.
     */
    private fun buildMessageArea(message: String) {

        PFXThreadUtil.instance.runOnMainThreadIfNeeded(Runnable {

            container.removeView(messageArea)

            messageArea = TextView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )


                val paddingVal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
                setPadding(paddingLeft, paddingVal, paddingRight, paddingVal)
                setBackgroundColor(Color.parseColor("#7F000000"))
                setTextColor(Color.WHITE)
                text = message
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }

            container.addView(messageArea)

        })

    }

    /**
     * Null becomes "_". Longer ids keep their first 36 characters, and each character outside
     * letters, digits and _+/=.@- becomes "_". Example: "room#1 a" gives "room_1_a".
     */
    private fun adRollIdValidateAndReplace(id: String?): String {
        val replace = "_"
        if (id == null) {
            return replace
        }
        val idLen = 36
        val idUnMathCharRegexStr = "[^a-zA-Z0-9_+/=.@\\-]"
        val id2 = if (id.length <= idLen) {
            id
        } else {
            id.substring(0 until idLen)
        }
        val idRegex = Regex(idUnMathCharRegexStr)
        return id2.replace(idRegex, replace)
    }

    /**
     * Breadth-first walk that uses the list as a queue. The result includes the view itself and
     * all its descendants, so contains finds views at any depth.
     */
    private fun View.getSubViews(): List<View> {
        val elements = ArrayList<View>()
        val stack = arrayListOf(this)
        while (stack.isNotEmpty()) {
            val element = stack.removeAt(0)
            elements.add(element)
            if (element is ViewGroup) {
                for (index in 0 until element.childCount) {
                    stack.add(element.getChildAt(index))
                }
            }
        }
        return elements.toList()
    }


}
