// Stand-in for Flutter's EventChannel (the Flutter engine is not served): registers a stream
// handler under the channel's name on the Messenger.
package plugin

import engine.Messenger

class EventStreamChannel(private val messenger: Messenger, private val name: String) {
    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink)
        fun onCancel(arguments: Any?)
    }

    fun interface EventSink {
        fun success(event: Any?)
    }

    fun setHandler(handler: StreamHandler) = messenger.setStreamHandler(name, handler)
}
