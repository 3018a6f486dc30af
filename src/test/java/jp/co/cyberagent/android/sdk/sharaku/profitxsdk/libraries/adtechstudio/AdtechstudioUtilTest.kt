/*
 * Covers HashMapEX (queries, cookies, JSON in and out, typed getters), the string and URI helpers,
 * the JSON checks and the level-gated logger.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdtechstudioUtilTest {

    @Test
    fun queryIsBuiltInOrderAndParsedAtTheFirstEquals() {
        val params = HashMapEX()
        params.set("app", "{\"a\":\"b c\"}")
        params.set("n", 2)
        // Keys come out in insertion order. getQuery(true) form-encodes the values, with a space
        // as +, while query leaves them raw.
        assertEquals("app=%7B%22a%22%3A%22b+c%22%7D&n=2", params.getQuery(true))
        assertEquals("app={\"a\":\"b c\"}&n=2", params.query)

        val parsed = HashMapEX()
        // Each pair splits at its first '=', so a keeps "b=c". A key with no '=' gets an empty
        // string, and numeric text reads back as Int.
        parsed.setQuery("a=b=c&flag&n=5")
        assertEquals("b=c", parsed.getString("a"))
        assertEquals("", parsed.getString("flag"))
        assertEquals(5, parsed.getInteger("n"))

        val cookies = HashMapEX()
        // setCookie splits a Cookie header on "; " into name and value pairs.
        cookies.setCookie("a=1; b=2")
        assertEquals("2", cookies.getString("b"))
    }

    @Test
    fun jsonGoesInAndOutWithNestedMaps() {
        // Nested objects and arrays become HashMapEX, with array items keyed by index strings. A
        // whole double reads as "3" and null reads as empty. jsonObject rebuilds nested objects,
        // and getString shows the number as "2".
        val map = HashMapEX("{\"s\":\"x\",\"i\":2,\"d\":2.5,\"whole\":3.0,\"b\":true,\"nil\":null,\"o\":{\"k\":\"v\"},\"arr\":[\"p\",1]}")
        assertEquals("x", map.getString("s"))
        assertEquals(2, map.getInteger("i"))
        assertEquals(2.5, map.getDouble("d"), 0.0)
        assertEquals("3", map.getString("whole"))
        assertTrue(map.getBoolean("b"))
        assertEquals("", map.getString("nil"))
        assertEquals("v", map.getHashMapEX("o").getString("k"))
        assertEquals("p", map.getHashMapEX("arr").getString("0"))
        assertEquals("v", map.jsonObject.getJSONObject("o").getString("k"))
        assertEquals("2", map.jsonObject.getString("i"))

        // setJSON returns false for empty text but true for non-JSON text, leaving existing
        // entries as they were. A JSON array given as bytes comes back with index keys and string
        // values.
        assertFalse(HashMapEX().setJSON(""))
        val unchanged = HashMapEX("k", "v")
        assertTrue(unchanged.setJSON("not json"))
        assertEquals(mapOf("k" to "v"), unchanged.toMap())
        assertEquals(mapOf("0" to "a", "1" to "2"), HashMapEX("[\"a\",2]".toByteArray()).toMap())
    }

    @Test
    fun typedValuesFallBackToDefaults() {
        val map = HashMapEX()
        map.set("flag", 1)
        map.set("text", "abc")
        map.set("bytes", byteArrayOf(1, 2, 3))
        // A nonzero number is true, non-numeric text is false, and a missing key takes the
        // default; getInteger on text falls back to 9.
        assertTrue(map.getBoolean("flag"))
        assertFalse(map.getBoolean("text"))
        assertTrue(map.getBoolean("missing", true))
        assertEquals(9, map.getInteger("text", 9))
        assertEquals(listOf<Byte>(1, 2, 3), map.getByteArray("bytes")!!.toList())
        assertNull(map.getByteArray("missing"))
    }

    @Test
    fun decimalsAreStoredWithADotUnderAnyLocale() {
        val saved = Locale.getDefault()
        // Under a German default locale the decimal separator is a comma, yet the values must read
        // back; finally restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY)
        try {
            val map = HashMapEX()
            map.set("d", 2.5)
            map.set("f", 1.5f)
            assertEquals(2.5, map.getDouble("d"), 0.0)
            assertEquals(1.5f, map.getFloat("f"), 0f)
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun stringHelpersTakeEmptyAndLiteralInput() {
        // A one-byte array cannot end with CR LF. An empty pattern matches, empty strings pass
        // through the case helpers, and "a.b.c" has two dots.
        assertFalse(StringUtil.endsWithCRLF(ByteArray(1)))
        assertTrue(StringUtil.endsWithCRLF("a\r\n".toByteArray()))
        assertTrue(StringUtilRegexpSupport.regMatch("", "abc"))
        assertEquals("text", StringUtilToStringSupport.toString("text"))
        assertEquals("", StringUtil.lowerCaseFirst(""))
        assertEquals("", StringUtil.ucFirst(""))
        assertEquals("ab", StringUtil.trim("  ab  "))
        assertEquals(2, StringUtil.subStrCount("a.b.c", "."))
    }

    @Test
    fun urisAndUrlEncoding() {
        // getHost accepts braces and a pipe in the query but returns null for a backslash in the
        // path.
        assertEquals("a.example", URIUtil.getHost("https://a.example/p?q={x}|y"))
        assertNull(URIUtil.getHost("https://a.example/\\bad"))
        // URIUtil.urlEncode keeps slashes. StringUtil encodes UTF-8 and decodes it back, and a
        // malformed escape comes back unchanged.
        assertEquals("a+b/c%26d/", URIUtil.urlEncode("a b/c&d/"))
        assertEquals("a+b%26c%3D%E3%81%82", StringUtil.urlEncode("a b&c=あ"))
        assertEquals("a b&c=あ", StringUtil.urlDecode("a+b%26c%3D%E3%81%82"))
        assertEquals("%zz", StringUtil.urlDecode("%zz"))
        assertTrue(JSON.isJSONObject("{\"a\":1}"))
        assertFalse(JSON.isJSONObject("[1]"))
        assertTrue(JSON.isJSONArray("[1]"))
        assertFalse(JSON.isJSON("plain"))
    }

    @Test
    fun loggerPrintsOnlyUpToItsLevel() {
        val out = ByteArrayOutputStream()
        val err = ByteArrayOutputStream()
        val (savedOut, savedErr) = System.out to System.err
        System.setOut(PrintStream(out, true))
        System.setErr(PrintStream(err, true))
        try {
            // The level is still 0 here, so this error prints nothing.
            LoggerBase.error("hidden while logging is off")
            Logger.level = Logger.LEVEL_DEBUG
            // At debug level, error goes to stderr with class and method and the format applied.
            // debug goes to stdout with a bad format printed as is, and trace is dropped. vardump
            // writes getPath() and toString() lines to stderr.
            LoggerBase.error(AdtechstudioUtilTest::class.java, "run", "count %d", 3)
            LoggerBase.debug("bad %d format")
            LoggerBase.trace("too verbose")
            LoggerDumpSupport.vardump(Uri.parse("mailto:x"))
        } finally {
            // Restores level 0 and both streams even if a call throws.
            Logger.level = 0
            System.setOut(savedOut)
            System.setErr(savedErr)
        }
        assertEquals("[error] [AdtechstudioUtilTest::run] count 3\n[vardump] getPath() is 'null'.\n[vardump] toString() is 'mailto:x'.\n", err.toString())
        assertEquals("[debug] bad %d format\n", out.toString())
    }
}
