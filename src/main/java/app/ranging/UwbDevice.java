/*
 * Identifies a device by its MacAddress alone, so equality, hash and text all come from that
 * address.
 */
package app.ranging;

import java.util.Objects;

/** Wrapper class for UWB device. */
public final class UwbDevice {
  public final MacAddress address;

  public UwbDevice(MacAddress address) {
    this.address = address;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof UwbDevice)) {
      return false;
    }

    UwbDevice other = (UwbDevice) obj;
    // Objects.equals treats two null addresses as equal.
    return Objects.equals(address, other.address);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(address);
  }

  @Override
  public String toString() {
    // For example, an address with bytes 0x0A, 0x1B prints as "UwbDevice {0A:1B}".
    return "UwbDevice {" + address + "}";
  }
}
