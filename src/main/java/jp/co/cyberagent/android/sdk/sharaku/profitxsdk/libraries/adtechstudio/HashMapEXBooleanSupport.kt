/*
 * Stores booleans as the strings "true" and "false" under String, Int or Long keys, writing the
 * numeric keys in decimal. It reads them back with false as the default for a missing key.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class HashMapEXBooleanSupport : HashMapEXDoubleSupport() {
    companion object {
        private const val serialVersionUID = 1L
    }

    fun getBoolean(idx: Int): Boolean {
        return getBoolean(String.format("%d", idx))
    }

    open fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    open fun getBoolean(key: String, `val`: Boolean): Boolean {
        if (!containsKey(key)) {
            return `val`
        }
        // Any value other than "true" is read through getInteger and counts as true only when that
        // result is nonzero.
        return if (getString(key) == "true") true else getInteger(key) != 0
    }

    fun set(key: Long, bool: Boolean): String {
        return set(String.format("%d", key), bool)
    }

    fun set(key: String, bool: Boolean): String {
        return put(key, if (bool) "true" else "false")
    }

    fun set(key: Int, bool: Boolean): String {
        return set(String.format("%d", key), bool)
    }
}
