package oncc.packages.compose.viewModel

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import oncc.packages.compose.model.BaseUiState
import oncc.packages.compose.model.CommonScreenStage
import oncc.packages.compose.model.epaper.DialogEventBundle
import oncc.packages.compose.util.ExceptionHandler

/**
 * Base ViewModel for screens using Compose.
 *
 * @param STATE The type of UI state managed by this ViewModel, extends [BaseUiState].
 * @param EVENT The type of UI event emitted by this ViewModel.
 * @param initState The initial UI state to start with.
 */
abstract class BaseComposeScreenViewModel<STATE : BaseUiState, EVENT>(initState: STATE) :
    ViewModel() {

    /** Holds a weak reference to the current [Activity] for potential context needs.*/
    protected var weakActivity: WeakReference<Activity>? = null

    /**
     * List to track all coroutine [Job]s launched within this ViewModel's scope.
     * Allows cancelling background work gracefully when the ViewModel is cleared.
     */
    private val jobList = mutableListOf<Job>()

    /**
     * Lazily initialized [ExceptionHandler], responsible for handling exceptions
     * and emitting corresponding dialog events.
     */
    private val exceptionHandler by lazy {
        // The handler only launches an emit, so handle returns without suspending, from any
        // thread.
        ExceptionHandler { dialogBundle ->
            this@BaseComposeScreenViewModel.emitDialogRequest(dialogBundle)
        }
    }

    /**
     * The primary internal state holder for this ViewModel's UI state.
     * It's updated internally and exposed publicly as an immutable [StateFlow].
     */
    protected val _uiState: MutableStateFlow<STATE> = MutableStateFlow(initState)

    /**
     * The internal [MutableSharedFlow] carrying dialog events.
     * Emitting a [DialogEventBundle] requests the display of a dialog.
     */
    private val _dialogEvent = MutableSharedFlow<DialogEventBundle>()

    /**
     * Internal [MutableSharedFlow] used specifically for events originating from the UI (e.g., button clicks).
     * These events are collected and handled by the [handleEvent] function.
     */
    private val _uiEvent = MutableSharedFlow<EVENT>()

    /** The public, immutable [StateFlow] representing the current UI state. */
    val uiState: StateFlow<STATE> = _uiState.asStateFlow()

    /**
     * The public, immutable [SharedFlow] representing dialog events. Observers should collect
     * from this flow to display dialogs reactively.
     */
    val dialogEvent = _dialogEvent.asSharedFlow()

    /** The public, immutable [SharedFlow] for UI events originating from user interactions. */
    val uiEvent = _uiEvent.asSharedFlow()

    /**
     * This block runs before any subclass initializer, so the collector exists before subclass
     * fields are set.
     */
    init {
        // Start collecting UI events immediately upon ViewModel creation.
        executeScopedTask {
            // Property initializers run in declaration order, so uiEvent above is already set when
            // this coroutine, possibly on another thread, reads it.
            startCollectUiEvent()
        }
    }

    /**
     * Cleans up resources when the ViewModel is about to be cleared from memory.
     * Cancels active jobs and clears weak references.
     */
    override fun onCleared() {
        // Tracked jobs are cancelled before the Activity reference is dropped.
        release()
        cleanWeakReference()
        super.onCleared()
    }

    /**
     * Cancels all active coroutine [Job]s managed by this ViewModel.
     * This is called automatically by [onCleared].
     */
    protected open fun release() {
        // Cancel all jobs that were launched using executeScopedTask
        synchronized(jobList) {
            jobList.forEach { job ->
                if (job.isActive) {
                    // Cancellation is cooperative: a job stops at its next suspension point, not
                    // immediately.
                    job.cancel()
                }
            }
        }
    }

    /**
     * Processes a specific UI event originating from user interaction.
     * Subclasses must implement this method to handle the events defined by their [EVENT] type.
     *
     * @param event The UI event to handle.
     */
    protected abstract fun handleEvent(event: EVENT)

    /**
     * Emits an event representing a direct user interaction with the UI.
     * This event will be collected by [startCollectUiEvent] and passed to [handleEvent].
     *
     * @param event The UI event to emit.
     */
    fun emitEvent(event: EVENT) {
        // Each event is emitted from its own IO coroutine, so the caller never suspends. Two quick
        // calls may reach handleEvent in either order.
        executeScopedTask { _uiEvent.emit(event) }
    }

    /**
     * Collects events emitted by [_uiEvent] and delegates them to the abstract [handleEvent] method.
     * This function runs indefinitely within its parent coroutine's scope.
     */
    private suspend fun startCollectUiEvent() {
        // collect handles one event at a time, so handleEvent runs on an IO thread and the next
        // event waits until the previous call returns.
        uiEvent.collect { event -> handleEvent(event) }
    }

    /**
     * Launches a coroutine within the ViewModel's scope on the IO dispatcher.
     * The launched [Job] is added to [jobList] for tracking and potential cancellation.
     *
     * @param block The suspending lambda function containing the task to execute.
     */
    protected fun executeScopedTask(block: suspend () -> Unit) {
        // The job is kept so that release can cancel it. Jobs are never removed from the list.
        val job = viewModelScope.launch(Dispatchers.IO) { block() }
        synchronized(jobList) { jobList.add(job) }
    }

    /**
     * Emits a dialog request event to [_dialogEvent].
     * This function is used by [ExceptionHandler] to request dialogs.
     *
     * @param bundle The [DialogEventBundle] to emit.
     */
    protected fun emitDialogRequest(bundle: DialogEventBundle) {
        // _dialogEvent has no replay, so a bundle emitted while nothing collects dialogEvent is
        // dropped.
        executeScopedTask { _dialogEvent.emit(bundle) }
    }

    /**
     * Atomically updates the [_uiState] based on the current state and a transformation function.
     * This ensures that state updates are performed safely.
     *
     * @param transform A function that takes the current [STATE] and returns the new [STATE].
     */
    protected fun updateUiState(transform: STATE.() -> STATE) {
        // update retries transform when another thread changed the state first, so transform may
        // run more than once and must not have side effects.
        _uiState.update { currentState: STATE ->
            transform(currentState)
        }
    }

    /**
     * Updates the [isProcessing][BaseUiState.isProcessing] flag in the [BaseUiState]
     * associated with the current UI state type [STATE].
     * Keeps the current state if the updated state is not a [STATE].
     *
     * @param show `true` to indicate processing is ongoing (show progress), `false` otherwise.
     */
    protected fun setIsProcessing(show: Boolean) {
        updateUiState {
            @Suppress("UNCHECKED_CAST")
            val baseState = this as BaseUiState
            // The cast back to STATE fails quietly if BaseUiState returns another type, and the
            // state is then left unchanged.
            baseState.setIsProcessing(show) as? STATE ?: this
        }
    }

    /**
     * Updates the [screenStage][BaseUiState.screenStage] in the [BaseUiState]
     * associated with the current UI state type [STATE].
     * Keeps the current state if the updated state is not a [STATE].
     *
     * @param screenStage The new screen stage.
     */
    protected fun setScreenStage(screenStage: CommonScreenStage) {
        updateUiState {
            @Suppress("UNCHECKED_CAST")
            val baseState = this as BaseUiState
            // Same fallback as setIsProcessing: a result that is not a STATE keeps the current
            // state.
            baseState.setScreenStage(screenStage) as? STATE ?: this
        }
    }

    /**
     * Processes a [Throwable] by delegating it to the [exceptionHandler].
     * The handler will determine the appropriate user feedback (e.g., dialog).
     *
     * @param throwable The throwable to be handled.
     */
    protected fun handleException(throwable: Throwable) {
        exceptionHandler.handle(throwable)
    }

    /**
     * Convenience extension function to resume a [CancellableContinuation] with a successful result.
     * It checks if the continuation is still active before attempting to resume.
     *
     * @param T The type of the successful result.
     * @param result The successful result value.
     */
    protected fun <T> CancellableContinuation<T>.resumeSuccessIfActive(result: T) {
        // A cancelled or already resumed continuation is not active, so the result is dropped
        // instead of resumed.
        if (this.isActive) {
            this.resumeWith(Result.success(result))
        }
    }

    /**
     * Convenience extension function to resume a [CancellableContinuation] with a failure.
     * It checks if the continuation is still active before attempting to resume.
     *
     * @param T The type the continuation expects on success.
     * @param throwable The exception representing the failure.
     */
    @Suppress("unused")
    protected fun <T> CancellableContinuation<T>.resumeFailureIfActive(throwable: Throwable) {
        if (this.isActive) {
            // Same guard as resumeSuccessIfActive, for the failure path.
            this.resumeWith(Result.failure(throwable))
        }
    }

    /**
     * Executes a suspending [block] of code within a standard try-catch-finally structure.
     *
     * It calls [setIsProcessing] with `true` before execution and `false` after
     * (in the `finally` block), ensuring the processing state is managed correctly.
     * It also delegates exceptions caught during execution to [handleException].
     *
     * @param block The suspending lambda function containing the background operation.
     */
    protected suspend inline fun withProgressBar(block: suspend () -> Unit) {
        try {
            // This call is inside try so that finally also clears the flag when the first update
            // fails. A Throwable that is not an Exception still propagates, but the flag is reset.
            setIsProcessing(true) // Indicate start of processing
            // block runs in the caller's coroutine and on its dispatcher, because this function is
            // inline.
            block() // Execute the provided suspending block
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (exception: Exception) {
            // Delegate any caught exceptions to the handler
            handleException(exception)
        } finally {
            // Ensure the processing state is always reset, regardless of success or failure
            setIsProcessing(false)
        }
    }

    /**
     * Sets the current [Activity] context for the ViewModel, storing it as a [WeakReference].
     * This allows the ViewModel to access the activity (e.g., for starting new activities)
     * without causing memory leaks if the activity is destroyed.
     * Replaces any existing weak reference.
     */
    fun setActivity(activity: Activity) {
        // The old reference is cleared so that the previous Activity is no longer reachable
        // through it.
        cleanWeakReference() // Clear any previous reference first
        weakActivity = WeakReference(activity)
    }

    /** Clears the weak reference to the current Activity to prevent memory leaks. */
    private fun cleanWeakReference() {
        weakActivity?.clear()
        weakActivity = null
    }
}
