package recording

import android.media.AudioRecord

/** Where a recording goes and how it is encoded. */
class RecordingConfig(val target: String, val encoder: Encoder) {
    /** In the order that NativeP2PManager.createEncoder reads. */
    enum class Encoder { PCM16BITS, WAV, RAW, AAC_LC, AAC_ELD, AAC_HE, AMR, AAC_XHE, OPUS }
}

enum class RecordState { RECORD }

/** The microphone of a recording. */
class AudioRecorder(val audioRecord: AudioRecord) {
    fun release() = audioRecord.release()
}
