/*
 * Fetches the Google Play advertising ID on a background thread and reports it through a listener,
 * and separately keeps a per-install UUID in SharedPreferences. Callers reach the single instance
 * through instance, which a holder object creates on first use. loadAdvertisingInfo queues one
 * Runnable that maps each caught exception, and a null result, to its own PFXAE000x message for
 * onFailure, or wraps the result in Info for onSuccess. Each path returns after its callback, so
 * at most one callback fires per call.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils.PFXThreadUtil
import java.io.IOException
import java.text.MessageFormat
import java.util.UUID

/**
 * Advertising ID Clientクラス
 */
class PFXAdvertisingIdClient private constructor() {

    /**
     * 広告ID取得Listener
     */
    interface PFXAdIdListener {

        /**
         * 広告ID取得成功時、Callbackメソッドです
         * @param info 広告ID情報
         */
        fun onSuccess(info: Info)

        /**
         * 広告ID取得失敗時、Callbackメソッドです
         * @param errMsg エラーメッセージ
         */
        fun onFailure(errMsg: String)
    }

    /**
     * 広告ID情報です。
     */
    class Info(val adID: String, val isLimitAdTracking: Boolean)

    /**
     * 広告IDの取得を行う際に利用します。
     * 取得処理は広告ID取得用スレッドで実行され、結果はListenerに通知されます。
     *
     * @param context コンテキスト
     * @param adIdListener 広告ID取得Listener
     */
    fun loadAdvertisingInfo(context: Context, adIdListener: PFXAdIdListener) {
        /**
         * getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, so the
         * work runs inside this Runnable, and the listener is called on whatever thread runs it,
         * not on the caller's thread.
         */
        PFXThreadUtil.instance.runAdvertisingIdClientThread(Runnable {
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: IllegalStateException) {
                // The formatted text looks like
                // PFXAE0001:java.lang.IllegalStateException[PFXAdvertisingIdClient#loadAdvertisingInfo,]
                // with the last field left empty.
                adIdListener.onFailure(MessageFormat.format(PFXMessage.PFXAE0001, e.javaClass.name, "PFXAdvertisingIdClient", "loadAdvertisingInfo", ""))
                // Leaves only the lambda, skipping the null check and onSuccess.
                return@Runnable
            } catch (e: GooglePlayServicesNotAvailableException) {
                adIdListener.onFailure(MessageFormat.format(PFXMessage.PFXAE0002, e.javaClass.name, "PFXAdvertisingIdClient", "loadAdvertisingInfo", ""))
                return@Runnable
            } catch (e: GooglePlayServicesRepairableException) {
                adIdListener.onFailure(MessageFormat.format(PFXMessage.PFXAE0003, e.javaClass.name, "PFXAdvertisingIdClient", "loadAdvertisingInfo", ""))
                return@Runnable
            } catch (e: IOException) {
                adIdListener.onFailure(MessageFormat.format(PFXMessage.PFXAE0004, e.javaClass.name, "PFXAdvertisingIdClient", "loadAdvertisingInfo", ""))
                return@Runnable
            }

            // Reached only when no exception was thrown, so the literal No Exception fills the
            // class-name slot.
            if (adInfo == null) {
                adIdListener.onFailure(MessageFormat.format(PFXMessage.PFXAE0005, "No Exception", "PFXAdvertisingIdClient", "loadAdvertisingInfo", "AdvertisingIdClient.Info is Null"))
                return@Runnable
            }

            // 広告IDの取得に成功
            val adId = adInfo.id
            val pfxAdInfo = PFXAdvertisingIdClient.Info(adId, adInfo.isLimitAdTrackingEnabled)
            adIdListener.onSuccess(pfxAdInfo)
        })
    }

    companion object {

        /**
         * PfxAdvertisingIdClientのインスタンスを取得します。
         */
        @JvmStatic
        val instance: PFXAdvertisingIdClient = InstanceHolder.sInstance

        /**
         * 保存済みのUUIDを返します。未保存の場合は新たに生成します。
         */
        fun getUuid(context: Context): String {
            val prefs = context.getSharedPreferences("profitx_ad_info", Context.MODE_PRIVATE)
            var uuid: String? = prefs.getString("uuid", "")
            // TextUtils.isEmpty treats a missing (null) stored value and an empty one alike, so
            // either case generates a new random UUID and the later !! always has a value.
            if(TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString()
            }
            // Written back on every call, even when unchanged; apply saves asynchronously, so a
            // new UUID is returned before it reaches disk.
            prefs.edit().putString("uuid", uuid).apply()
            return uuid!!
        }
    }

    /**
     * SingletonのInstanceHolderです。
     */
    private object InstanceHolder {
        val sInstance = PFXAdvertisingIdClient()
    }
}
