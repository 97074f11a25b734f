/*
 * Passes incoming payloads of type 1 to the manager's player as audio chunks. Nothing happens if
 * the bytes or the player are null, and transfer updates are ignored.
 */
package app.call

import connections.PayloadHandler
import connections.TransferPayload
import connections.TransferUpdate

class PayloadReceiver(val manager: NativeP2PManager) : PayloadHandler() {
    override fun onPayloadReceived(endpointId: String, payload: TransferPayload) {
        if (payload.type == 1) {
            val audioBytes = payload.bytes ?: return
            (manager.player as AudioChunkListener?)?.onAudioChunk(audioBytes)
        }
    }

    override fun onPayloadTransferUpdate(endpointId: String, update: TransferUpdate) {
    }
}
