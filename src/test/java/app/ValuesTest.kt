/*
 * Checks value types and small collection bases: sublist views over an ImmutableSequence, size
 * taken from count() in FixedList and FixedSet, equality and text of MacAddress, UwbDevice and
 * RangingCapabilities, and which types Entity and NearbyClient take on. Each test builds its own
 * values, with no shared state.
 */
package app

import app.collect.FixedList
import app.collect.FixedSet
import app.collect.ImmutableSequence
import app.collect.SubList
import app.model.Entity
import app.model.Identifiable
import app.ranging.MacAddress
import app.ranging.NearbyClient
import app.ranging.RangingCapabilities
import app.ranging.UwbDevice
import com.google.common.collect.ImmutableList
import core.Marker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ValuesTest {
    /**
     * Reads straight from its array, so a later change to letters shows in every view taken from
     * it.
     */
    private class Letters(val letters: CharArray) : ImmutableSequence(0) {
        override fun count() = letters.size
        override fun get(index: Int): Any = letters[index]
    }

    @Test
    fun subListsReadThroughToTheirSource() {
        val source = Letters("abcdefg".toCharArray())
        val view = source.subList(2, 6) as SubList
        assertEquals(listOf('c', 'd', 'e', 'f'), view.toList())
        source.letters[3] = 'X'
        assertEquals('X', view[1])

        // A sublist of a sublist keeps the original source and adds the offsets: view starts at 2
        // and inner at 1 of view, so inner[0] is source[3], the 'X'.
        val inner = view.subList(1, 3) as SubList
        assertTrue(inner.source === source)
        assertEquals(listOf('X', 'e'), inner.toList())
        // Views reject removal and keep their size.
        assertThrows(UnsupportedOperationException::class.java) { inner.removeAt(1) }
        assertEquals(2, inner.size)

        assertThrows(IndexOutOfBoundsException::class.java) { source.subList(-1, 2) }
        // The view holds 4 elements, so an end of 5 is out of bounds even though the source has 7.
        assertThrows(IndexOutOfBoundsException::class.java) { view.subList(0, 5) }
        // A start past the end gives IllegalArgumentException, not IndexOutOfBoundsException.
        assertThrows(IllegalArgumentException::class.java) { source.subList(4, 3) }
        val outside = assertThrows(IndexOutOfBoundsException::class.java) { inner[2] }
        assertEquals("index: 2, size: 2", outside.message)
    }

    @Test
    fun fixedCollectionsReportCountAsSize() {
        // get and elementAt give other values, yet size is 3, because it comes from count() alone.
        val list = object : FixedList() {
            override fun count() = 3
            override fun elementAt(index: Int): Any = index * 10
            override fun get(index: Int): Any = -1
        }
        assertEquals(3, list.size)
        val set = object : FixedSet() {
            override fun count() = 4
            override fun iterator(): MutableIterator<Any?> = mutableListOf<Any?>().iterator()
        }
        assertEquals(4, set.size)
    }

    @Test
    fun macAddressesAndDevices() {
        val mac = MacAddress(byteArrayOf(0x0A, 0x1B, -1))
        // Each byte prints as two uppercase hex digits, -1 as FF, joined by colons.
        assertEquals("0A:1B:FF", mac.toString())
        assertEquals(mac, MacAddress(byteArrayOf(0x0A, 0x1B, -1)))
        assertEquals(mac.hashCode(), MacAddress(byteArrayOf(0x0A, 0x1B, -1)).hashCode())
        // The same leading bytes in a shorter array are not equal.
        assertNotEquals(mac, MacAddress(byteArrayOf(0x0A, 0x1B)))

        val device = UwbDevice(mac)
        assertEquals(UwbDevice(MacAddress(byteArrayOf(0x0A, 0x1B, -1))), device)
        assertEquals("UwbDevice {0A:1B:FF}", device.toString())
        // A device with a null address differs from one that has an address.
        assertNotEquals(UwbDevice(null), device)
    }

    /**
     * Only the channel list and the last flag vary; all other fields are fixed.
     */
    private fun capabilities(channels: ImmutableList<Int>, extended: Boolean) = RangingCapabilities(
            true, true, false, true, 96, channels, ImmutableList.of(2), ImmutableList.of(1, 2),
            ImmutableList.of(1000), ImmutableList.of(1, 2, 3), extended)

    @Test
    fun rangingCapabilitiesCompareAllFieldsAndPrintAllButExtendedRanging() {
        val base = capabilities(ImmutableList.of(5, 9), false)
        assertEquals(base, capabilities(ImmutableList.of(5, 9), false))
        assertEquals(base.hashCode(), capabilities(ImmutableList.of(5, 9), false).hashCode())
        assertNotEquals(base, capabilities(ImmutableList.of(5), false))
        // The last flag counts in equals and hashCode, yet the text checked below leaves it out.
        assertNotEquals(base, capabilities(ImmutableList.of(5, 9), true))
        assertNotEquals(base.hashCode(), capabilities(ImmutableList.of(5, 9), true).hashCode())
        assertEquals("RangingCapabilities{supportsDistance=true, supportsAzimuthalAngle=true, " +
                "supportsElevationAngle=false, supportsRangingIntervalReconfigure=true, minRangingInterval=96, " +
                "supportedChannels=[5, 9], supportedNtfConfigs=[2], supportedConfigIds=[1, 2], " +
                "supportedSlotDurations=[1000], supportedRangingUpdateRates=[1, 2, 3]}", base.toString())
    }

    @Test
    fun marksJoinTheirTypes() {
        val entity: Any = object : Entity {}
        assertTrue(entity is Identifiable && entity is Marker)
        assertTrue(connections.ApiClient::class.java.isAssignableFrom(NearbyClient::class.java))
    }
}
