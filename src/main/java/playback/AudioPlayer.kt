/*
 * Peers' audio chunks reach onAudioChunk, which builds the track lazily; the FocusChangeListener
 * made at each start calls stop on a permanent focus loss. Both members are synchronized, so a
 * write never runs against a track that stop is releasing.
 */
package playback

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import app.audio.FocusChangeListener
import app.call.AudioChunkListener
import app.call.NotificationAudioUtil

/**
 * Plays 48 kHz mono 16-bit PCM. The first chunk starts the track and takes the audio focus; stop
 * gives both up, and the next chunk starts them again.
 */
class AudioPlayer(private val context: Context) : AudioChunkListener {
    private var track: AudioTrack? = null
    private var focusRequest: AudioFocusRequest? = null

    /**
     * Looked up on each use rather than kept.
     */
    private val audioManager get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Synchronized
    override fun onAudioChunk(chunk: ByteArray) {
        // After stop, track is null, so the next chunk requests focus and builds a new track.
        val playing = track ?: start()
        playing.write(chunk, 0, chunk.size)
    }

    private fun start(): AudioTrack {
        val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
        val focus = NotificationAudioUtil.newFocusRequestBuilder()
        NotificationAudioUtil.applyAudioAttributes(focus, attributes)
        // Focus changes are delivered on the main thread, where stop then runs.
        NotificationAudioUtil.setFocusChangeListener(focus, FocusChangeListener(this), Handler(Looper.getMainLooper()))
        val request = focus.build()
        NotificationAudioUtil.requestAudioFocus(audioManager, request)
        // Kept so that stop abandons the same request.
        focusRequest = request

        val format = android.media.AudioFormat.Builder()
                .setSampleRate(SAMPLE_RATE)
                .setChannelMask(android.media.AudioFormat.CHANNEL_OUT_MONO)
                .setEncoding(android.media.AudioFormat.ENCODING_PCM_16BIT)
                .build()
        // The track's buffer is the minimum this 48 kHz mono 16-bit format allows.
        val minBuffer = AudioTrack.getMinBufferSize(format.sampleRate, format.channelMask, format.encoding)
        val created = NotificationAudioUtil.withLowLatency(AudioTrack.Builder()
                .setAudioAttributes(attributes)
                .setAudioFormat(format)
                .setBufferSizeInBytes(minBuffer)
                .setTransferMode(AudioTrack.MODE_STREAM))
                .build()
        created.play()
        track = created
        return created
    }

    @Synchronized
    fun stop() {
        focusRequest?.let { NotificationAudioUtil.abandonAudioFocus(audioManager, it) }
        focusRequest = null
        // With no track this does nothing, so a second stop is harmless.
        track?.run {
            stop()
            release()
        }
        track = null
    }

    companion object {
        /**
         * AudioHandler sizes its recording buffer with this same rate.
         */
        const val SAMPLE_RATE = 48000
    }
}
