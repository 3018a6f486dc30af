/*
 * Stores Double values as six-decimal strings and reads them back by parsing, adding Double
 * overloads to the Float, Integer and Long layers it inherits. Long and Int keys become decimal
 * strings, so every setter writes to the same string-keyed entries.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import java.util.Locale

open class HashMapEXDoubleSupport: HashMapEXFloatSupport() {

    companion object {
        //------------------------------------------------------------------------------------------
        // 定数
        //------------------------------------------------------------------------------------------
        private const val serialVersionUID: Long = 1
    }

    fun set(key: Long, value: Double): String {
        return set(String.format("%d", key), value)
    }

    fun set(key: Int, value: Double): String {
        return set(String.format("%d", key), value)
    }

    /**
     * "%f" keeps six decimals with a dot on any device locale, so 2.5 is stored as "2.500000".
     */
    fun set(key: String, value: Double): String {
        return put(key, String.format(Locale.ENGLISH, "%f", value))
    }

    fun getDouble(key: String): Double {
        return getDouble(key, 0.0f)
    }

    /**
     * The default is a Float widened to Double. It is returned when the key is absent, when it
     * maps to null, or when MathUtil.Parse.isDouble rejects the stored text.
     */
    open fun getDouble(key: String, value: Float): Double {
        if (!containsKey(key)) {
            return value.toDouble()
        }
        if (get(key) == null) {
            return value.toDouble()
        }
        return if (!MathUtil.Parse.isDouble(get(key)!!)) value.toDouble() else MathUtil.Parse.parseDouble(get(key)!!)
    }
}
