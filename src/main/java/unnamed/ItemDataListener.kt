/*
 * Declares one callback, changedItemData, taking no arguments, returning nothing.
 */
package unnamed

interface ItemDataListener {
    fun changedItemData()
}
