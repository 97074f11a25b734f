// Stand-in for the Flutter engine's messenger (the Flutter engine is not served): it keeps the
// handlers by channel name, and is how the Dart side calls a method and listens to an event channel.
package engine

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import plugin.EventStreamChannel

class Messenger {
    private val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    private val streamHandlers = HashMap<String, EventStreamChannel.StreamHandler>()

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
        methodHandlers[channel] = handler
    }

    fun setStreamHandler(channel: String, handler: EventStreamChannel.StreamHandler) {
        streamHandlers[channel] = handler
    }

    /**
     * The Dart side's invokeMethod: returns what the handler answered. As in Dart, an error answer
     * throws IllegalStateException and a missing method UnsupportedOperationException.
     */
    fun invokeMethod(channel: String, method: String, arguments: Any? = null): Any? {
        val handler = methodHandlers[channel] ?: throw UnsupportedOperationException("No handler on $channel")
        var answer: Any? = null
        handler.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                answer = result
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                throw IllegalStateException("$errorCode: $errorMessage")
            }

            override fun notImplemented() {
                throw UnsupportedOperationException("$method on $channel")
            }
        })
        return answer
    }

    /** The Dart side's receiveBroadcastStream().listen(onEvent). */
    fun listen(channel: String, onEvent: (Any?) -> Unit) {
        streamHandlers.getValue(channel).onListen(null, EventStreamChannel.EventSink { onEvent(it) })
    }

    /** The Dart side cancels its subscription. */
    fun cancel(channel: String) {
        streamHandlers.getValue(channel).onCancel(null)
    }
}
