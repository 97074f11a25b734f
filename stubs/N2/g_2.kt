// Stand-in for Nearby Connections' discovery options builder (Nearby is not served).
package N2

import f3.o_2

class g_2(n: Int) {
    var b: Any? = o_2()

    fun g(): o_2 = b as o_2
}
