package events

import recording.RecordState

/** The recorder's caller: its listener hears the state, and it hears errors and the stop. */
interface RecorderEvents {
    val listener: StateListener

    fun onError(e: Exception)

    fun onStopped()

    fun interface StateListener {
        fun onStateChanged(state: RecordState)
    }
}
