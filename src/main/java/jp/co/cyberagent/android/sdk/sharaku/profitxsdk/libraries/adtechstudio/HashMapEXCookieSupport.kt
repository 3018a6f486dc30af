package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

open class HashMapEXCookieSupport: HashMapEXMultipartSupport() {

    companion object {
        //------------------------------------------------------------------------------------------
        // 定数
        //------------------------------------------------------------------------------------------
        private const val serialVersionUID: Long = 1
    }

    /**
     * Parses text like "a=1; b" into entries, dropping the spaces after each ';'. Empty text
     * returns false. Any other text returns true, even when nothing is added.
     */
    fun setCookie(text: String): Boolean {
        if (StringUtilEmptySupport.empty(text)) return false
        val cookies = StringUtilRegexpSupport.regSplit("; *", text)
        if (StringUtilEmptySupport.empty(cookies)) return true
        val buf: ArrayList<String> = ArrayList()
        for (item in cookies!!) {
            buf.clear()
            // The lazy first group splits at the first '=', so "a=b=c" stores "b=c" under "a". An
            // item with no '=' is stored with an empty value.
            if (!StringUtilRegexpSupport.regMatch("^(.*?)=(.*)$", item, buf)) {
                set(item, "")
                continue
            }
            set(buf[1], buf[2])
        }
        return true
    }
}
