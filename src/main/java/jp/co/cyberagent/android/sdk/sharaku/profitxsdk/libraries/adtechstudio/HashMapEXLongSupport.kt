/*
 * Adds Long reads and writes to the string map. Values stay decimal strings: set(key, Long) writes
 * them and getLong parses them back.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class HashMapEXLongSupport : HashMapEXStringSupport()
{
    companion object
    {
        private const val serialVersionUID = 1L
    }

    fun getLong(key: Int): Long {
        val s1 = String.format("%d", key)

        return getLong(s1)
    }

    open fun getLong(key: String): Long {
        return getLong(key, 0)
    }

    /**
     * Returns defaultValue when the key is absent, maps to null, or fails MathUtil.Parse.isLong.
     * For example, "12" gives 12 and "abc" gives defaultValue.
     */
    open fun getLong(key: String, defaultValue: Long): Long {
        if (!this.containsKey(key))
        {
            return defaultValue
        }

        if (this[key] == null)
        {
            return defaultValue
        }

        return if (!MathUtil.Parse.isLong(this[key]!!))
        {
            defaultValue
        }
        else MathUtil.Parse.parseLong(this[key]!!)
    }

    fun set(key: String, value: Long): String {
        val s2 = String.format("%d", value)

        return put(key, s2)
    }
}
