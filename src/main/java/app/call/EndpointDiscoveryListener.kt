/*
 * Forwards discovery callbacks to the manager as FOUND and LOST events.
 */
package app.call

import android.util.Log

import connections.DiscoveryCallback
import connections.EndpointInfo

class EndpointDiscoveryListener(val manager: NativeP2PManager)
    : DiscoveryCallback()
{
    override fun onEndpointFound(endpointId: String, info: EndpointInfo)
    {
        val endpointName = info.endpointName
        Log.d("NativeP2PManager", "Endpoint found: $endpointName ($endpointId)")

        // Packs the id and name into one string, for example "AB12|Phone". LOST carries only the
        // id.
        val fullValue = "$endpointId|$endpointName"
        manager.notifyEvent("FOUND", fullValue)
    }

    override fun onEndpointLost(endpointId: String)
    {
        Log.d("NativeP2PManager", "Endpoint lost: $endpointId")
        manager.notifyEvent("LOST", endpointId)
    }
}
