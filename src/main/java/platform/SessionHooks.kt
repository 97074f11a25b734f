package platform

import java.io.File

object SessionHooks {
    /** Removes the output that a still-active session left at target. */
    fun onStopped(target: String) {
        File(target).delete()
    }
}
