// Stand-in for Flutter's MethodChannel (the Flutter engine is not served): registers a handler
// under the channel's name on the Messenger.
package io.flutter.plugin.common

import engine.Messenger

class MethodChannel(private val messenger: Messenger, private val name: String) {
    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler) = messenger.setMethodCallHandler(name, handler)
}
