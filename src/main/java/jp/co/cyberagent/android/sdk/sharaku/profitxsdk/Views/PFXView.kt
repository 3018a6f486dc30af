/*
 * Base layout for the ad views: it holds the tag id and turns layout attributes into a HashMapEX
 * that subclasses look up by name, such as PROFITX_TAGID.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.Views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio.HashMapEX

open class PFXView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    companion object {
        const val PROFITX_TAGID = "profitx_tagid"
        private const val SCHEMAS_ANDROID_COM = "http://schemas.android.com/apk/res/android"

        /**
         * AttributeからMapへ変換します
         */
        fun createMapFromAttributeSet(attrs: AttributeSet?): HashMapEX? {
            if (attrs != null) {
                val params = HashMapEX()
                val attributeCount = attrs.attributeCount
                for (i in 0 until attributeCount) {
                    // Any attribute whose name also has a value in the android namespace is
                    // skipped, so android:layout_width is dropped while a plain profitx_tagid is
                    // kept.
                    if (attrs.getAttributeValue(SCHEMAS_ANDROID_COM, attrs.getAttributeName(i)) == null) {
                        val attributeName = attrs.getAttributeName(i) as String
                        val attributeValue = attrs.getAttributeValue(i) as String
                        params.set(attributeName, attributeValue)
                    }
                }
                return params
            }
            // Null attrs give null rather than an empty map.
            return null
        }
    }

    internal open var mTagId: String? = null
}
