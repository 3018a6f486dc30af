/*
 * Collects stateless string and byte helpers in a companion object, so they are called on the
 * class without an instance. Regex tests go through StringUtilRegexpSupport.regMatch and emptiness
 * tests through StringUtilEmptySupport.empty; the rest use the Kotlin and Java standard library.
 * Many helpers take nullable input and answer null, "", 0, -1 or false instead of throwing.
 * format, urlEncode and urlDecode return their input when the library call fails. There are no
 * fields, so calls share no state and may come in any order.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.NumberFormat
import kotlin.text.Charsets

class StringUtil : StringUtilSizeSupport() {
    companion object {
        /**
         * エスケープ
         */
        fun escape(regexp: String): String {
            var regexp = regexp
            // Every regex metacharacter gets a backslash; anything else passes through as it is.
            regexp = regexp.replace(Regex("[\\\\+?^$|{}]")) { "\\" + it.value }
            regexp = regexp.replace("*", "\\*")
            regexp = regexp.replace(".", "\\.")
            regexp = regexp.replace("-", "\\-")
            regexp = regexp.replace("[", "\\[")
            regexp = regexp.replace("]", "\\]")
            regexp = regexp.replace("(", "\\(")
            regexp = regexp.replace(")", "\\)")
            return regexp
        }

        /**
         * ファイル名一覧から正規表現マッチ
         */
        fun filter(lines: Array<File>?, regexp: String?): Array<File>? {
            // Null input gives null, and a null pattern returns the same array instance
            // unfiltered.
            if (lines == null) {
                return null
            }
            if (regexp == null) {
                return lines
            }

            val retlines = ArrayList<File>()
            for (line in lines) {
                // Each file is tested by its absolute path, so directory names can also match.
                if (StringUtilRegexpSupport.regMatch(regexp, line.absolutePath)) {
                    retlines.add(line)
                }
            }
            return retlines.toTypedArray()
        }

        /**
         * 正規表現マッチ
         */
        fun filter(lines: Array<String>?, regexp: String?): Array<String>? {
            if (lines == null) {
                return null
            }
            if (regexp == null) {
                return lines
            }

            val retlines = ArrayList<String>()
            for (line in lines) {
                if (StringUtilRegexpSupport.regMatch(regexp, line)) {
                    retlines.add(line)
                }
            }
            return retlines.toTypedArray()
        }

        /**
         * フォーマット(フォーマットエラー時オリジナルを返す)
         */
        fun format(format: String, vararg args: Any): String? {
            var result: String? = null
            try {
                // A bad pattern or an argument of the wrong type makes String.format throw, and
                // the format text is returned as it is: format("%d", "x") gives "%d".
                result = String.format(format, *args)
            } catch (e: Exception) {
                result = format
            }

            return result
        }

        /**
         * バイナリデータ文字列化
         */
        operator fun get(buffer: ByteArray?): String? {
            // Bytes are decoded as UTF-8; malformed sequences become replacement characters
            // instead of throwing.
            return if (buffer == null) {
                null
            } else String(buffer, Charsets.UTF_8)
        }

        fun get(`val`: Int): String {
            return String.format("%d", `val`)
        }

        /**
         * 文字列の配列からあるかどうかのチェック
         */
        fun inArray(text: String?, vals: Array<String>?): Boolean {
            if (text == null || vals == null) {
                return false
            }

            // Linear scan comparing content with ==; the first equal element ends the search.
            for (str in vals) {
                if (str == text) {
                    return true
                }
            }
            return false
        }

        /**
         * バイトパターン検索
         */
        fun indexOf(data: ByteArray, pattern: ByteArray): Int {
            return indexOf(data, pattern, 0)
        }

        /**
         * バイトパターン検索(オフセット指定あり)
         */
        private fun indexOf(src: ByteArray?, keyword: ByteArray?, offset: Int): Int {
            // Null or empty inputs, and a pattern longer than the data, all give -1.
            if (src == null || src.size == 0 || keyword == null || keyword.size == 0) {
                return -1
            }
            if (src.size < keyword.size) {
                return -1
            }
            // The last start tried is src.size - keyword.size, so the inner loop never reads past
            // the end. For data [1,2,3,2,3] and pattern [2,3], i = 1 passes both tests and 1 is
            // returned.
            for (i in offset..src.size - keyword.size) {
                if (src[i] == keyword[0]) {
                    var hit = true
                    // For a one-byte keyword this range is empty, and the first-byte test alone
                    // decides.
                    for (j in 1..keyword.size - 1) {
                        if (src[i + j] != keyword[j]) {
                            hit = false
                            break
                        }
                    }
                    if (hit) {
                        return i
                    }
                }
            }
            return -1
        }

        /**
         * 数値マッチ
         */
        fun isNumeric(text: String): Boolean {
            // Only digits and dots are allowed, with no sign and no limit on dots: "12.5" and
            // "1.2.3" match, "-1" and "1e3" do not.
            return StringUtilRegexpSupport.regMatch("^[\\.0-9]+$", text)
        }

        /**
         * URLマッチ
         */
        fun isURL(text: String): Boolean {
            // Only the scheme prefix is checked; the rest of the text is not examined.
            return StringUtilRegexpSupport.regMatch("^https?://", text)
        }

        /**
         * 先頭のみ小文字化
         */
        fun lowerCaseFirst(`in`: String?): String? {
            if (`in`.isNullOrEmpty()) {
                return `in`
            }

            // The whole string is lower-cased in the default locale and its first character kept,
            // then joined with the untouched remainder: "ABC" gives "aBC".
            return if (`in`.length == 1) {
                `in`.toLowerCase().substring(0, 1)
            } else {
                String.format("%s%s", `in`.toLowerCase().substring(0, 1), `in`.substring(1))
            }

        }

        /**
         * サイズ取得(バイナリ)
         */
        fun length(`var`: ByteArray?): Int {
            return if (`var` == null) {
                0
            } else {
                `var`.size
            }
        }

        /**
         * サイズ取得(文字列)
         */
        fun length(`var`: String?): Int {
            return if (`var` == null) {
                0
            } else {
                `var`.length
            }
        }

        /**
         * 数値フォーマット
         */
        fun numberFormat(number: Long): String {
            // Grouping follows the default locale, so 1234567 gives "1,234,567" in an English
            // locale.
            return NumberFormat.getInstance().format(number)
        }

        /**
         * HTMLタグサニタイズ
         */
        fun sanitize(text: String): String {
            // "&" is replaced first. Otherwise the "&" inside the "&lt;" and "&gt;" added below
            // would become "&amp;lt;".
            var str = text.replace("&".toRegex(), "&amp;")
            // Quotes are left as they are: "a<b & c" becomes "a&lt;b &amp; c".
            str = str.replace("<".toRegex(), "&lt;")
            str = str.replace(">".toRegex(), "&gt;")
            return str
        }

        /**
         * 繰り返し文字列生成
         */
        fun strRepeat(input: String, multiplier: Int): String {
            var result = ""
            // A zero or negative multiplier runs no iterations and gives "".
            for (i in 0 until multiplier) {
                result += input
            }
            return result
        }

        /**
         * 幅指定文字切り出し
         */
        fun strTrimWidth(str: String?, start: Int, width: Int, trimmarker: String): String {
            if (str == null) {
                return ""
            }

            val end = start + width
            // A string no longer than start + width is returned whole, with no cut and no marker.
            // "abcdef", 0, 4, "…" gives "abcd…"; with width 10 it gives "abcdef"; "abcd", 0, 4
            // gives "abcd".
            return if (str.length <= end) {
                str
            } else {
                // Characters before start are dropped only on this branch: "abcdef", 2, 2 gives
                // "cd…", while "abcd", 2, 2 gives "abcd" whole.
                str.substring(start, end) + trimmarker
            }
        }

        /**
         * 数値文字出力(stringAt())
         */
        fun stringAt(number: Int, index: Int): String {
            // The number is written in decimal and one character picked: 405 with index 1 gives
            // "0", and -7 with index 0 gives "-".
            val number = String.format("%d", number)
            return stringAt(number, index)
        }

        /**
         * 指定位置の1文字取得
         */
        private fun stringAt(str: String?, index: Int): String {
            if (str == null) {
                return ""
            }
            // An index outside 0..length-1 gives "" instead of throwing.
            return if (index <= str.length - 1 && index >= 0) str.substring(index, index + 1) else ""
        }

        /**
         * 文字列複数回カウント
         */
        fun subStrCount(haystack: String?, needle: String?): Int {
            // A null haystack or needle gives -1, apart from a real count of 0. Removals do not
            // overlap, so "aaa" with "aa" counts (3 - 1) / 2 = 1.
            if (haystack == null || needle == null) {
                return -1
            }
            if (StringUtilEmptySupport.empty(needle)) {
                return 0
            }
            // Removing every occurrence shortens the text by count × needle.length. For "abab" and
            // "ab" that is (4 - 0) / 2 = 2. The needle is matched as plain text.
            return (haystack.length - haystack.replace(needle, "").length) / needle.length
        }

        /**
         * 小文字に
         */
        fun stringToLower(text: String): String? {
            // Text that StringUtilEmptySupport.empty accepts is returned without case mapping;
            // otherwise the default locale is used. stringToUpper below works the same way.
            return if (StringUtilEmptySupport.empty(text)) {
                text
            } else {
                text.toLowerCase()
            }
        }

        /**
         * 大文字に
         */
        fun stringToUpper(text: String): String? {
            return if (StringUtilEmptySupport.empty(text)) {
                text
            } else {
                text.toUpperCase()
            }
        }

        /**
         * 部分文字列取得
         */
        fun subStr(string: String?, start: Int): String {
            var start = start
            if (string == null) {
                return ""
            }
            // A negative start counts back from the end: "hello" with -2 becomes start 3, giving
            // "lo". A start further back than the string's length becomes 0.
            if (start < 0) {
                start = Math.max(0, start + string.length)
            }
            // A start past the end makes this length negative, and the private overload then
            // returns "": "hello" with 10 gives "".
            return subStr(string, start, string.length - start)
        }

        /**
         * 部分文字列取得(内部)
         */
        private fun subStr(string: String?, start: Int, length: Int): String {
            var length = length
            if (string == null) {
                return ""
            }
            // A start equal to the length passes this check, and substring then returns "".
            if (start > string.length) {
                return ""
            }
            // From the public overload start + length equals string.length exactly, so this clip
            // leaves length unchanged there.
            if (start + length > string.length) {
                length = string.length - start
            }
            return string.substring(start, start + length)
        }

        /**
         * URLエンコード
         */
        fun urlEncode(`var`: String): String {
            var `var` = `var`
            try {
                // Form encoding: a space becomes "+" and "a&b" becomes "a%26b". On failure the
                // stack trace is printed and the input returned unchanged.
                `var` = URLEncoder.encode(`var`, "UTF-8")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return `var`
        }

        /**
         * URLデコード
         */
        fun urlDecode(`var`: String): String {
            var `var` = `var`
            try {
                // A malformed escape such as "%zz" makes decode throw, and the input is returned
                // as given; "+" decodes to a space.
                `var` = URLDecoder.decode(`var`, "UTF-8")
            } catch (e: Exception) {
                `var` = `var`
            }

            return `var`
        }

        fun endsWithCRLF(buffer: ByteArray?): Boolean {
            // Fewer than two bytes gives false; otherwise the last two bytes must be 13 then 10.
            return if (buffer == null || buffer.size < 2) {
                false
            } else buffer[buffer.size - 2] == '\r'.toByte() && buffer[buffer.size - 1] == '\n'.toByte()
        }

        /**
         * キャメル文字列に
         */
        fun toCamel(): String? {

            return null
        }

        /**
         * 小文字に
         */
        fun toLowerCase(`val`: String?): String? {
            return `val`?.toLowerCase()
        }

        /**
         * underScore
         */
        fun toUnderScore(camel: String?): String? {
            if (camel == null) {
                return null
            }
            var underScore = ""
            var c: String
            var p = ""

            // Each character is compared with its upper-cased form. An underscore goes before a
            // character that upper-casing leaves unchanged when the character before it is changed
            // by it: "userId" gives "user_id" and "ab1" gives "ab_1". The first character has p =
            // "", so it never gets one.
            for (i in 0 until camel.length) {
                c = camel.substring(i, i + 1)

                if (i > 0) {
                    p = camel.substring(i - 1, i)
                }

                if (c == c.toUpperCase() && p != p.toUpperCase()) {
                    underScore = String.format("%s_%s", underScore, c.toLowerCase())
                } else {
                    underScore = String.format("%s%s", underScore, c.toLowerCase())
                }
            }

            return underScore
        }

        /**
         * 大文字に
         */
        fun toUpperCase(`val`: String?): String? {
            return `val`?.toUpperCase()
        }

        /**
         * トリム
         */
        fun trim(text: String): String? {
            if (StringUtilEmptySupport.empty(text)) {
                return text
            }

            // チェック
            val matches = ArrayList<String>()
            // Both outer groups take only space characters, so tabs stay; the lazy middle group
            // leaves trailing spaces to the last group. The middle group needs at least one
            // character, so text of only spaces keeps one.
            val matched = StringUtilRegexpSupport.regMatch("^( *)(.+?)( *)$", text, matches)
            // If the pattern does not match, the text is returned unchanged.
            return if (!matched) {
                text
            } else matches[2]

        }

        /**
         * 先頭のみ大文字化
         */
        fun ucFirst(`in`: String?): String? {
            if (`in`.isNullOrEmpty()) {
                return `in`
            }

            // Same steps as lowerCaseFirst with upper-casing: "hello" gives "Hello".
            return if (`in`.length == 1) {
                `in`.toUpperCase().substring(0, 1)
            } else {
                String.format("%s%s", `in`.toUpperCase().substring(0, 1), `in`.substring(1))
            }

        }
    }
}
