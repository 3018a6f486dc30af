/*
 * Supplies static helpers for drawing and touch code: random numbers, 2D line geometry on PointF,
 * distances, min and max, rounding, digit extraction, and string-to-number parsing that returns 0
 * instead of throwing. getSlope and getSlopeInvert underlie getPoint, isAbove and the
 * point-to-line overload of Distance; these check which coordinate matches before dividing, so a
 * vertical or horizontal line never divides by zero. All random overloads go through rand(), which
 * reseeds the one shared Random on every call. The nested objects group overloads of an indexing
 * get operator, so callers write Length[p, q] or Max[a, b]. Max and Min turn string arrays into
 * ints through Parse.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.libraries.adtechstudio

import android.graphics.Point
import android.graphics.PointF
import android.text.TextUtils
import android.view.MotionEvent
import java.text.NumberFormat
import java.util.Random

object MathUtil {

    /**
     * 2π
     */
    const val PI2 = Math.PI * 2

    // rand() のたびにシードを更新する
    private val rand = Random()

    /**
     * min以上, max未満のint乱数生成
     *
     * @param min
     * @param max
     * @return
     */
    private fun rand(min: Int, max: Int): Int {
        // rand() is never negative, so the remainder lies in 0 until max - min and is then shifted
        // by min. For example, min 3, max 7 and rand() = 10 give 10 % 4 + 3 = 5. max must exceed
        // min, because equal values make the modulus zero and throw ArithmeticException.
        return rand() % (max - min) + min
    }

    private fun rand(max: Int): Int {
        return rand(0, max)
    }

    /**
     * int乱数生成
     *
     * @return
     */
    fun rand(): Int {
        // The new seed is the next int times the current time in milliseconds, as a Long. Because
        // every call reseeds, results cannot be replayed from a fixed seed.
        rand.setSeed(rand.nextInt() * System.currentTimeMillis())
        // The unsigned shift clears the sign bit, so the result is always in 0..Int.MAX_VALUE.
        return rand.nextInt() ushr 1
    }

    /**
     * 配列からランダムに選択
     *
     * @param vars
     * @return
     */
    fun rand(vars: IntArray): Int {
        // The index lies in 0 until size. An empty array gives a modulus of zero and throws.
        return vars[rand(vars.size)]
    }

    /**
     * 乱数をもとに小数で確率を求める
     *
     * @param percentage 1以下であること
     * @return true:percentageの確率に達した
     */
    fun rand(percentage: Float): Boolean {
        // Draws an integer in 0..9,999,999 and compares it with the scaled probability. For
        // example, 0.25 is true when the draw is below 2,500,000. Values of 1 or more are always
        // true, and values of 0 or less are always false.
        return rand(10000000).toFloat() < percentage * 10000000f
    }

    /**
     * 3桁ごとのカンマ区切り数値を返す
     *
     * @param val
     * @return
     */
    fun numberformat(`val`: Int): String {
        // Grouping follows the default locale. For example, 1234567 becomes "1,234,567" under a US
        // locale.
        return NumberFormat.getInstance().format(`val`.toLong())
    }

    /**
     * pqの傾きを返す
     *
     * @param p
     * @param q
     * @return 傾き、y座標が等しい場合0、x座標のみ等しい場合NaNを返す
     */
    fun getSlope(p: PointF, q: PointF): Float {
        // The horizontal test runs first, so two identical points give 0, not NaN.
        return if (p.y == q.y) {
            0f
        } else if (p.x == q.x) {
            Float.NaN // nullの代替としてNanを返す
        } else {
            (p.y - q.y) / (p.x - q.x)
        }
    }

    /**
     * pqのxyを逆転させたものの傾きを取得する
     *
     * @param p
     * @param q
     * @return 逆転結果の傾き、x座標が等しい場合0、y座標のみ等しい場合NaNを返す
     */
    fun getSlopeInvert(p: PointF, q: PointF): Float {
        // The vertical test runs first, so identical points give 0. For example, p(0,0) and q(2,4)
        // give (0-2)/(0-4) = 0.5.
        if (p.x == q.x) {
            return 0f
        }
        return if (p.y == q.y) {
            Float.NaN
        } else {
            (p.x - q.x) / (p.y - q.y)
        }
    }

    /**
     * ２線の交点を返す
     *
     * @param p
     * @param q
     * @param s
     * @param t
     * @return 交差点PointF or null
     */
    fun getCross(p: PointF, q: PointF, s: PointF, t: PointF): PointF? {
        // pqの傾きの算出
        val a = if (p.x == q.x) Float.NaN else (p.y - q.y) / (p.x - q.x)

        // stの傾きの算出
        val b = if (s.x == t.x) Float.NaN else (s.y - t.y) / (s.x - t.x)

        // A segment whose endpoints coincide has no direction, so no line can be built from it.
        if (p.x == q.x && p.y == q.y) {
            return null
        }
        if (s.x == t.x && s.y == t.y) {
            return null
        }

        //两直线平行
        if (a == b || p.x == q.x && s.x == t.x) {
            // When both lines are vertical, both slopes are NaN. NaN never equals NaN, so the
            // explicit x test is needed to catch this case.
            return null
        }
        val crossX: Float
        val crossY: Float
        // Past the parallel check, at most one line is vertical. Its fixed x is put into the other
        // line's equation.
        if (p.x == q.x) {
            //pqが垂直、stが傾く直線
            crossX = p.x
            crossY = b * (crossX - s.x) + s.y
        } else if (s.x == t.x) {
            //stが垂直、pqが傾く直線
            crossX = s.x
            crossY = a * (crossX - p.x) + p.y
        } else {
            // Solves a(x - p.x) + p.y = b(x - s.x) + s.y for x. For example, p(0,0), q(1,1) gives
            // a = 1, and s(0,2), t(1,1) gives b = -1, so x = 2/2 = 1 and y = 1. The lines are
            // treated as infinite, so the point may lie outside both segments.
            crossX = (a * p.x - p.y - b * s.x + s.y) / (a - b)
            crossY = a * (crossX - p.x) + p.y
        }
        return PointF(crossX, crossY)
    }

    // int距離版
    private fun getPoint(p: PointF, q: PointF, d: Int, which: Boolean): PointF {
        return getPoint(p, q, d.toFloat(), which)
    }

    /**
     * pからpqに垂直な方向にdずらした点座標を返す<br>
     * 傾きの絶対値が1より大きい場合、傾きからx方向のずれを求める<br>
     * それ以外の場合、逆転した傾きからy方向のずれを求める
     *
     * @param p     座標
     * @param q     座標
     * @param d     距離 単位ピクセル
     * @param which true:正方向 false:負方向
     * @return
     */
    fun getPoint(p: PointF, q: PointF, d: Float, which: Boolean): PointF {
        // For an axis-aligned pq, the perpendicular is the other axis, so d is added to or
        // subtracted from that coordinate directly.
        if (p.x == q.x) {
            return if (which) PointF(p.x + d, p.y) else PointF(p.x - d, p.y)
        } else if (p.y == q.y) {
            return if (which) PointF(p.x, p.y + d) else PointF(p.x, p.y - d)
        }
        // The offsets are Ints, so each component is truncated toward zero and the moved distance
        // can be slightly shorter than d.
        var dx = 0
        var dy = 0
        var a = getSlope(p, q)
        if (Math.abs(a) > 1) {
            // a*d/sqrt(a²+1) and -dx/a form a vector of length d at right angles to slope a. For
            // example, p(0,0), q(1,2), d = 10: a = 2, dx = 8.94 becomes 8, dy = -4, and the result
            // is (8,-4).
            dx = (a * d / Math.sqrt((a * a + 1).toDouble())).toInt()
            dx = if (which) dx else -dx
            dy = (-1.0 * dx / a).toInt()
        } else {
            // For gentle slopes the inverted slope has magnitude of at least 1 and is used
            // instead, solving for dy first. For example, p(0,0), q(2,1), d = 10: the inverse is
            // 2, dy = 8, dx = -4, and the result is (-4,8).
            a = getSlopeInvert(p, q)
            dy = (a * d / Math.sqrt((a * a + 1).toDouble())).toInt()
            dy = if (which) dy else -dy
            dx = (-1.0 * dy / a).toInt()
        }
        return PointF(p.x + dx, p.y + dy)
    }

    /**
     * 絶対値を返す
     *
     * @param val
     * @return
     */
    fun abs(`val`: Float): Float {
        return if (`val` < 0.0f) -`val` else `val`
    }

    /**
     * 絶対値を返す
     *
     * @param val
     * @return
     */
    fun abs(`val`: Int): Int {
        return if (`val` < 0) -`val` else `val`
    }

    /**
     * @name 距離計算
     */
    object Length {

        operator fun get(p: PointF, q: PointF): Float {
            val dx = p.x - q.x
            val dy = p.y - q.y
            return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        }

        fun get(p: Point, q: Point): Float {
            // int is 4byte
            val dx = (p.x - q.x).toFloat()
            val dy = (p.y - q.y).toFloat()
            return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        }

        fun get(p: PointF, q: Point): Float {
            val dx = p.x - q.x
            val dy = p.y - q.y
            return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        }

        fun get(p: Point, q: PointF): Float {
            val dx = p.x - q.x
            val dy = p.y - q.y
            return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        }

        fun get(p: Point, x: Int, y: Int): Float {
            val dx = p.x - x
            val dy = p.y - y
            return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        }

        fun get(p: PointF, x: Float, y: Float): Float {
            return get(p.x, p.y, x, y)
        }

        fun get(p: Point, x: Float, y: Float): Float {
            return get(p.x.toFloat(), p.y.toFloat(), x, y)
        }

        fun get(p: PointF, e: MotionEvent): Float {
            return get(p, e.x, e.y)
        }

        /**
         * Uses each event's x and y, which are those of its first pointer.
         */
        operator fun get(e1: MotionEvent, e2: MotionEvent): Float {
            return get(e1.x, e1.y, e2.x, e2.y)
        }

        fun get(p: Point, e: MotionEvent): Float {
            return get(p, e.x, e.y)
        }

        /**
         * Distance from the origin.
         */
        fun get(p: Point): Float {
            return get(p, 0, 0)
        }

        operator fun get(x1: Double, y1: Double, x2: Double, y2: Double): Double {
            val dx = x1 - x2
            val dy = y1 - y2
            return Math.sqrt(dx * dx + dy * dy)
        }

        operator fun get(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            val dx = x1 - x2
            val dy = y1 - y2
            return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        }

        operator fun get(x1: Int, y1: Int, x2: Int, y2: Int): Float {
            val dx = x1 - x2
            val dy = y1 - y2
            return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        }

        operator fun get(x: Double, y: Double): Double {
            return get(0.0, 0.0, x, y)
        }

        operator fun get(x: Float, y: Float): Float {
            return get(0f, 0f, x, y)
        }

        operator fun get(x: Int, y: Int): Float {
            return get(0, 0, x, y)
        }
    }

    /**
     * @brief      直線 ax + by + c = 0 と点の距離を算出する。
     * @param      a 直線の係数a
     * @param      b 直線の係数b
     * @param      c 直線の定数c
     * @param      x 点のx座標
     * @param      y 点のy座標
     * @return     直線と点の距離
     */
    object Distance {

        operator fun get(a: Float, b: Float, c: Float, x: Float, y: Float): Float {
            val d = Math.sqrt((a * a + b * b).toDouble())
            // A zero normal vector (a = b = 0) gives 0 instead of dividing by zero. For example,
            // 3x + 4y = 0 and the point (3,4) give |9+16|/5 = 5.
            return if (d == 0.0) 0f else (Math.abs(a * x + b * y + c) / d).toFloat()
        }

        operator fun get(a: Float, b: Float, c: Float, p: Point): Float {
            return get(a, b, c, p.x.toFloat(), p.y.toFloat())
        }

        operator fun get(a: Float, b: Float, c: Float, p: PointF): Float {
            return get(a, b, c, p.x, p.y)
        }

        operator fun get(a: Float, b: Float, c: Float, e: MotionEvent): Float {
            return get(a, b, c, PointF(e.x, e.y))
        }

        /**
         * pqを通る直線とgの距離を得る。
         * @param p
         * @param q
         * @param g
         * @return
         */
        operator fun get(p: PointF, q: PointF, g: PointF): Float {
            //傾きが無限大の場合
            if (p.x == q.x) {
                return Math.abs(g.x - p.x)
            }
            //傾きが0の場合
            if (p.y == q.y) {
                return Math.abs(g.y - p.y)
            }
            //交差する直線の場合求める
            val a = MathUtil.getSlope(p, q)
            // Both branches describe the line through p and q. Gentle slopes use a·x - y + c = 0,
            // and steep slopes use -x + b·y + c = 0 with b the inverted slope. In each case the
            // slope coefficient has magnitude of at most 1.
            return if (Math.abs(a) < 1) {
                get(a, -1f, -a * p.x + p.y, g)
            } else {
                val b = MathUtil.getSlopeInvert(p, q)
                get(-1f, b, p.x - b * p.y, g)
            }
        }

        operator fun get(p: PointF, q: PointF, e: MotionEvent): Float {
            return get(p, q, PointF(e.x, e.y))
        }
    }

    object Max {
        operator fun get(val1: Float, val2: Float): Float {
            return get(floatArrayOf(val1, val2))
        }

        operator fun get(val1: Float, val2: Float, val3: Float): Float {
            return get(floatArrayOf(val1, val2, val3))
        }

        operator fun get(val1: Float, val2: Float, val3: Float, val4: Float): Float {
            return get(floatArrayOf(val1, val2, val3, val4))
        }

        operator fun get(val1: Int, val2: Int): Int {
            return get(intArrayOf(val1, val2))
        }

        operator fun get(val1: Int, val2: Int, val3: Int): Int {
            return get(intArrayOf(val1, val2, val3))
        }

        operator fun get(val1: Int, val2: Int, val3: Int, val4: Int): Int {
            return get(intArrayOf(val1, val2, val3, val4))
        }

        operator fun get(vals: Array<String>): Int {
            // Each string is parsed in decimal, and text that cannot be parsed counts as 0.
            return get(Parse!!.parseInt(vals))
        }

        /**
         * A null array gives 0. A non-null array needs at least one element, because the scan
         * starts from index 0.
         */
        operator fun get(vals: FloatArray?): Float {
            if (vals == null) {
                return 0f
            }
            // Starting from the first element means that comparing it with itself in the loop
            // changes nothing.
            var maxval = vals[0]
            val size = vals.size
            for (i in 0 until size) {
                if (maxval < vals[i]) {
                    maxval = vals[i]
                }
            }
            return maxval
        }

        operator fun get(vals: IntArray?): Int {
            if (vals == null) {
                return 0
            }
            var maxval = vals[0]
            val size = vals.size
            for (i in 0 until size) {
                if (maxval < vals[i]) {
                    maxval = vals[i]
                }
            }
            return maxval
        }
    }

    object Min {
        operator fun get(val1: Float, val2: Float): Float {
            return get(floatArrayOf(val1, val2))
        }

        operator fun get(val1: Float, val2: Float, val3: Float): Float {
            return get(floatArrayOf(val1, val2, val3))
        }

        operator fun get(val1: Float, val2: Float, val3: Float, val4: Float): Float {
            return get(floatArrayOf(val1, val2, val3, val4))
        }

        operator fun get(val1: Int, val2: Int): Int {
            return get(intArrayOf(val1, val2))
        }

        operator fun get(val1: Int, val2: Int, val3: Int): Int {
            return get(intArrayOf(val1, val2, val3))
        }

        operator fun get(val1: Int, val2: Int, val3: Int, val4: Int): Int {
            return get(intArrayOf(val1, val2, val3, val4))
        }

        operator fun get(vals: Array<String>): Int {
            // Each string is parsed as in Max, and text that cannot be parsed counts as 0.
            return get(Parse!!.parseInt(vals))
        }

        /**
         * A null array gives 0. Otherwise the scan keeps the smallest value seen, starting from
         * the first element.
         */
        operator fun get(vals: FloatArray?): Float {
            if (vals == null) {
                return 0f
            }
            var minval = vals[0]
            val size = vals.size
            for (i in 0 until size) {
                if (minval > vals[i]) {
                    minval = vals[i]
                }
            }
            return minval
        }

        operator fun get(vals: IntArray?): Int {
            if (vals == null) {
                return 0
            }
            var minval = vals[0]
            val size = vals.size
            for (i in 0 until size) {
                if (minval > vals[i]) {
                    minval = vals[i]
                }
            }
            return minval
        }
    }

    /**
     * center点を返す
     *
     * @param p
     * @param q
     * @return
     */
    fun center(p: Point, q: Point): Point {
        // shr binds more loosely than +, so each sum is halved. The arithmetic shift rounds down:
        // (-3 + 0) shr 1 = -2.
        return Point(p.x + q.x shr 1, p.y + q.y shr 1)
    }

    /**
     * beginからendまでの公差1の等差数列を返す
     *
     * @param begin
     * @param end
     * @return
     */
    fun seq(begin: Int, end: Int): IntArray {
        return MathUtil.seq(begin, end, 1)
    }

    /**
     * beginからendまでの公差stepの等差数列を返す
     *
     * @param begin
     * @param end
     * @param step
     * @return
     */
    private fun seq(begin: Int, end: Int, step: Int): IntArray {
        val list = ArrayList<Int>()
        // The range includes end, so seq(2,5) gives [2,3,4,5]. If begin is greater than end, the
        // array is empty. step must be positive, or the step call throws IllegalArgumentException.
        for (i in begin..end step step) {
            list.add(i)
        }
        val ends: IntArray
        ends = IntArray(list.size)
        val size = list.size
        for (i in 0 until size) {
            ends[i] = list[i]
        }
        return ends
    }

    /**
     * 数値変数小数点切り捨て
     *
     * @param var
     * @return
     */
    fun floor(`var`: Double): Int {
        // Rounds toward negative infinity, so floor(-1.5) = -2. The Int conversion clamps
        // out-of-range values and turns NaN into 0.
        return Math.floor(`var`).toInt()
    }

    /**
     * 数値変数小数点切り捨て
     *
     * @param var
     * @return
     */
    fun floor(`var`: Float): Int {
        return Math.floor(`var`.toDouble()).toInt()
    }

    /**
     * 数値変数小数点切り上げ(ceil(天井))
     *
     * @param var
     * @return
     */
    fun ceil(`var`: Double): Int {
        // Rounds toward positive infinity, so ceil(-1.5) = -1. The Int conversion clamps
        // out-of-range values and turns NaN into 0.
        return Math.ceil(`var`).toInt()
    }

    /**
     * 数値変数小数点切り上げ(ceil(天井))
     *
     * @param var
     * @return
     */
    fun ceil(`var`: Float): Int {
        return Math.ceil(`var`.toDouble()).toInt()
    }

    /**
     * pqを通る直線に対してtが上部にあるかを判定 pqの傾き位置を得て、tがy軸(x軸)の増加方向位置にいればtrue
     *
     * @param p
     * @param q
     * @param t
     * @return
     */
    fun isAbove(p: PointF, q: PointF, t: PointF): Boolean {
        var a = getSlope(p, q)
        // NaN arises only for a vertical pq, where no side can be called above, so the result is
        // false.
        return if (a.isNaN()) {
            false
        } else if (Math.abs(a) < 1) { // 傾きが1未満の場合
            // "Above" means a larger y than the line has at t.x.
            t.y > a * (t.x - p.x) + p.y
        } else {
            // For steep lines, t's x is compared with the line's x at t.y, and the sign of the
            // inverted slope decides which side has larger y. For example, on y = 2x the inverse
            // is 0.5, and t(0,1) has 0 < 0.5, so the result is true.
            a = getSlopeInvert(p, q)
            if (a > 0) { // 逆転した傾きが正の場合
                t.x < a * (t.y - p.y) + p.x
            } else { // 逆転した傾きが0以下の場合
                t.x > a * (t.y - p.y) + p.x
            }
        }
    }

    /**
     * 2つの実数が等しいかを判定
     * 実数同士の問題のために同等か否かの判定を一致させることができない。ので厳密値を多少ずらして判定する
     * どれくらいの精度で等しいかを基準にする
     *
     * @param v1
     * @param v2
     * @return
     */
    fun isEquals(v1: Float, v2: Float): Boolean {
        return isEquals(v1, v2, 0.01f)
    }

    private fun isEquals(v1: Float, v2: Float, error: Float): Boolean {
        // Each value is cut to a whole number of error steps, and the step numbers are compared.
        // For example, 1.004 and 1.006 both give 100, so they are equal. 0.999 and 1.001 give 99
        // and 100, so they are not equal even though they are closer together.
        return (v1 / error).toInt() == (v2 / error).toInt()
    }

    /**
     * numberの最下位からdigitの桁の0-9の値を返す
     *
     * @param digit (= 0)
     * @return
     */
    private fun getDigit(number: Int, digit: Int): Int {
        //これでint型の値を何桁目かを抜きだせる
        val text = String.format("%d", number)
        // The position counts from the left of the decimal text, so digit 0 maps to the last
        // index. For example, "1234" with digit 1 gives index 2.
        val `val` = StringUtil.stringAt(number, text.length - digit - 1)
        // An empty result counts as 0.
        return if (TextUtils.isEmpty(`val`)) 0 else Integer.valueOf(`val`)
    }

    /**
     * @param number
     * @param digit  負の場合は小数点以下の桁
     * @return
     */
    fun getDigit(number: Float, digit: Int): Int {
        var number = number
        var digit = digit
        if (digit < 0) {
            // Multiplies by a power of ten to bring decimal places into the integer part. For
            // example, 3.14 with digit -1 becomes 31.4, and digit 0 of 31 is then read.
            number *= Math.pow(10.0, (-digit).toDouble()).toFloat()
            digit = 0
        }
        //これでfloat型の値を何位から取り出せる 負の桁の場合は桁をずらして0にする
        return getDigit(number.toInt(), digit)
    }

    fun pow10(exp: Int): Int {
        // The Int conversion clamps, so exponents of 10 or more give Int.MAX_VALUE and negative
        // exponents give 0.
        return Math.pow(10.0, exp.toDouble()).toInt()
    }

    fun pow2(exp: Int): Int {
        // The Int conversion clamps, so exponents of 31 or more give Int.MAX_VALUE and negative
        // exponents give 0.
        return Math.pow(2.0, exp.toDouble()).toInt()
    }

    /**
     * valはmin,maxの範囲内に収まっているか trueの場合は範囲内
     *
     * @param val
     * @param min
     * @param max
     * @return
     */
    fun inRange(`val`: Int, min: Int, max: Int): Boolean {
        // Both bounds are inclusive. If min is greater than max, the result is always false.
        return if (`val` < min) {
            false
        } else `val` <= max
    }

    /**
     * @name 文字から数値への変換系のメソッド群
     */
    object Parse {
        fun parseInt(`val`: CharSequence?): Int {
            return if (`val` == null) {
                // A non-null value is turned into a String, which picks the private radix-10
                // overload.
                0
            } else parseInt(`val`.toString())
        }

        /**
         * Any parse failure gives 0.0.
         */
        fun parseDouble(`val`: String): Double {
            try {
                return java.lang.Double.parseDouble(`val`)
            } catch (e: Exception) {
                return 0.0
            }

        }

        /**
         * Any parse failure gives 0.0f.
         */
        fun parseFloat(`val`: String): Float {
            try {
                return java.lang.Float.parseFloat(`val`)
            } catch (e: Exception) {
                return 0.0f
            }

        }

        fun parseInt(`var`: ByteArray, radix: Int): Int {
            val intvar = StringUtil.get(`var`)
            return parseInt(intvar!!, radix)
        }

        fun parseInt(`object`: Any?): Int {
            if (`object` == null) {
                return 0
            }
            // An Int is returned as it is. A String is parsed in decimal, and text that cannot be
            // parsed gives 0.
            if (`object` is Int) {
                return `object`
            } else if (`object` is String) {
                var `val` = 0
                try {
                    `val` = `object`.toInt()
                } catch (e: Exception) {
                    `val` = 0
                }

                return `val`
            }
            // Other types are parsed from their text, e.g. a Long 5 gives 5.
            return parseInt(`object`.toString())
        }

        /**
         * A null array gives null, not an empty array. Each element is parsed in decimal, and text
         * that cannot be parsed gives 0.
         */
        fun parseInt(vals: Array<String>?): IntArray? {
            if (vals == null) {
                return null
            }
            val `val` = IntArray(vals.size)
            val size = vals.size
            for (i in 0 until size) {
                `val`[i] = parseInt(vals[i])
            }
            return `val`
        }

        private fun parseInt(`val`: String): Int {
            return parseInt(`val`, 10)
        }

        private fun parseInt(value: String, radix: Int): Int {
            var `val` = 0
            try {
                // Malformed text, out-of-range values and bad radixes all give 0, so a result of 0
                // cannot be told apart from the text "0".
                `val` = Integer.parseInt(value, radix)
            } catch (e: Exception) {
                `val` = 0
            }

            return `val`
        }

        fun isInt(`val`: String): Boolean {
            try {
                // The result is true only when the whole string parses. Otherwise toInt throws
                // NumberFormatException, which is caught and turned into false.
                `val`.toInt()
                return true
            } catch (e: Exception) {
                return false
            }

        }

        fun isFloat(`val`: String): Boolean {
            try {
                // The result is true only when the whole string parses as a Float.
                `val`.toFloat()
                return true
            } catch (e: Exception) {
                return false
            }

        }

        fun isDouble(`val`: String): Boolean {
            try {
                // The result is true only when the whole string parses as a Double.
                `val`.toDouble()
                return true
            } catch (e: Exception) {
                return false
            }

        }

        fun isLong(`val`: String): Boolean {
            try {
                // The result is true only when the whole string parses as a Long within Long's
                // range.
                `val`.toLong()
                return true
            } catch (e: Exception) {
                return false
            }

        }

        fun parseLong(`val`: String): Long {
            try {
                // Any parse failure gives 0.
                return java.lang.Long.parseLong(`val`)
            } catch (e: Exception) {
                return 0
            }

        }
    }

}
