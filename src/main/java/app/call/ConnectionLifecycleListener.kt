/*
 * Reacts to connection lifecycle callbacks for the manager. Every initiated connection is accepted
 * and its payloads are routed to the manager's payload callback. A successful connection stores
 * the endpoint id in the manager's recorder field and emits CONNECTED, and a disconnect clears
 * that field if it matches and emits DISCONNECTED.
 */
package app.call

import android.util.Log

import com.google.android.gms.common.api.CommonStatusCodes

import connections.ConnectionOutcome
import connections.InitiationInfo
import connections.LifecycleCallback
import connections.LocalConnectionsClient

class ConnectionLifecycleListener(val manager: NativeP2PManager)
    : LifecycleCallback()
{
    override fun onConnectionInitiated(endpointId: String, info: InitiationInfo)
    {
        Log.d("NativeP2PManager", "Connection initiated with ${info.endpointName} ($endpointId)")

        (manager.controller as LocalConnectionsClient).acceptConnection(endpointId, manager.payloadCallback as PayloadReceiver)
    }

    override fun onConnectionResult(endpointId: String, result: ConnectionOutcome)
    {
        val status = result.status.statusCode
        if (status == CommonStatusCodes.SUCCESS) {
            Log.d("NativeP2PManager", "Connected to $endpointId")
            // In this mode the recorder field holds the connected peer's endpoint id string.
            manager.recorder = endpointId
            manager.notifyEvent("CONNECTED", endpointId)

        } else if (status == 8004) {
            // Status 8004 is only logged as a rejection. Neither it nor any other failure emits an
            // event, so listeners hear only of successful connections.
            Log.d("NativeP2PManager", "Connection rejected by $endpointId")

        } else {
            Log.e("NativeP2PManager", "Connection failed with $status")
        }
    }

    override fun onDisconnected(endpointId: String)
    {
        Log.d("NativeP2PManager", "Disconnected from $endpointId")

        // The field is cleared only when the lost endpoint is the stored peer, so losing some
        // other endpoint keeps the current one. DISCONNECTED is sent either way.
        if (manager.recorder == endpointId) {
            manager.recorder = null
        }
        manager.notifyEvent("DISCONNECTED", endpointId)
    }
}
