/*
 * Stores Int values as decimal strings and parses them on read, adding Int overloads to the Long
 * layer it inherits. Int and Long keys are formatted with "%d", so set(7, 1) and set("7", 1) write
 * the same entry.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class HashMapEXIntegerSupport: HashMapEXLongSupport() {

    companion object {
        //------------------------------------------------------------------------------------------
        // 定数
        //------------------------------------------------------------------------------------------
        private const val serialVersionUID: Long = 1
    }

    fun getInteger(key: Int): Int = getInteger(String.format("%d", key))

    fun getInteger(key: String): Int {
        return getInteger(key, 0)
    }

    /**
     * Returns the default when the key is absent, when it maps to null, or when the text fails
     * isInt. The one-argument form passes 0 as that default.
     */
    open fun getInteger(key: String, value: Int): Int {
        if (!containsKey(key)) {
            return value
        }
        if (get(key) == null) {
            return value
        }
        return if (!MathUtil.Parse.isInt(get(key)!!)) value else MathUtil.Parse.parseInt(get(key))
    }

    fun set(key: String, value: Int): String {
        return put(key, String.format("%d", value))
    }

    fun set(key: Int, value: Int): String = set(String.format("%d", key), value)

    fun set(key: Long, value: Int): String = set(String.format("%d", key), value)
}
