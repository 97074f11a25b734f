// Stand-in for the Nearby Connections API handle and client marker (Nearby is not served).
package com.google.android.gms.common.api

class i

interface e_2
