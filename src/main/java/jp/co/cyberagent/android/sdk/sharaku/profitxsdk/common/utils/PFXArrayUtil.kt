/*
 * Copies the elements of a list that pass a PFXFilter into a new LinkedList, keeping their order.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.common.utils

import java.util.LinkedList

object PFXArrayUtil {
    fun < T : Any> filter(source: List<T>?, filter: PFXFilter<T>): LinkedList<T> {
        val destination = LinkedList<T>()
        // A null source gives an empty list, never null.
        if (source == null) {
            return destination
        }
        for (element in source) {
            if (!filter.predicate(element)) {
                continue
            }
            destination.add(element)
        }
        return destination
    }
}
