// Stand-in for Nearby Connections' client interface, options and strategy (Nearby is not served).
package f3

import com.google.android.gms.tasks.Task

/** The connections client; the callbacks are LifecycleCallback and DiscoveryCallback. */
interface m_2 {
    fun startAdvertising(name: String, serviceId: String, callback: Any?, options: a_2): Task<Void>
    fun stopAdvertising()
    fun startDiscovery(serviceId: String, callback: Any?, options: o_2): Task<Void>
    fun stopDiscovery()
    fun requestConnection(name: String, endpointId: String, callback: Any?): Task<Void>
    fun stopAllEndpoints()
}

/** Advertising options. */
class a_2 {
    var a: u_2? = null
}

/** Discovery options. */
class o_2 {
    var a: u_2? = null
}

/** A connection strategy: only advertisers and discoverers of the same strategy meet. */
class u_2 private constructor() {
    companion object {
        @JvmField val d = u_2()
    }
}
