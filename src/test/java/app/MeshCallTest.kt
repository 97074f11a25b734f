/*
 * Runs two MainActivity instances, Alpha and Bravo, in one Robolectric process and drives a whole
 * call through their channels: advertising, discovery, connecting, sending microphone audio and
 * disconnecting, plus the failure paths. The events each side sends to Dart are collected per
 * device and compared as {type, data} maps.
 */
package app

import app.call.P2PFailureListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class MeshCallTest {
    private val alphaEvents = mutableListOf<Map<*, *>>()
    private val bravoEvents = mutableListOf<Map<*, *>>()
    private val alpha = launchApp(alphaEvents)
    private val bravo = launchApp(bravoEvents)
    private val played = mutableListOf<Byte>()
    private val reads = AtomicInteger()

    init {
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played.addAll(data.toList()) }
        // The microphone hears one frame of 7s, then silence.
        val microphone = object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                // Only the first read returns data; each later read returns 0 bytes, which
                // RecordingLoop does not send.
                if (reads.getAndIncrement() > 0) return 0
                data.fill(7, offset, offset + size)
                return size
            }
        }
        ShadowAudioRecord.setSourceProvider { microphone }
    }

    private fun event(type: String, data: String) = mapOf("type" to type, "data" to data)

    /** Alpha advertises, Bravo discovers and connects; returns Alpha's endpoint id as Bravo found it. */
    private fun connect(): String {
        assertEquals(true, alpha.call("native_p2p", "startAdvertising", mapOf("username" to "ALPHA")))
        assertEquals(true, bravo.call("native_p2p", "startDiscovery"))
        idleMain()
        // FOUND data is the endpoint id and the advertised name, joined by '|'.
        val found = bravoEvents.filter { it["type"] == "FOUND" }.map { it["data"] as String }
        val alphaId = found.single { it.endsWith("|ALPHA") }.substringBefore('|')
        assertEquals(true, bravo.call("native_p2p", "connectTo", mapOf("endpointId" to alphaId, "username" to "BRAVO")))
        idleMain()
        return alphaId
    }

    private fun speak(from: com.bitrolabs.yaaru.MainActivity) {
        from.call("audio", "startRecording")
        // Recording runs on a background thread, so the test waits for the first microphone read.
        waitFor { reads.get() > 0 }
        from.call("audio", "stopRecording")
        // Stopping is done once the loop has released the microphone and cleared audioRecord.
        waitFor { from.audioHandler!!.audioRecord == null }
        idleMain()
    }

    @Test
    fun twoDevicesFindConnectTalkAndDisconnect() {
        val alphaId = connect()
        // Once connected, Alpha's bridge keeps Bravo's endpoint id in recorder.
        val bravoId = alpha.bridge!!.recorder as String
        assertEquals(listOf(event("SESSION", "STARTED"), event("CONNECTED", bravoId)), alphaEvents)
        assertTrue(bravoEvents.containsAll(listOf(event("SESSION", "STARTED"), event("CONNECTED", alphaId))))

        speak(alpha)
        assertTrue(played.isNotEmpty())
        // Only bytes from the single filled frame reach any track.
        assertEquals(listOf<Byte>(7), played.distinct())

        assertEquals(true, alpha.call("native_p2p", "stopAll"))
        idleMain()
        assertEquals(event("DISCONNECTED", bravoId), alphaEvents.last())
        // Bravo sees the disconnect, then loses Alpha's endpoint.
        assertEquals(listOf(event("DISCONNECTED", alphaId), event("LOST", alphaId)), bravoEvents.takeLast(2))
        bravo.call("native_p2p", "stopAll")
    }

    @Test
    fun mutedMicrophoneSendsNothing() {
        connect()
        alpha.call("audio", "setMicrophoneMute", true)
        speak(alpha)
        // While muted, the loop reads frames but sends none, so nothing is played.
        assertEquals(emptyList<Byte>(), played)
        alpha.call("native_p2p", "stopAll")
        bravo.call("native_p2p", "stopAll")
    }

    @Test
    fun connectToWithoutEndpointFailsOnlyInTheLog() {
        // connectTo answers true even with no endpoint id; the failure only reaches the log, and
        // no event is sent.
        assertEquals(true, bravo.call("native_p2p", "connectTo"))
        idleMain()
        assertTrue(ShadowLog.getLogsForTag("NativeP2PManager").any { it.msg == "Connection request failed" })
        assertEquals(emptyList<Map<*, *>>(), bravoEvents)
    }

    @Test
    fun startFailuresBecomeErrorEvents() {
        // Variant 0 reports discovery failures and variant 1 advertising failures, each as an
        // ERROR event carrying the exception message.
        P2PFailureListener(alpha.bridge!!, 0).onFailure(Exception("no radio"))
        P2PFailureListener(alpha.bridge!!, 1).onFailure(Exception("busy"))
        idleMain()
        assertEquals(listOf(event("ERROR", "Discovery failed: no radio"), event("ERROR", "Advertising failed: busy")), alphaEvents)
    }
}
