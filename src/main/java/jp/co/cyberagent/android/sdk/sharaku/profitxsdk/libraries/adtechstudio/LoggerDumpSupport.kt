/*
 * Turns Android geometry, input, location, view, URI, JSON, stream and collection values into text
 * and sends each result to LoggerBase.execute at Logger.LEVEL_WARN under the tag "vardump". Each
 * typed overload builds its text and then calls, directly or through another overload, either the
 * single-string or the format-plus-arguments overload, and only those two reach the logger. Most
 * nullable overloads log a fixed "... is null." message instead of throwing. Kotlin picks an
 * overload from the declared type at the call site, not the runtime type, so that type decides
 * which formatter runs.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.location.Location
import android.net.Uri
import android.view.MotionEvent
import android.view.View

import java.io.InputStream

import org.json.JSONArray
import org.json.JSONObject

open class LoggerDumpSupport : LoggerBase() {

    companion object {
        //====================ログ出力メソッド 第1引数に指定した内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(message: String) {
            // Every overload ends up in one of these two calls at the logger's warn level.
            LoggerBase.execute(Logger.LEVEL_WARN, "vardump", message)
        }

        //====================ログ出力メソッド 第1引数をformatとして、第2引数以降の内容を渡し、結果をWarnレベルで出力する。
        @JvmStatic
        fun vardump(format: String, vararg params: Any) {
            // The spread operator passes each element of params as a separate argument; without it
            // the whole array would go to execute as one argument.
            LoggerBase.execute(Logger.LEVEL_WARN, "vardump", format, *params)
        }

        //====================ログ出力メソッド Pointの内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(v: Point?) {
            if (v == null) {
                vardump("Point is null.")
            } else {
                val x = v.x
                val y = v.y
                // Three arguments leave the vararg overload as the only match, so the Ints are
                // boxed and passed with the format string.
                vardump("( %d, %d )", x, y)
            }
        }

        //====================ログ出力メソッド PointFの内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(v: PointF?) {
            if (v == null) {
                vardump("Point is null.")
            } else {
                val x = v.x
                val y = v.y
                vardump("( %.2f, %.2f )", x, y)
            }
        }

        //====================ログ出力メソッド Locationの内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(location: Location?) {
            if (location == null) {
                vardump("Location is null.")
            } else {
                val latitude = location.latitude
                val longitude = location.longitude
                val timeStamp = location.time
                val msg = String.format("latitude is '%s', longitude is '%s', time is '%s'.",
                    latitude.toString(), longitude.toString(), timeStamp.toString())
                vardump(msg)
            }
        }

        //====================ログ出力メソッド Intの値をWarnレベルで出力する。
        @JvmStatic
        fun vardump(v: Int) {
            // The Int is boxed into the vararg array; the Long overload below works the same way.
            vardump("%d", v)
        }

        //====================ログ出力メソッド Longの値をWarnレベルで出力する。
        @JvmStatic
        fun vardump(v: Long) {
            vardump("%d", v)
        }

        //====================ログ出力メソッド InputStreamの内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(stream: InputStream) {
            // A single read fills at most these 65535 bytes, and it may return fewer than the
            // stream holds, so longer content is cut off. The stream is not closed here.
            val buff_len = 65535
            val buff = ByteArray(buff_len)
            val len: Int
            try {
                // At end of stream read returns -1, and String(buff, 0, -1) then throws. The catch
                // turns that into the failure message.
                len = stream.read(buff)
                vardump(String(buff, 0, len, Charsets.UTF_8))
            } catch (e: Exception) {
                vardump("failed to read from InputStream.")
            }
        }

        //====================ログ出力メソッド HashMapの値をWarnレベルで出力する。(key)=>(value)の形式で出力する。
        @JvmStatic
        fun vardump(map: HashMap<*, *>?) {
            if (map == null) {
                vardump("HashMap is null.")
            } else {
                val entries = map.entries
                // Each entry becomes one log line, in HashMap iteration order rather than
                // insertion order. An empty map logs nothing.
                for (entry in entries) {
                    val key = entry.key
                    val value = entry.value
                    vardump("'%s'=>'%s'", key, value)
                }
            }
        }

        //====================ログ出力メソッド HashMapの配列の値をWarnレベルで出力する。(key)=>(value)の形式で出力する。
        @JvmStatic
        fun vardump(vars: Array<HashMap<*, *>?>?) {
            // A null array logs nothing. A null element is passed on to the HashMap overload,
            // which logs "HashMap is null.".
            if (vars == null) {
                return;
            }
            // The backticks are needed because var is a Kotlin keyword.
            for (`var` in vars) {
                vardump(`var`)
            }
        }

        //====================ログ出力メソッド MotionEventの内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(e: MotionEvent) {
            var event_type = ""
            // Any other action value, such as ACTION_CANCEL, leaves event_type empty and is logged
            // as ''.
            if (e.action == MotionEvent.ACTION_DOWN) {
                event_type = "ACTION_DOWN"
            } else if (e.action == MotionEvent.ACTION_UP) {
                event_type = "ACTION_UP"
            } else if (e.action == MotionEvent.ACTION_MOVE) {
                event_type = "ACTION_MOVE"
            }
            vardump("getAction = '%s'", event_type)
            // x and y are the coordinates of the event's first pointer.
            vardump("( getX(), getY() ) = ( %.2f, %.2f )", e.x, e.y)
        }

        //====================ログ出力メソッド Listの中味をWarnレベルで出力する。
        @JvmStatic
        fun vardump(vars: MutableList<*>?) {
            if (vars == null) {
                vardump("List is null.")
            } else {
                val size = vars.size
                // When size is 0 the range 0..-1 is empty, so nothing is logged.
                for (i in 0..size - 1) {
                    val obj = vars.get(i)
                    // Only String, Point and Camera.Size get special formatting. Everything else
                    // goes to the Any? overload.
                    if (obj is String) {
                        val str = obj as String
                        vardump(str)
                    } else if (obj is Point) {
                        val x = obj.x
                        val y = obj.y
                        vardump("( %d, %d )", x, y)
                    } else if (obj is Camera.Size) {
                        val width = obj.width
                        val height = obj.height
                        vardump("width is '%d', height is '%d'.", width, height)
                    } else {
                        // obj is typed Any?, so this call is bound to the Any? overload at compile
                        // time. A Rect or Uri inside the list is logged through toString, not
                        // through its own overload.
                        vardump(obj)
                    }
                }
            }
        }

        //====================ログ出力メソッド Rectの値をWarnレベルで出力する。
        @JvmStatic
        fun vardump(rect: Rect?) {
            if (rect == null) {
                vardump("Rect is null.")
            } else {
                val left = rect.left
                val top = rect.top
                val right = rect.right
                val bottom = rect.bottom
                vardump("( %d, %d, %d, %d )", left, top, right, bottom)
            }
        }

        //====================ログ出力メソッド RectFの値をWarnレベルで出力する。
        @JvmStatic
        fun vardump(rect: RectF?) {
            if (rect == null) {
                vardump("Rect is null.")
            } else {
                val left = rect.left
                val top = rect.top
                val right = rect.right
                val bottom = rect.bottom
                // Plain %f prints six decimals, while the PointF overload prints two.
                vardump("( %f, %f, %f, %f )", left, top, right, bottom)
            }
        }

        //====================ログ出力メソッド Uriの内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(uri: Uri?) {
            if (uri == null) {
                vardump("Uri is null.")
            } else {
                // An opaque URI such as "mailto:x" has no path, which is logged as "null".
                val getPath = uri.path ?: "null"
                vardump("getPath() is '%s'.", getPath)
                // The full string also shows the scheme, query and fragment, which getPath()
                // leaves out.
                val toString = uri.toString()
                vardump("toString() is '%s'.", toString)
            }
        }

        //====================ログ出力メソッド JSONObjectの内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(json: JSONObject) {
            try {
                // The argument 2 indents nested members by two spaces. Any exception from
                // formatting or logging leads to the fixed failure message.
                val jsonStr = json.toString(2)
                vardump(jsonStr)
            } catch (e: Exception) {
                vardump("json toString failed.")
            }
        }

        //====================ログ出力メソッド JSONArrayの内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(json: JSONArray) {
            try {
                val jsonStr = json.toString(2)
                vardump(jsonStr)
            } catch (e: Exception) {
                vardump("json toString failed.")
            }
        }

        //====================ログ出力メソッド Viewの内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(view: View?) {
            if (view == null) {
                vardump("View is null.")
            } else {
                val objStr = view.toString()
                // タグ未設定のViewでも出力できるようにする
                val tag: Any = view.tag ?: "null"
                vardump("view is '%s', tag is '%s'.", objStr, tag)
            }
        }

        //====================ログ出力メソッド StackTraceElement[]の内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(elements: Array<StackTraceElement>?) {
            if (elements == null) {
                vardump("StackTraceElement[] is null.")
            } else {
                for (e in elements) {
                    // Only the class name of each frame is logged, with no method name or line
                    // number, so a trace of n frames gives n lines.
                    vardump("%s", e.className)
                }
            }
        }

        //====================ログ出力メソッド String配列の内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(vars: Array<String>) {
            for (i in vars.indices) {
                // For ["a", "b"] this logs "'0' => 'a'" and then "'1' => 'b'". The array type is
                // non-null and is not checked.
                val str = String.format("'%d' => '%s'", i, vars[i])
                vardump(str)
            }
        }

        //====================ログ出力メソッド Objectの内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(obj: Any?) {
            // This is the fallback for any type without its own overload. The List overload also
            // uses it for its other elements.
            if (obj == null) {
                vardump("Object is null.")
            } else {
                val msg = obj.toString()
                vardump(msg)
            }
        }

        //====================ログ出力メソッド Matrixの内容をWarnレベルで出力する。
        @JvmStatic
        fun vardump(matrix: Matrix?) {
            if (matrix == null) {
                vardump("Matrix is null.")
            } else {
                // toShortString gives the matrix's nine values in a compact single-line form.
                val msg = matrix.toShortString()
                vardump(msg)
            }
        }
    }
}
