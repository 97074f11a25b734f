package B

import app.call.NativeP2PManager

/** Tells the Dart side that the mesh session has started. */
class a_2(private val manager: NativeP2PManager, private val variant: Int) : Runnable {
    override fun run() {
        manager.notifyEvent("SESSION", "STARTED")
    }
}
