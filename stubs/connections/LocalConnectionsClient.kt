// Stand-in for the Nearby Connections client (Nearby is not served). All clients share one
// in-process medium, each client one device with its own endpoint id. Callbacks come on the main
// looper; the results are play-services Tasks.
package connections

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

class LocalConnectionsClient private constructor() : ConnectionsClient {
    /**
     * Ids follow creation order across the process, "0001" for the first client and "000A" for the
     * tenth, since devices is never emptied; Nearby does not number endpoints by creation order.
     */
    val endpointId = String.format("%04X", devices.size + 1)

    private var adName = ""
    private var adService: String? = null
    private var adStrategy: Strategy? = null
    private var adCallback: LifecycleCallback? = null
    private var discService: String? = null
    private var discStrategy: Strategy? = null
    private var discCallback: DiscoveryCallback? = null
    private val links = HashMap<String, Link>()

    private class Link(val callback: LifecycleCallback) {
        var handler: PayloadHandler? = null
        var connected = false
    }

    /** Whether this device discovers what the advertiser advertises. */
    private fun hears(advertiser: LocalConnectionsClient) = this !== advertiser && discCallback != null &&
            advertiser.adCallback != null && discService == advertiser.adService && discStrategy == advertiser.adStrategy

    override fun startAdvertising(name: String, serviceId: String, callback: Any?, options: AdvertisingOptions): Task<Void> {
        adName = name
        adService = serviceId
        adStrategy = options.strategy
        adCallback = callback as LifecycleCallback
        for (device in devices.filter { it.hears(this) }) {
            val found = device.discCallback!!
            post { found.onEndpointFound(endpointId, EndpointInfo(name)) }
        }
        return done()
    }

    override fun stopAdvertising() {
        val listeners = devices.filter { it.hears(this) }.map { it.discCallback!! }
        adCallback = null
        for (listener in listeners) post { listener.onEndpointLost(endpointId) }
    }

    override fun startDiscovery(serviceId: String, callback: Any?, options: DiscoveryOptions): Task<Void> {
        discService = serviceId
        discStrategy = options.strategy
        val found = callback as DiscoveryCallback
        discCallback = found
        for (device in devices.filter { hears(it) }) {
            val name = device.adName
            post { found.onEndpointFound(device.endpointId, EndpointInfo(name)) }
        }
        return done()
    }

    override fun stopDiscovery() {
        discCallback = null
    }

    override fun requestConnection(name: String, endpointId: String, callback: Any?): Task<Void> {
        val peer = peer(endpointId)?.takeIf { it.adCallback != null } ?: return unknown()
        val mine = Link(callback as LifecycleCallback)
        val theirs = Link(peer.adCallback!!)
        links[endpointId] = mine
        peer.links[this.endpointId] = theirs
        val peerName = peer.adName
        post {
            mine.callback.onConnectionInitiated(endpointId, InitiationInfo(peerName))
            theirs.callback.onConnectionInitiated(this.endpointId, InitiationInfo(name))
        }
        return done()
    }

    fun acceptConnection(endpointId: String, handler: PayloadHandler): Task<Void> {
        val mine = links[endpointId] ?: return unknown()
        mine.handler = handler
        val theirs = peer(endpointId)?.links?.get(this.endpointId)
        if (theirs?.handler != null) {
            mine.connected = true
            theirs.connected = true
            post {
                mine.callback.onConnectionResult(endpointId, ConnectionOutcome(Status.RESULT_SUCCESS))
                theirs.callback.onConnectionResult(this.endpointId, ConnectionOutcome(Status.RESULT_SUCCESS))
            }
        }
        return done()
    }

    /** May be called from any thread; the peer's handler gets the payload on the main looper. */
    fun sendPayload(endpointId: String, payload: TransferPayload): Task<Void> {
        val sent = TaskCompletionSource<Void>()
        post {
            val handler = peer(endpointId)?.links?.get(this.endpointId)?.takeIf { it.connected }?.handler
            if (handler == null) {
                sent.setException(ApiException(Status(ENDPOINT_UNKNOWN)))
            } else {
                // Only onPayloadReceived is called, and the task completes once it returns; Nearby
                // also reports transfer progress through onPayloadTransferUpdate, which this stub
                // never calls.
                handler.onPayloadReceived(this.endpointId, payload)
                sent.setResult(null)
            }
        }
        return sent.task
    }

    override fun stopAllEndpoints() {
        for ((peerId, mine) in links) {
            val theirs = peer(peerId)?.links?.remove(endpointId)
            if (mine.connected) post {
                mine.callback.onDisconnected(peerId)
                theirs?.callback?.onDisconnected(endpointId)
            }
        }
        links.clear()
    }

    private fun peer(endpointId: String) = devices.find { it.endpointId == endpointId }

    private fun done() = Tasks.forResult<Void>(null)

    private fun unknown() = Tasks.forException<Void>(ApiException(Status(ENDPOINT_UNKNOWN)))

    private fun post(callback: () -> Unit) {
        Handler(Looper.getMainLooper()).post(callback)
    }

    companion object {
        private const val ENDPOINT_UNKNOWN = 8011
        private val devices = ArrayList<LocalConnectionsClient>()

        /** A new client, one device of the medium. */
        @JvmStatic
        fun create(context: Context, options: Any?): LocalConnectionsClient = LocalConnectionsClient().also { devices.add(it) }
    }
}
