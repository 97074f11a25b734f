package example

import com.bitrolabs.yaaru.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: Robolectric launches MainActivity from the manifest, and the Dart side's part is
 * played through the engine stand-in: it listens to the events and calls a few methods.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = activity.messenger
        val events = mutableListOf<Any?>()
        dart.listen("com.bitrolabs.yaaru/native_p2p_events") { events.add(it) }

        fun call(channel: String, method: String, arguments: Any? = null): Any? =
                dart.invokeMethod("com.bitrolabs.yaaru/$channel", method, arguments).also {
                    println("$channel.$method($arguments) -> $it")
                }

        call("native_p2p", "startAdvertising", mapOf("username" to "ALPHA"))
        call("audio", "getAvailableRoutes")
        call("radio", "checkWifiDirectSupported")
        call("native_p2p", "stopAll")
        shadowOf(activity.mainLooper).idle()
        println("events: $events")
        assertEquals(listOf(mapOf("type" to "SESSION", "data" to "STARTED")), events)
    }
}
