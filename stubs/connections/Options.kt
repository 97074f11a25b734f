// Stand-in for Nearby Connections' client interface, options, strategy and API client type (Nearby
// is not served).
package connections

import com.google.android.gms.tasks.Task

/** The connections client; the callbacks are LifecycleCallback and DiscoveryCallback. */
interface ConnectionsClient {
    fun startAdvertising(name: String, serviceId: String, callback: Any?, options: AdvertisingOptions): Task<Void>
    fun stopAdvertising()
    fun startDiscovery(serviceId: String, callback: Any?, options: DiscoveryOptions): Task<Void>
    fun stopDiscovery()
    fun requestConnection(name: String, endpointId: String, callback: Any?): Task<Void>
    fun stopAllEndpoints()
}

class AdvertisingOptions {
    var strategy: Strategy? = null

    class Builder {
        val options = AdvertisingOptions()

        fun build() = options
    }
}

class DiscoveryOptions {
    var strategy: Strategy? = null

    class Builder {
        val options = DiscoveryOptions()

        fun build() = options
    }
}

/** A connection strategy: only advertisers and discoverers of the same strategy meet. */
class Strategy private constructor() {
    companion object {
        @JvmField val MESH = Strategy()
    }
}

/** The Nearby API client type that a ranging client is. */
interface ApiClient
