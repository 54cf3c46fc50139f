package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher for blocking input and output. */
object IoDispatcher {

    fun get(): CoroutineDispatcher = Dispatchers.IO
}
