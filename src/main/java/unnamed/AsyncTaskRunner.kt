/*
 * Runs a result task through a new ScopedRunner, with an optional result callback.
 */
package unnamed

object AsyncTaskRunner {

    fun <T> execute(runnable: ResultTask<T>) = ScopedRunner<T>().launch(runnable, null)

    fun <T> execute(runnable: ResultTask<T>, callback: ResultCallback<T>?) = ScopedRunner<T>().launch(runnable, callback)

}
