package app.call

import android.util.Log

import com.google.android.gms.common.internal.m_2

import connections.DiscoveryCallback

class EndpointDiscoveryListener(val manager: NativeP2PManager)
    : DiscoveryCallback()
{
    override fun onEndpointFound(endpointId: String, info: m_2)
    {
        val endpointName = info.c
        Log.d("NativeP2PManager", "Endpoint found: $endpointName ($endpointId)")

        val fullValue = "$endpointId|$endpointName"
        manager.notifyEvent("FOUND", fullValue)
    }

    override fun onEndpointLost(endpointId: String)
    {
        Log.d("NativeP2PManager", "Endpoint lost: $endpointId")
        manager.notifyEvent("LOST", endpointId)
    }
}
