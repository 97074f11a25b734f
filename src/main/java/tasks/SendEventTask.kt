package tasks

import app.call.NativeP2PManager
import plugin.EventStreamChannel

/** Sends one {type, data} event to the Dart side, if it listens. */
class SendEventTask(
        private val manager: NativeP2PManager,
        private val type: String,
        private val data: String
) : Runnable {
    override fun run() {
        (manager.running as EventStreamChannel.EventSink?)?.success(mapOf("type" to type, "data" to data))
    }
}
