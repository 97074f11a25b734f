// Stand-in for Nearby's API entry points (Nearby is not served).
package nearbyapi

import com.google.android.gms.common.api.i

object NearbyApis {
    val connections = i()
}
