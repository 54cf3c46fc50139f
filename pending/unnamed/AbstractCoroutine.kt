package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart

/**
 * Base class for coroutines that are a [Job], a [CoroutineScope] and a [Continuation] at once.
 * The final state of the job is passed to [onCompleted] or [onCancelled].
 */
abstract class AbstractCoroutine<T>(
        /**
         * The context of the parent coroutine.
         */
        @JvmField protected val parentContext: CoroutineContext,
        active: Boolean) : JobSupport(active), Job, CoroutineScope, Continuation<T> {
    /**
     * Adding this puts the coroutine into its own context as the Job element, so code running
     * inside sees this job.
     */
    private val _context : CoroutineContext = parentContext + this

    final override val context: CoroutineContext get() = _context

    public override val coroutineContext: CoroutineContext get() = _context

    /** Returns whether the job is active. */
    override val isActive: Boolean get() = super.isActive

    /**
     * Initializes the parent job from the [Job] of the parent context.
     */
    fun initParentJob() {
        // Reads the Job from parentContext, not _context, which would return this coroutine
        // itself.
        initParentJob(parentContext[Job])
    }

    /**
     * Called from [onCancelling]; does nothing by default.
     */
    protected open fun onCancelHook() { }

    public final override fun onCancelling() { onCancelHook() }

    override fun cancellationExceptionMessage(): String =
        "${this.toDebugString()} was cancelled"

    /**
     * Passes an exceptional final state to [onCancelled] and any other final state to [onCompleted].
     */
    protected final override fun onCompletionInternal(value: Any?) {
        // Exceptional completions, cancellation included, go to onCancelled. Any other state is
        // cast to T unchecked.
        if (value is CompletedExceptionally)
            onCancelled(value.cause, value.handled)
        else
            onCompleted(value as T)
    }

    final override fun resumeWith(result: Result<T>) {
        val state: Any = makeCompletingOnce(result.toState())
        if (state === UNDEFINED) return
        afterResume(state)
    }
    protected open fun afterResume(state: Any?): Unit =
        onCompletionInternalResult(state)

    final override fun handleOnCompletionException(exception: Throwable) {
        handleCoroutineException(context, exception)
    }

    /**
     * With a coroutine name the result is quoted name, a colon, then the base name. For example,
     * name io gives "io": followed by the base name. Without a name only the base name is used.
     */
    override fun nameString(): String = context.coroutineName?.let { name -> """"$name":${super.nameString()}""" }  ?: super.nameString()

    /**
     * Override to process the cause of an exceptional completion as part of [onCompletionInternal] invocation.
     *
     * @param cause the cause of this coroutine completion.
     */
    protected open fun onCancelled(cause: Throwable, handled: Boolean) {}

    /**
     * Override to process successful result as part of [onCompletionInternal] invocation.
     */
    protected open fun onCompleted(value: T) {}

    /**
     * Initializes the parent job and starts [block] with [receiver] in the given [start] mode.
     */
    fun <R> start(start: CoroutineStart, receiver: R, block: suspend R.() -> T) {
        // The parent is linked before the block starts, so the block never runs detached from it.
        initParentJob()
        start(block, receiver, this)
    }
}
