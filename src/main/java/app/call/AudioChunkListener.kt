package app.call

/** Takes the audio that arrives from a peer. */
interface AudioChunkListener {
    fun onAudioChunk(chunk: ByteArray)
}
