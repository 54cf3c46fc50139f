package unnamed

/** Receives the result a task reports. */
interface ResultListener<T> {

    fun onResult(t: T)

}
