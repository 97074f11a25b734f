package com.bitrolabs.yaaru

import connections.LocalConnectionsClient
import connections.TransferPayload

/**
 * The recording loop: while the handler records, each frame read from the microphone goes to the
 * connected peer, unless muted. When the flag is cleared, the microphone is stopped and released,
 * and so are its effects.
 */
class RecordingLoop(private val handler: AudioHandler) : Runnable {
    override fun run() {
        val record = handler.audioRecord ?: return
        val effects = handler.effects.toList()
        val frame = ByteArray(handler.bufferSize)
        while (handler.isRecording.get()) {
            val read = record.read(frame, 0, frame.size)
            val peer = handler.bridge.recorder as String?
            if (read > 0 && !handler.isMuted && peer != null) {
                (handler.bridge.controller as LocalConnectionsClient).sendPayload(peer, TransferPayload.fromBytes(frame.copyOf(read)))
            }
        }
        record.stop()
        record.release()
        effects.forEach { it.release() }
        handler.effects.removeAll(effects)
        handler.audioRecord = null
    }
}
