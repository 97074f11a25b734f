// Stand-in for Flutter's PluginRegistry.RequestPermissionsResultListener (the Flutter engine is not served).
package plugin

interface PermissionsResultListener {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean
}
