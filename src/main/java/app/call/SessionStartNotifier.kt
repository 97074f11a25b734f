package app.call

/** Tells the Dart side that the mesh session has started. */
class SessionStartNotifier(private val manager: NativeP2PManager) : Runnable {
    override fun run() {
        manager.notifyEvent("SESSION", "STARTED")
    }
}
