/*
 * Holds the shared state for either a peer-to-peer call or a recording, in untyped fields whose
 * meaning depends on the constructor used. The activity constructor sets up a connections client,
 * an event channel and three listeners. The recording constructor puts a config, an event sink, a
 * flag, a semaphore and a single-thread executor under the same names. Each method casts these
 * fields to the types one constructor stored, so it must be called only on an instance built by
 * that constructor.
 */
package app.call

import android.media.AudioRecord
import android.os.Handler
import android.os.Looper

import audio.AudioFormat

import com.bitrolabs.yaaru.MainActivity
import connections.LocalConnectionsClient

import engine.Messenger

import events.RecorderEvents

import formats.PcmFormat
import formats.SimpleFormat
import formats.StaticFormat
import formats.VariantFormat

import handlers.EventStreamHandler

import platform.SessionHooks

import playback.AudioPlayer

import plugin.EventStreamChannel

import recording.AudioRecorder
import recording.RecordState
import recording.RecordingConfig

import tasks.SendEventTask

import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

class NativeP2PManager {
    val config: Any?
    val controller: Any?
    val discoveryCallback: Any?
    val lifecycleCallback: Any?
    val payloadCallback: Any?

    var recorder: Any? = null
    var player: Any? = null

    var sessionActive: Boolean = false

    var running: Any? = null

    constructor(context: MainActivity, messenger: Messenger) {
        config = Handler(Looper.getMainLooper())
        controller = LocalConnectionsClient.create(context, null)
        EventStreamChannel(messenger, "com.bitrolabs.yaaru/native_p2p_events").setHandler(EventStreamHandler(this))

        lifecycleCallback = ConnectionLifecycleListener(this)
        discoveryCallback = EndpointDiscoveryListener(this)
        payloadCallback = PayloadReceiver(this)
    }

    constructor(config: RecordingConfig, callback: RecorderEvents) {
        this.controller = callback
        this.config = config

        lifecycleCallback = AtomicBoolean(false)
        discoveryCallback = Semaphore(0)
        payloadCallback = Executors.newSingleThreadExecutor()
        running =  AtomicBoolean(false)
    }

    /**
     * The running field is set only by the recording constructor.
     */
    val isActive: Boolean get() = player != null && (running as AtomicBoolean).get()

    fun notifyEvent(
        type: String,
        data: String
    )
    {
        // Each call creates a new main-looper Handler, so events are sent on the main thread
        // whichever callback thread raised them.
        Handler(Looper.getMainLooper()).post(SendEventTask(this, type, data))
    }

    /**
     * Sets running, clears the other flag and releases one semaphore permit so a waiting thread
     * can proceed. RECORD is reported last.
     */
    fun startRecording() {
        (running as AtomicBoolean).set(true)
        (lifecycleCallback as AtomicBoolean).set(false)
        (discoveryCallback as Semaphore).release()

        (controller as RecorderEvents).listener.onStateChanged(RecordState.RECORD)
    }

    fun stopRecording() {
        val events = controller as RecorderEvents
        try {
            val rec = recorder as AudioRecorder?
            if (rec != null) {
                val audioRecord = rec.audioRecord
                try {
                    // The recorder is stopped only while it is recording. An IllegalStateException
                    // is ignored, so release still runs.
                    if (audioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.stop()
                    }
                } catch (ignored: IllegalStateException) {}
            }
            rec?.release()
            recorder = null

            (player as AudioPlayer?)?.stop()
            player = null

            // Session hooks run only when sessionActive is true.
            if (sessionActive) {
                SessionHooks.onStopped((config as RecordingConfig).target)
            }
        } catch (e: Exception) {events.onError(e)}
        finally {events.onStopped()}
    }

    fun createEncoder(): AudioFormat {
        // Ordinals 0 to 2 all give PCM at 44100 Hz, stereo, 2 bytes per sample, which is 4 bytes
        // per frame and 176400 bytes per second. Ordinals above 8 throw.
        return when ((config as RecordingConfig).encoder.ordinal) {
            0,
            1,
            2 -> {
                val format = PcmFormat()
                format.sampleRate = 44100
                format.channels = 2
                format.sampleSize = 2
                format
            }
            3 -> VariantFormat(0)
            4 -> VariantFormat(1)
            5 -> VariantFormat(2)
            6 -> SimpleFormat()
            7 -> VariantFormat(3)
            8 -> StaticFormat()
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
