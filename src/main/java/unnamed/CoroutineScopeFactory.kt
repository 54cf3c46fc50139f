package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** Scopes for one-off work: on the given dispatcher, or on the main thread. */
object CoroutineScopeFactory {

    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(SupervisorJob() + context)

    fun create(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
