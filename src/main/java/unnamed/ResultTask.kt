/*
 * Work that reports its result through a supplied ResultListener.
 */
package unnamed

interface ResultTask<T> {

    fun run(listener: ResultListener<T>)

}
