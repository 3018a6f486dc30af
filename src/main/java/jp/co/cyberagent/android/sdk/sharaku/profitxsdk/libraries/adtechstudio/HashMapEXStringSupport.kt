/*
 * Provides basic string access. Int and Long keys are formatted as decimal text, and reads fall
 * back to a default, "" unless one is given, when the key is absent.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class HashMapEXStringSupport : HashMapEXBase()
{
    // ------------------

    fun getString(key: Int): String {
        return getString(key, "")
    }

    fun getString(key: Int, value: String): String {
        val s1 = String.format("%d", key)

        return getString(s1, value)
    }

    fun getString(key: String): String {
        return getString(key, "")
    }

    /**
     * A present key returns its stored string directly; the default applies only when containsKey
     * is false.
     */
    fun getString(key: String, value: String): String {
        return if (!this.containsKey(key))
        {
            value
        }
        else this[key]!!

    }

    // ------------------

    fun set(key: Int, value: String): String {
        val s1 = String.format("%d", key)

        return set(s1, value)
    }

    fun set(key: Long, value: String): String {
        val s1 = String.format("%d", key)

        return set(s1, value)
    }

    /**
     * A null value is stored as "", so this path never stores null. The result is whatever put
     * returns.
     */
    fun set(key: String, value: String?): String {
        var s = value

        if (s == null)
        {
            s = ""
        }

        return put(key, s)
    }

    // ------------------

    companion object
    {
        // ------------------

        private const val serialVersionUID = 1L

        // ------------------
    }

    // ------------------
}
