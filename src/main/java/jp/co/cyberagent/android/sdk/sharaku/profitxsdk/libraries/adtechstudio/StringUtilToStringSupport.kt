/*
 * Converts byte arrays, character sequences, files, int arrays, JSON arrays, Android Messages and
 * arbitrary objects to strings or string arrays. Most overloads return null for null input, but
 * the Message and Any forms return an empty string. JSONArray elements are converted one at a time
 * through the Any overload.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.os.Message
import java.io.File
import org.json.JSONArray

open class StringUtilToStringSupport : StringUtilRegexpSupport()
{
	companion object {

		fun toString(text: ByteArray?): String? {
			// Decodes with the platform default charset, as String(ByteArray) does.
			return text?.let { String(it) }
		}

		fun toString(cs: CharSequence?): String? {
			cs ?: return null
			return cs.toString()
		}

		fun toString(file: File?): String? {
			return file?.absolutePath
		}

		fun toString(files: Array<File>): Array<String> {
			// Filled with empty placeholders that the loop overwrites, so the result always has
			// the same length as files.
			val path: Array<String> = Array(files.size) { i: Int -> "" }
			for (i in files.indices) {
				path[i] = files[i].absolutePath
			}
			return path
		}

		fun toString(vars: IntArray): Array<String> {
			val objs: MutableList<String> = ArrayList()
			for (i in vars) {
				objs.add(String.format("%d", i))
			}
			return objs.toTypedArray()
		}

		fun toString(params: JSONArray?): Array<String>? {
			params ?: return null
			val objs = ArrayList<String>()
			val length = params.length()
			for (index in 0 until length) {
				try {
					// Resolves to toString(Any?), so a JSONObject.NULL element becomes the text
					// "null" rather than an empty string.
					objs.add(toString(params.get(index)))
				} catch (e: Exception) {
					// elements that cannot be read are skipped
				}
			}
			return objs.toTypedArray()
		}

		fun toString(msg: Message?): String {
			msg ?: return ""
			// Any non-String payload, including null, gives an empty string.
			return if (msg.obj is String) {
				msg.obj as String
			} else {
				""
			}
		}

		fun toString(obj: Any?): String {
			return if (obj == null) {
				""
			} else {
				val text: String? = obj as? String
				text ?: obj.toString()
			}
		}
	}
}
