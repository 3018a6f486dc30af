/*
 * Builds a binary XML document for one element in memory and opens it with the platform's hidden
 * XmlBlock parser, so a test gets a real AttributeSet. Strings are pooled first. The pool and then
 * four tree chunks (start namespace, start element, end element, end namespace) are written
 * little-endian, and the parser is advanced to the element.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk

import android.util.AttributeSet
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.xmlpull.v1.XmlPullParser

/**
 * The attributes of one layout element, as a view gets them when its layout is inflated: compiled
 * to Android's binary XML (string values, no resource ids), so that View constructors accept them.
 * Names given as "android:x" are in the android namespace.
 */
fun layoutAttributes(vararg attrs: Pair<String, String>): AttributeSet {
    val androidNs = "http://schemas.android.com/apk/res/android"
    val strings = mutableListOf<String>()
    // Returns a string's pool index, appending the string on first use. Equal names or values
    // share one entry, and the first three calls always give 0, 1 and 2.
    fun idx(s: String) = strings.indexOf(s).takeIf { it >= 0 } ?: strings.size.also { strings.add(s) }
    val nsPrefix = idx("android"); val nsUri = idx(androidNs); val tag = idx("view")
    // Each attribute becomes namespace, name and value indices. Only "android:" names get the
    // namespace; other names get -1, meaning none.
    val parsed = attrs.map { (name, value) ->
        Triple(if (name.startsWith("android:")) nsUri else -1, idx(name.substringAfter("android:")), idx(value))
    }

    // Each string entry is a UTF-16 length, its chars and a zero terminator, 2*len+4 bytes, so
    // "view" takes 12. The header's zero flags mean UTF-16, and the size is patched in at byte 4
    // after padding.
    val pool = ByteBuffer.allocate(28 + strings.sumOf { 4 + 2 * it.length + 4 }).order(ByteOrder.LITTLE_ENDIAN)
    pool.putShort(1).putShort(28).putInt(0).putInt(strings.size).putInt(0).putInt(0).putInt(28 + 4 * strings.size).putInt(0)
    var offset = 0
    strings.forEach { pool.putInt(offset); offset += 2 * it.length + 4 }
    strings.forEach { s -> pool.putShort(s.length.toShort()); s.forEach { pool.putChar(it) }; pool.putShort(0) }
    while (pool.position() % 4 != 0) pool.put(0)
    val poolSize = pool.position()
    pool.putInt(4, poolSize)

    // The header plus element extension is 36 bytes and each attribute adds 20, so two attributes
    // give 76. The typed value of each attribute is string type and points at the same string.
    val elementSize = 36 + 20 * parsed.size
    val out = ByteBuffer.allocate(8 + poolSize + 24 + elementSize + 24 + 24).order(ByteOrder.LITTLE_ENDIAN)
    out.putShort(3).putShort(8).putInt(out.capacity())
    out.put(pool.array(), 0, poolSize)
    out.putShort(0x100).putShort(16).putInt(24).putInt(1).putInt(-1).putInt(nsPrefix).putInt(nsUri)
    out.putShort(0x102).putShort(16).putInt(elementSize).putInt(1).putInt(-1)
    out.putInt(-1).putInt(tag).putShort(20).putShort(20).putShort(parsed.size.toShort()).putShort(0).putShort(0).putShort(0)
    parsed.forEach { (ns, name, value) -> out.putInt(ns).putInt(name).putInt(value).putShort(8).put(0).put(3).putInt(value) }
    out.putShort(0x103).putShort(16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(tag)
    out.putShort(0x101).putShort(16).putInt(24).putInt(1).putInt(-1).putInt(nsPrefix).putInt(nsUri)

    val block = Class.forName("android.content.res.XmlBlock").getDeclaredConstructor(ByteArray::class.java)
        .apply { isAccessible = true }.newInstance(out.array())
    val parser = block.javaClass.getDeclaredMethod("newParser").apply { isAccessible = true }.invoke(block) as XmlPullParser
    // Skips the document start so the attribute accessors refer to the element.
    while (parser.next() != XmlPullParser.START_TAG) { }
    return parser as AttributeSet
}
