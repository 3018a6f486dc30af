/*
 * Provides an open base ad view that keeps the context, the attributes read from its XML, a load
 * listener and a default sponsored-by message. The pause, resume, rotation and refresh-timer
 * methods now only write an info log. The nested interfaces define callbacks for a finished or
 * failed load and for clicks.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views

import android.content.Context
import android.util.AttributeSet
import android.util.Log

import java.util.TimerTask

import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.HashMapEX
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAd
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.models.PFXAdClicker

open class PFXAdView : PFXView {

    /**
     * Initializers run after the superclass constructor, so this empty map is set first and then
     * replaced in the constructor body.
     */
    internal var mAttrs: HashMapEX? = HashMapEX()

    constructor(mContext: Context, attrs: AttributeSet? = null) : super(mContext, attrs) {
        this.mContext = mContext
        // A null AttributeSet is passed straight through, since the map is nullable.
        mAttrs = PFXView.createMapFromAttributeSet(attrs)
    }

    @Deprecated(
        message = "",
        replaceWith = ReplaceWith(
            "Log.i(\"CA ProFit-X\", \"このメソッドはDeprecatedです。現在、広告ロード停止機能は存在しません。\")",
            "android.util.Log"
        )
    )
    /**
     * Open, so subclasses may override it, but the base call changes no state.
     */
    open fun pause() {
        Log.i(
            "CA ProFit-X",
            "このメソッドはDeprecatedです。現在、広告ロード停止機能は存在しません。"
        )

    }

    @Deprecated(
        message = "",
        replaceWith = ReplaceWith(
            "Log.i(\"CA ProFit-X\", \"このメソッドはDeprecatedです。現在、広告ロード再開機能は存在しません。\")",
            "android.util.Log"
        )
    )
    open fun resume() {
        Log.i(
            "CA ProFit-X", "このメソッドはDeprecatedです。現在、広告ロード再開機能は存在しません。"
        )
    }

    @Deprecated(
        message = "",
        replaceWith = ReplaceWith(
            "Log.i(\"CA ProFit-X\", \"このメソッドはDeprecatedです。現在、広告のローテーション機能は存在しません。\")",
            "android.util.Log"
        )
    )
    internal fun setAdRotation() {
        Log.i(
            "CA ProFit-X",
            "このメソッドはDeprecatedです。現在、広告のローテーション機能は存在しません。"
        )
    }

    @Deprecated(
        message = "",
        replaceWith = ReplaceWith(
            "Log.i(\"CA ProFit-X\", \"このメソッドはDeprecatedです。現在、広告のローテーション機能は存在しません。\")",
            "android.util.Log"
        )
    )
    /**
     * No timer is scheduled here; the task and interval are left untouched.
     */
    internal fun startRefreshTimer(task: TimerTask, interval: Int) {
        Log.i(
            "CA ProFit-X",
            "このメソッドはDeprecatedです。現在、広告のローテーション機能は存在しません。"
        )
    }

    @Deprecated(
        message = "",
        replaceWith = ReplaceWith(
            "Log.i(\"CA ProFit-X\", \"このメソッドはDeprecatedです。現在、広告のローテーション機能は存在しません。\")",
            "android.util.Log"
        )
    )
    internal fun stopRefreshTimer() {
        Log.i(
            "CA ProFit-X",
            "このメソッドはDeprecatedです。現在、広告のローテーション機能は存在しません。"
        )
    }

    /**
     * Reading this before setListener throws UninitializedPropertyAccessException.
     */
    internal lateinit var mListener: PFXAdViewListener
    internal var mIsPaused: Boolean = false
    /**
     * The init block gives this its initial value, and callers may reassign it.
     */
    var defaultSponsoredByMessage: String

    /**
     * Has no initializer, so the constructor must assign it.
     */
    var mContext: Context

    init {
        defaultSponsoredByMessage = ""
    }

    /**
     * Reports either a loaded ad as a PFXAd or a failure as a message string.
     */
    interface PFXAdViewListener {
        fun onLoad(info: PFXAd)
        fun onFailedToLoad(errorMessage: String)
    }

    interface PFXAdViewClickListener {
        fun onClick(adClicker: PFXAdClicker)
    }

    /**
     * Shares its signature with the click listener but is a separate type, so an object
     * implementing one is not accepted where the other is expected.
     */
    interface PFXAdViewOptoutClickListener {
        fun onClick(adClicker: PFXAdClicker)
    }

    fun setListener(l: PFXAdViewListener) {
        mListener = l
    }

}
