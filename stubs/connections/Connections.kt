// Stand-in for Nearby Connections' callbacks, payloads and found endpoints' info (Nearby is not served).
package connections

import com.google.android.gms.common.api.Status

abstract class LifecycleCallback {
    abstract fun onConnectionInitiated(endpointId: String, info: InitiationInfo)
    abstract fun onConnectionResult(endpointId: String, result: ConnectionOutcome)
    abstract fun onDisconnected(endpointId: String)
}

class InitiationInfo(val endpointName: String)

class ConnectionOutcome(val status: Status)

abstract class DiscoveryCallback {
    abstract fun onEndpointFound(endpointId: String, info: EndpointInfo)
    abstract fun onEndpointLost(endpointId: String)
}

abstract class PayloadHandler {
    abstract fun onPayloadReceived(endpointId: String, payload: TransferPayload)
    abstract fun onPayloadTransferUpdate(endpointId: String, update: TransferUpdate)
}

/** Type 1 is a payload of bytes. */
class TransferPayload(val type: Int, val bytes: ByteArray?) {
    companion object {
        fun fromBytes(bytes: ByteArray) = TransferPayload(1, bytes)
    }
}

class TransferUpdate

/** A found endpoint's info. */
class EndpointInfo(val endpointName: String)
