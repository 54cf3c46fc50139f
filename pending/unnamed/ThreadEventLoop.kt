/*
 * Event loop that reports the thread passed to its constructor.
 */
package unnamed

class ThreadEventLoop(
    private val thread: Thread
) : EventLoop() {

    override fun getThread(): Thread {
        return thread
    }

}
