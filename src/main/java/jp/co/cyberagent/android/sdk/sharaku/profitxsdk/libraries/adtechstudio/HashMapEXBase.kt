/*
 * Keeps string entries in insertion order, with Int keys written as decimal strings so has(5) and
 * has("5") reach the same entry. put reports a missing previous value as "" rather than null, and
 * copy returns a new HashMapEX built from these entries.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class HashMapEXBase : LinkedHashMap<String, String>() {
    companion object {
        private const val serialVersionUID = 1L
    }

    fun getKeys(): Array<String> {
        return this.keys.toTypedArray<String>()
    }

    fun getValues(): Array<String> {
        return this.values.toTypedArray<String>()
    }

    fun has(key: Int): Boolean {
        return has(String.format("%d", key))
    }

    fun has(key: String?): Boolean {
        return if (key == null) false else super.containsKey(key)
    }

    fun put(key: Int, `val`: String): String {
        return put(String.format("%d", key), `val`)
    }

    // Returns the previous value, or "" when the key was new.
    override fun put(key: String, value: String): String {
        return super.put(key, value) ?: ""
    }

    fun remove(key: Int): String {
        // Throws when the key is absent, because of !!.
        return super.remove(String.format("%d", key))!!
    }

    fun copy(): HashMapEX {
        return HashMapEX(this)
    }
}
