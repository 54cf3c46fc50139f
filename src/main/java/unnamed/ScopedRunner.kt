/*
 * Runs a task on a new scope built on the IO dispatcher. Each result the task reports goes to the
 * stored callback, in a coroutine on a separately created default scope.
 */
package unnamed

class ScopedRunner<T> {

    private var callback: ResultCallback<T>? = null
    private val resultListener: ResultListener<T> = ResultForwarder()

    fun launch(runnable: ResultTask<T>, callback: ResultCallback<T>?) {
        this.callback = callback
        CoroutineLauncher.launch(CoroutineScopeFactory.create(IoDispatcher.get())) {
            runnable.run(resultListener)
        }
    }

    private inner class ResultForwarder : ResultListener<T> {
        override fun onResult(t: T) {
            // With no callback, results are dropped and no coroutine is launched.
            callback ?: return
            CoroutineLauncher.launch(CoroutineScopeFactory.create()) {
                callback?.onResult(t)
            }
        }
    }

}
