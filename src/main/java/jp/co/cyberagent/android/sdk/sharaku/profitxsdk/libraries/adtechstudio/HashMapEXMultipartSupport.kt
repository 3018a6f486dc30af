/*
 * Parses a multipart body into entries, using each part's name attribute as the key and its body
 * as the value.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import java.util.regex.Pattern

open class HashMapEXMultipartSupport : HashMapEXQuerySupport()
{
    // ------------------

    fun setMultipart(body: String, boundary: String): Boolean {
        val params = ArrayList<ArrayList<String>>()

        // Pattern.quote makes the boundary match literally. Group 1 takes the header text, and
        // group 2 takes the value between the blank line and the next CRLF.
        val regexp = String.format("%s\r\n(.+)\r\n\r\n(.+)\r\n", Pattern.quote(boundary))

        if (!StringUtilRegexpSupport.regMatchAll(regexp, body, params))
        {
            return false
        }

        for (param in params)
        {
            val matched = ArrayList<String>()

            // A part whose header has no name="..." is skipped. For name="id" with body 7, key
            // "id" gets "7".
            if (!StringUtilRegexpSupport.regMatch("name=\"(.+?)\"", param[1], matched))
            {
                continue
            }

            set(matched[1], param[2])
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
