package com.bitrolabs.yaaru

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.audiofx.AudioEffect
import app.call.NativeP2PManager
import playback.AudioPlayer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** The call's audio: the player for what peers send, and the microphone that the recording loop reads. */
class AudioHandler(context: Context, val bridge: NativeP2PManager) {
    val player = AudioPlayer(context)
    val isRecording = AtomicBoolean(false)
    @Volatile var audioRecord: AudioRecord? = null
    val bufferSize = AudioRecord.getMinBufferSize(AudioPlayer.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
    @Volatile var isMuted = false
    val effects = CopyOnWriteArrayList<AudioEffect>()

    fun playFrame(bytes: ByteArray) = player.onAudioChunk(bytes)
}
