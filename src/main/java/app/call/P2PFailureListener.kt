/*
 * Handles a failed task from the connections client for NativeP2PManager. Variant 0 marks
 * discovery and 1 marks advertising, and both are logged and forwarded to the owner as an ERROR
 * event. Any other variant, used for connection requests, is only logged with its stack trace.
 */
package app.call

import com.google.android.gms.tasks.OnFailureListener

class P2PFailureListener(
        private val owner: NativeP2PManager,
        private val variant: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when (variant) {
            0 -> {
                android.util.Log.e("NativeP2PManager", "Discovery failed: ${e.message}")
                owner.notifyEvent("ERROR", "Discovery failed: ${e.message}")
            }
            1 -> {
                android.util.Log.e("NativeP2PManager", "Advertising failed: ${e.message}")
                owner.notifyEvent("ERROR", "Advertising failed: ${e.message}")
            }
            else -> android.util.Log.e("NativeP2PManager", "Connection request failed", e)
        }
    }
}
