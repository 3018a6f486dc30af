/*
 * Formats and parses wall-clock times, working in whole Unix seconds unless a method name says
 * Millis. Formatting multiplies seconds by 1000 to build a Date and runs it through a
 * SimpleDateFormat in the default locale and time zone. The year-to-second helpers format a single
 * field and parse the digits back to an Int. Parsing tries a fixed list of patterns and returns -1
 * when none applies, and the timeout checks compare a deadline against the current clock.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 日付系
 */
object DateUtil {
    //------------------------------------
    // 日付出力
    //------------------------------------
    // 現在日付
    val date: String
        get() = getDate("yyyy/MM/dd HH:mm:ss")


    // 現在の年を返します
    val year: Int
        get() = getYear(unixTime())


    // 現在の月を返します
    val month: Int
        get() = getMonth(unixTime())


    // 現在の日を返します
    val day: Int
        get() = getDay(unixTime())


    // 現在の時を返します
    val hour: Int
        get() = getHour(unixTime())


    // 現在の分を返します
    val minute: Int
        get() = getMinute(unixTime())


    // 現在の秒を返します
    val second: Int
        get() = getSecond(unixTime())


    // 日付取得
    @JvmStatic
    fun getDate(format: String): String {
        return getDate(format, System.currentTimeMillis() / 1000)
    }


    // 日付取得
    @JvmStatic
    fun getDate(unixtime: Long): String {
        return getDate("yyyy/MM/dd HH:mm:ss", unixtime)
    }


    // 日付取得
    @SuppressLint("SimpleDateFormat")
    fun getDate(format: String, unixtime: Long): String {
        // Seconds become milliseconds here, so callers holding milliseconds must use
        // getDateMillis, which divides by 1000 first.
        val date = Date(unixtime * 1000)
        val simpleDateFormat = SimpleDateFormat(format)
        return simpleDateFormat.format(date)
    }


    // 年を返します
    @JvmStatic
    fun getYear(unixtime: Long): Int {
        val year = getDate("yyyy", unixtime)
        return year.toInt()
    }

    // 月を返します
    @JvmStatic
    fun getMonth(unixtime: Long): Int {
        val month = getDate("MM", unixtime)
        // "MM" yields zero-padded text such as 03, which toInt reads as 3.
        return month.toInt()
    }

    // 日を返します
    @JvmStatic
    fun getDay(unixtime: Long): Int {
        val day = getDate("dd", unixtime)
        return day.toInt()
    }

    // 時を返します
    @JvmStatic
    fun getHour(unixtime: Long): Int {
        val hour = getDate("HH", unixtime)
        return hour.toInt()
    }

    // 分を返します
    @JvmStatic
    fun getMinute(unixtime: Long): Int {
        val minute = getDate("mm", unixtime)
        return minute.toInt()
    }

    // 秒を返します
    @JvmStatic
    fun getSecond(unixtime: Long): Int {
        val second = getDate("ss", unixtime)
        return second.toInt()
    }


    //------------------------------------
    // 日付出力（Millis）
    //------------------------------------
    // 日付取得
    @JvmStatic
    fun getDateMillis(millis: Long): String {
        // Integer division drops the sub-second part: 1500 ms becomes second 1.
        return getDate(millis / 1000)
    }

    // 日付取得
    @JvmStatic
    fun getDateMillis(millis: Long, format: String): String {
        return getDate(format, millis / 1000)
    }

    // 日付取得
    @JvmStatic
    fun getDate(date: Date, format: String): String {
        return getDateMillis(date.time, format)
    }

    @JvmStatic
    fun getDate(date: Date): String {
        return getDateMillis(date.time)
    }


    //------------------------------------
    // タイムアウト判定
    //------------------------------------
    // タイムアウト判定
    @JvmStatic
    fun isTimeout(timeout: Long): Boolean {
        // The comparison is a strict <, so a deadline equal to the current second does not count
        // as passed yet.
        return timeout < unixTime()
    }

    // タイムアウト判定（MILLISEC）
    @JvmStatic
    fun isTimeoutMillis(timeoutMills: Long): Boolean {
        return timeoutMills < unixTimeMillis()
    }


    //------------------------------------
    // UNIXTIME
    //------------------------------------
    // UNIXTIME
    @JvmStatic
    fun unixTime(): Long {
        return System.currentTimeMillis() / 1000
    }

    // UNIXTIME（MILLISEC）
    @JvmStatic
    fun unixTimeMillis(): Long {
        return System.currentTimeMillis()
    }


    //------------------------------------
    // 日時からの時間変換
    //------------------------------------
    @JvmStatic
    fun dateTimeToTime(dateTime: String): Long {
        val arrayDateFormat = arrayOf("yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss")
        // Patterns are tried in order and the first result above 0 wins. A parse failure yields -1
        // and moves on to the next pattern, and so does a parse that lands at or before the epoch.
        for (format in arrayDateFormat) {
            val time = dateTimeToTime(dateTime, format)
            if (time > 0) return time
        }
        return -1
    }


    //------------------------------------
    // 日時からの時間変換
    //------------------------------------
    // unixtime で返す
    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun dateTimeToTime(dateTime: String, format: String): Long {
        // A default-constructed format gets its pattern replaced via applyPattern, so only the
        // passed format governs parsing.
        val dateFormat = SimpleDateFormat()
        dateFormat.applyPattern(format)

        val date = try {
            dateFormat.parse(dateTime)
        } catch (e: Exception) {
            return -1
        }

        // parse(String) throws rather than returning null when it fails, so once the catch is
        // passed the !! holds; dividing by 1000 gives Unix seconds.
        return date!!.time / 1000
    }


    //------------------------------------
    // ファイル名
    //------------------------------------
    // 現在時間から ファイル名の取得
    fun getFilename(ext: String): String {
        // The name has one-second resolution, so two calls within the same second with the same
        // ext return the same name.
        return String.format("%s.%s", getDate("yyyyMMddHHmmss"), ext)
    }
}
