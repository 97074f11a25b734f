/*
 * Completes a pending permission request for request code 1001. It answers the stored sink, clears
 * it and returns true to mark the callback as handled.
 */
package app.permission

import plugin.PermissionsResultListener

import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_GRANTED

import results.MethodResultSink

class PermissionResultHandler : PermissionsResultListener
{
    var pendingResult: MethodResultSink? = null
    var activity: Activity? = null

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean
    {
        if (requestCode == 1001) {
            val result = pendingResult
            if (result != null) {
                // Only the first result is checked, and an empty array, as from a cancelled
                // request, gives false.
                val isGranted = grantResults.isNotEmpty()
                        && grantResults[0] == PERMISSION_GRANTED
                result.sink.success(isGranted)
                pendingResult = null
                return true
            }
        }
        // Other codes, or no pending sink, leave the state unchanged and report the callback as
        // not handled.
        return false
    }
}
