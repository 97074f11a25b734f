/*
 * Wraps the raw bytes of a hardware address, comparing and hashing by array content and printing
 * them as colon-separated hex.
 */
package app.ranging;

import com.google.common.io.BaseEncoding;

import java.util.Arrays;

public final class MacAddress {
  /**
   * Base16 output with a colon after every two characters, one group per byte; for example, bytes
   * 0x0A, 0x1B print as "0A:1B".
   */
  public static final BaseEncoding colonJoiner = BaseEncoding.base16().withSeparator(":", 2);
  public final byte[] bytes;

  public MacAddress(byte[] bytes) {
    // The array is kept as passed, so any later change the caller makes to it also changes
    // equality, hash and text.
    this.bytes = bytes;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof MacAddress)) {
      return false;
    }

    MacAddress other = (MacAddress) obj;
    return Arrays.equals(bytes, other.bytes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }

  @Override
  public String toString() {
    return colonJoiner.encode(bytes, 0, bytes.length);
  }
}
