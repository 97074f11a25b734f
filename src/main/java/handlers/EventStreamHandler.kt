package handlers

import app.call.NativeP2PManager
import plugin.EventStreamChannel

/** The event channel's stream handler: keeps the Dart side's sink in the manager while it listens. */
class EventStreamHandler(private val manager: NativeP2PManager) : EventStreamChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventStreamChannel.EventSink) {
        manager.running = events
    }

    override fun onCancel(arguments: Any?) {
        manager.running = null
    }
}
