/*
 * Base class whose predicate decides which elements PFXArrayUtil.filter keeps.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils

/**
 * フィルタを指定して条件に合致したもののみを返す
 */
abstract class PFXFilter<T> {
    abstract fun predicate(element: T): Boolean
}
