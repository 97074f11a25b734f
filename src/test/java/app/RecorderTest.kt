/*
 * Checks under Robolectric how NativeP2PManager records: a start then stop on an AudioRecord, a
 * stop that fails midway, and the format each encoder builds. Each manager comes from recorder(),
 * tied to the temp file output and to events, so everything it reports lands in heard in arrival
 * order.
 */
package app

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import app.call.NativeP2PManager
import events.RecorderEvents
import formats.PcmFormat
import formats.SimpleFormat
import formats.StaticFormat
import formats.VariantFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import playback.AudioPlayer
import recording.AudioRecorder
import recording.RecordingConfig
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecorderTest {
    /**
     * Holds state values, exceptions and the string "stopped" in the order they are reported.
     */
    private val heard = mutableListOf<Any>()
    private val events = object : RecorderEvents {
        override val listener = RecorderEvents.StateListener { heard.add(it) }
        override fun onError(e: Exception) { heard.add(e) }
        override fun onStopped() { heard.add("stopped") }
    }
    /**
     * JUnit 4 makes one instance per test, so each test gets its own file, present from the start.
     */
    private val output = File.createTempFile("take", ".wav")

    private fun recorder(encoder: RecordingConfig.Encoder = RecordingConfig.Encoder.WAV) =
            NativeP2PManager(RecordingConfig(output.path, encoder), events)

    @Test
    fun recordThenStopReleasesAllAndRemovesTheOutput() {
        val manager = recorder()
        val microphone = AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, 4096)
        manager.recorder = AudioRecorder(microphone)
        manager.player = AudioPlayer(RuntimeEnvironment.getApplication())
        manager.sessionActive = true
        manager.startRecording()
        assertEquals(listOf<Any>(recording.RecordState.RECORD), heard)
        assertTrue(manager.isActive)

        manager.stopRecording()
        // STATE_UNINITIALIZED shows the AudioRecord was released, not just stopped.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone.state)
        assertNull(manager.recorder)
        assertFalse(manager.isActive)
        assertFalse(output.exists())
        assertEquals("stopped", heard.last())
    }

    @Test
    fun stopHandsAnErrorOnAndStillEnds() {
        val manager = recorder()
        // A String where a player belongs makes stop throw ClassCastException, which reaches
        // onError before "stopped"; the output file then stays.
        manager.player = "not a player"
        manager.stopRecording()
        assertTrue(heard[0] is ClassCastException)
        assertEquals("stopped", heard[1])
        assertTrue(output.exists())
    }

    @Test
    fun eachEncoderHasItsFormat() {
        val formats = RecordingConfig.Encoder.values().map { recorder(it).createEncoder() }
        assertEquals(9, formats.size)
        for (pcm in formats.take(3).map { it as PcmFormat }) {
            assertEquals(listOf(44100, 2, 2), listOf(pcm.sampleRate, pcm.channels, pcm.sampleSize))
        }
        // Encoders 3, 4, 5 and 7 give variants 0 to 3 in that order; 6 is a SimpleFormat and 8 a
        // StaticFormat.
        assertEquals(listOf(0, 1, 2, 3), listOf(3, 4, 5, 7).map { (formats[it] as VariantFormat).variant })
        assertTrue(formats[6] is SimpleFormat)
        assertTrue(formats[8] is StaticFormat)
    }
}
