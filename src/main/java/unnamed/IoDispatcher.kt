package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher for blocking input and output. */
object IoDispatcher {

    fun get(): CoroutineDispatcher = Dispatchers.IO

    /** Where callbacks run: the main thread. */
    fun callbackDispatcher(): CoroutineDispatcher = Dispatchers.Main

    fun blockingDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
