/*
 * Receives the value of type T that a task produces.
 */
package unnamed

interface ResultCallback<T> {

    fun onResult(t: T)

}
