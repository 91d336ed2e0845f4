/*
 * Sorts a folder's children in place and reverses the whole comparison for descending order. With
 * sub set, it repeats the sort depth first into each child whose type is Folder. The comparator
 * receives this presenter, through which it can reach pattern.
 */
package ui.listeners

import app.backup.ItemData
import app.backup.NodeType
import app.notify.JapaneseNameComparator
import java.util.Collections

/**
 * Orders a folder's children with JapaneseNameComparator: folders before items, names that start
 * with a half-width letter or digit (pattern) before the others, then Japanese collation.
 */
class ItemListPresenter {

    @JvmField
    val pattern = Regex("^[0-9A-Za-z]")

    /** Sorts folder's children, descending when ascend is false, and with sub every sub-folder too. */
    fun sort(folder: ItemData, ascend: Boolean, sub: Boolean) {
        val comparator = JapaneseNameComparator(this)
        Collections.sort(folder.children, if (ascend) comparator else comparator.reversed())
        if (sub) {
            for (child in folder.children) {
                // Only reached when sub is set; every child must be ItemData or this cast throws.
                val node = child as ItemData
                if (node.type == NodeType.Folder) {
                    sort(node, ascend, true)
                }
            }
        }
    }
}
