/*
 * Renders the map as header lines or as a query string, and parses a query string back into
 * entries.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class HashMapEXQuerySupport : HashMapEXJSONSupport()
{
    // ------------------

    val header: String? get()
    {
        // Each entry becomes "key: value", and the lines are joined with CRLF.
        val join = ArrayList<String>()

        for (key in keys)
        {
            val value = getString(key)

            join.add(String.format("%s: %s", key, value))
        }

        return ArrayUtilJoinSupport.join("\r\n", join)
    }

    val query: String? get() = getQuery(false)

    fun getQuery(urlencode: Boolean): String? {
        val join = ArrayList<String>()

        for (key in keys)
        {
            var value = getString(key)

            if (urlencode)
            {
                // Only values are URL-encoded; keys are inserted unchanged.
                value = StringUtil.urlEncode(value)
            }

            join.add(String.format("%s=%s", key, value))
        }

        return ArrayUtilJoinSupport.join("&", join)
    }

    // ------------------

    fun setQuery(query: String): Boolean {
        // Always returns true; empty input stores nothing.
        if (StringUtilEmptySupport.empty(query))
        {
            return true
        }

        val params = StringUtilRegexpSupport.regSplit("&", query)

        if (StringUtilEmptySupport.empty(params))
        {
            return true
        }

        for (param in params!!)
        {
            val pair = ArrayList<String>()

            // The lazy group splits at the first '=', so "a=1=2" stores a → "1=2", and a bare
            // "flag" stores flag → "". Values are not URL-decoded.
            if (!StringUtilRegexpSupport.regMatch("^(.*?)=(.*)$", param, pair))
            {
                set(param, "")
            }
            else
            {
                set(pair[1], pair[2])
            }
        }

        return true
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
