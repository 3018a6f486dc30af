/*
 * Stores Float values as six-decimal strings and reads them back by parsing, with Int and Long
 * keys mapped to decimal key strings. Reads never throw on bad data; they fall back to a default,
 * which is 0 when none is given.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import java.util.Locale

open class HashMapEXFloatSupport: HashMapEXIntegerSupport() {

    companion object {
        //------------------------------------------------------------------------------------------
        // 定数
        //------------------------------------------------------------------------------------------
        private const val serialVersionUID: Long = 1
    }

    fun set(key: Long, value: Float): String {
        return set(String.format("%d", key), value)
    }

    fun set(key: String, value: Float): String {
        // "%f" keeps six decimals with a dot on any device locale, so 1.0E-7f is stored as
        // "0.000000" and reads back as 0.
        return put(key, String.format(Locale.ENGLISH, "%f", value))
    }

    fun getFloat(key: Int): Float = getFloat(String.format("%d", key))

    open fun getFloat(key: String): Float {
        return getFloat(key, 0.0f)
    }

    /**
     * Checking containsKey before get means an absent key and a null value both give the default.
     * Text that isFloat rejects, such as "abc", also gives the default.
     */
    open fun getFloat(key: String, value: Float): Float {
        if (!containsKey(key)) {
            return value
        }
        if (get(key) == null) {
            return value
        }
        return if (!MathUtil.Parse.isFloat(get(key)!!)) value else MathUtil.Parse.parseFloat(get(key)!!)
    }

    fun set(key: Int, value: Float): String = set(String.format("%d", key), value)
}
