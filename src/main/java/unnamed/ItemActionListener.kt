/*
 * Declares four separate no-argument callbacks, distinguished only by order.
 */
package unnamed

interface ItemActionListener {
    fun onFirstAction()
    fun onSecondAction()
    fun  onThirdAction()
    fun onFourthAction()
}
