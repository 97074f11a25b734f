// Stand-in for Nearby Connections' found-endpoint info (Nearby is not served): the name is in c.
package com.google.android.gms.common.internal

class m_2(val c: String)
