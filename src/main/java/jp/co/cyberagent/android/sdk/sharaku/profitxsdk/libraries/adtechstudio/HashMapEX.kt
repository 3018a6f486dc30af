/*
 * Builds a string-keyed map from JSON text or objects, XML resource parsers, bytes, maps, intents,
 * string arrays, view attributes, rectangles or a single pair, and copies it back out into a
 * Hashtable, ContentValues or Bundle by reading each key through getString. For XML, the top-level
 * loop hands each start tag to xml(). That method reads attributes, text and child tags into a
 * nested HashMapEX and consumes events up to the matching end tag. xmlKey picks the key so that
 * repeated sibling tags do not overwrite one another. Merging copies entries, so later values
 * replace earlier ones.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.content.ContentValues
import android.content.Intent
import android.content.res.XmlResourceParser
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import java.util.Hashtable
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

class HashMapEX : HashMapEXEmptySupport {

    fun getHashTable(): Hashtable<String, String> {
        val record = Hashtable<String, String>()
        for (key in this.keys) {
            record[key] = getString(key)
        }
        return record
    }

    fun getContentValue(): ContentValues {
        val record = ContentValues()
        for (key in keys) {
            record.put(key, getString(key))
        }
        return record
    }

    fun getBundle(): Bundle {
        val record = Bundle()
        for (key in this.keys) {
            record.putString(key, getString(key))
        }
        return record
    }

    // ---- json support begin ----
    constructor(text: String) {
        setJSON(text)
    }

    constructor(json: JSONObject) {
        set(json)
    }

    constructor(json: JSONArray) {
        set(json)
    }

    constructor(json: JSONObjectEX) {
        set(json)
    }

    constructor(json: JSONArrayEX) {
        set(json)
    }

    fun merge(json: String): Boolean {
        // Parses the text into a temporary map first; since that map is never null, the result is
        // true.
        return merge(HashMapEX(json))
    }

    /**
     * Copies entries in the order of params, replacing any existing value for the same key; a null
     * argument changes nothing and yields false.
     */
    fun merge(params: HashMapEX?): Boolean {
        if (params == null) {
            return false
        }
        for (key in params.keys) {
            set(key, params.get(key))
        }
        return true
    }
    // ---- json support end   ----


    // ---- xml support begin ----
    constructor(parser: XmlResourceParser?) {
        if (parser == null) {
            return
        }
        // Any exception is printed and stops parsing, leaving the entries read so far; this
        // includes the one raised when xml() returns null for a subtree.
        try {
            var event_type = parser.eventType
            while (event_type != XmlPullParser.END_DOCUMENT) {
                if (event_type == XmlPullParser.START_DOCUMENT || event_type == XmlPullParser.END_DOCUMENT) {
                } else if (event_type == XmlPullParser.START_TAG) {
                    // xml() consumes events up to this tag's END_TAG, so the next() below moves
                    // past the whole element.
                    val key = xmlKey(this, parser)
                    set(key, xml(parser)!!)
                }
                event_type = parser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Repeated tag names are stored as "name#0", "name#1", ... with "name.count" holding the total.
    private fun xmlKey(params: HashMapEX, parser: XmlResourceParser): String {
        // Worked example for a third <item>: "item", "item#0" and "item#1" exist, so i stops at 2,
        // "item.count" becomes 3 and "item#2" is returned. On the second <item>, the first is
        // copied to "item#0" while the plain "item" key is also kept.
        if (!params.containsKey(parser.name)) {
            return parser.name
        }
        if (!params.containsKey(String.format("%s#0", parser.name))) {
            params.set(String.format("%s#0", parser.name), params.getHashMapEX(parser.name))
        }
        var i = 1
        while (true) {
            if (!params.containsKey(String.format("%s#%d", parser.name, i))) {
                params.set(String.format("%s.count", parser.name), i + 1)
                break
            }
            ++i
        }
        return String.format("%s#%d", parser.name, i)
    }

    /**
     * Reads one element starting at its START_TAG: attributes become entries, text goes under ".",
     * and each child START_TAG recurses with a key from xmlKey on this element's own map. Returns
     * null if the parser throws, which callers turn into an exception through !!.
     */
    private fun xml(parser: XmlResourceParser): HashMapEX? {
        val params = HashMapEX()
        try {
            val tag_name = parser.name
            var event_type = parser.eventType
            if (event_type == XmlPullParser.START_TAG) {
                val attr_len = parser.attributeCount
                for (i in 0..attr_len - 1) {
                    val key = parser.getAttributeName(i)
                    params.set(key, parser.getAttributeValue(i))
                }
                event_type = parser.next()
                while (true) {
                    // Stops only at an END_TAG with this element's name; a nested element of the
                    // same name is consumed by its own recursive call, so it never ends this loop
                    // early.
                    if (event_type != XmlPullParser.END_TAG || tag_name != parser.name) {
                        if (event_type == XmlPullParser.TEXT) {
                            // Only the last text event is kept when text is split around child
                            // tags.
                            params.set(".", parser.text)
                        } else if (event_type == XmlPullParser.START_TAG) {
                            val key = xmlKey(params, parser)
                            params.set(key, xml(parser)!!)
                        }
                        event_type = parser.next()
                        continue
                    }
                    break
                }
            }
        } catch (e: Exception) {
            return null
        }
        return params
    }
    // ---- xml support end ----

    // ---- data type support begin ----
    constructor(text: ByteArray?) {
        if (text == null) {
            return
        }
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8 before JSON parsing.
        setJSON(String(text))
    }

    constructor(data: HashMap<String, String>?) {
        if (data == null) {
            return
        }
        for (key in data.keys) {
            set(key, data[key])
        }
    }

    constructor(data: Map<String, String>?) {
        if (data == null) {
            return
        }
        for (key in data.keys) {
            set(key, data[key])
        }
    }

    constructor(intent: Intent) {
        set(intent)
    }

    constructor(data: HashMapEX) {
        if (HashMapEX.empty(data)) {
            return
        }
        for (key in data.keys) {
            set(key, data.get(key))
        }
    }

    constructor(lines: Array<String>?) {
        if (lines == null) {
            return
        }
        // Each element is stored under its position, so index 0 holds the first line.
        for (index in lines.indices) {
            set(index, lines[index])
        }
    }

    constructor(lines: ArrayList<String>?) {
        if (lines == null) {
            return
        }
        for (index in lines.indices) {
            set(index, lines[index])
        }
    }

    constructor(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val attr_len = attrs.attributeCount
        for (i in 0..attr_len - 1) {
            val key = attrs.getAttributeName(i)
            set(key, attrs.getAttributeValue(i))
        }
    }

    constructor(rect: Rect?) {
        if (rect == null) {
            return
        }
        set("left", rect.left)
        set("top", rect.top)
        set("right", rect.right)
        set("bottom", rect.bottom)
    }

    constructor(key: String, `val`: String) : super() {
        set(key, `val`)
    }

    constructor(key: String, `val`: Int) : super() {
        set(key, `val`)
    }

    constructor(key: String, `val`: Boolean) : super() {
        set(key, `val`)
    }

    constructor() : super()
    // ---- data type support end ----

    companion object {
        // Returns a new map and leaves both inputs unchanged: data1 is copied and data2 is merged
        // on top, so data2 wins on shared keys.
        fun merge(data1: HashMapEX, data2: HashMapEX): HashMapEX {
            if (HashMapEX.empty(data1)) {
                return HashMapEX(data2)
            } else {
                val hash_map = HashMapEX(data1)
                hash_map.merge(data2)
                return hash_map
            }
        }

        fun empty(objs: Array<HashMapEX>?): Boolean {
            return objs == null || objs.size == 0
        }

        fun empty(obj: HashMapEX?): Boolean {
            // A null map counts as empty.
            return obj?.isEmpty() ?: true
        }
    }
}
