// Stand-in for Nearby Connections' advertising options builder (Nearby is not served).
package L2

import f3.a_2

class i(n: Int) {
    var a: Any? = a_2()

    fun e(): a_2 = a as a_2
}
