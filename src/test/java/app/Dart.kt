package app

import android.os.Looper
import com.bitrolabs.yaaru.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** MainActivity as Android starts it, with the Dart side listening to its events. */
fun launchApp(events: MutableList<Map<*, *>> = mutableListOf()): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.messenger.listen("com.bitrolabs.yaaru/native_p2p_events") { events.add(it as Map<*, *>) }
    return activity
}

/** The Dart side's invokeMethod on one of MainActivity's channels. */
fun MainActivity.call(channel: String, method: String, arguments: Any? = null): Any? =
        messenger.invokeMethod("com.bitrolabs.yaaru/$channel", method, arguments)

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Waits up to five seconds for a background thread to make the condition true. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
