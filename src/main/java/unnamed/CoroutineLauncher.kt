/*
 * Static wrappers that forward straight to the kotlinx.coroutines launch and withContext, adding
 * no behaviour of their own.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object CoroutineLauncher {

    /**
     * The defaults match the library: no extra context and DEFAULT start, so the scope's own
     * context decides the dispatcher.
     */
    @JvmStatic
    fun launch(
            scope: CoroutineScope,
            context: CoroutineContext = EmptyCoroutineContext,
            start: CoroutineStart = CoroutineStart.DEFAULT,
            block: suspend CoroutineScope.() -> Unit): Job = scope.launch(context, start, block)

    @JvmStatic
    suspend fun <T> withContext(
            context: CoroutineContext,
            block: suspend CoroutineScope.() -> T
    ) : T = kotlinx.coroutines.withContext(context, block)

}
