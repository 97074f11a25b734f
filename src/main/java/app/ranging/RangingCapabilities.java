/*
 * Value object describing what ranging hardware supports: four feature flags, a minimum ranging
 * interval, five lists of supported integer options and an extended-ranging flag. equals and
 * hashCode both cover all eleven fields, so instances with matching values act as equal keys in
 * hashed collections. toString prints the fields in declaration order for logging.
 */
package app.ranging;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;

public final class RangingCapabilities {
  
  public final boolean supportsDistance;
  public final boolean supportsAzimuthalAngle;
  public final boolean supportsElevationAngle;
  public final boolean supportsRangingIntervalReconfigure;
  /**
   * Stored without a unit or bounds check; this class only compares, hashes and prints it.
   */
  public final int minRangingInterval;
  /**
   * The five lists are compared with Objects.equal, which accepts null on either side.
   */
  public final ImmutableList<Integer> supportedChannels;
  public final ImmutableList<Integer> supportedNtfConfigs;
  public final ImmutableList<Integer> supportedConfigIds;
  public final ImmutableList<Integer> supportedSlotDurations;
  public final ImmutableList<Integer> supportedRangingUpdateRates;
  public final boolean supportsExtendedRanging;
  
  /**
   * The list references are stored as passed, with no copy and no range check on
   * minRangingInterval.
   */
  public RangingCapabilities(boolean supportsDistance, boolean supportsAzimuthalAngle, boolean supportsElevationAngle, boolean supportsRangingIntervalReconfigure, int minRangingInterval, ImmutableList<Integer> supportedChannels, ImmutableList<Integer> supportedNtfConfigs, ImmutableList<Integer> supportedConfigIds, ImmutableList<Integer> supportedSlotDurations, ImmutableList<Integer> supportedRangingUpdateRates, boolean supportsExtendedRanging){
    this.supportsDistance = supportsDistance;
    this.supportsAzimuthalAngle = supportsAzimuthalAngle;
    this.supportsElevationAngle = supportsElevationAngle;
    this.supportsRangingIntervalReconfigure = supportsRangingIntervalReconfigure;
    this.minRangingInterval = minRangingInterval;
    this.supportedChannels = supportedChannels;
    this.supportedNtfConfigs = supportedNtfConfigs;
    this.supportedConfigIds = supportedConfigIds;
    this.supportedSlotDurations = supportedSlotDurations;
    this.supportedRangingUpdateRates = supportedRangingUpdateRates;
    this.supportsExtendedRanging = supportsExtendedRanging;
  }
  
  @Override
  public final boolean equals(Object obj){
    if(this == obj) return true;
    if(!(obj instanceof RangingCapabilities)) return false;
    RangingCapabilities rangingcapabilities = (RangingCapabilities)obj;
    // List equality follows element order, so lists [5, 9] and [9, 5] make two capabilities
    // unequal; a null list equals only another null list.
    return this.supportsDistance == rangingcapabilities.supportsDistance && this.supportsAzimuthalAngle == rangingcapabilities.supportsAzimuthalAngle && this.supportsElevationAngle == rangingcapabilities.supportsElevationAngle && this.supportsRangingIntervalReconfigure == rangingcapabilities.supportsRangingIntervalReconfigure && this.minRangingInterval == rangingcapabilities.minRangingInterval && Objects.equal(this.supportedChannels, rangingcapabilities.supportedChannels) && Objects.equal(this.supportedNtfConfigs, rangingcapabilities.supportedNtfConfigs) && Objects.equal(this.supportedConfigIds, rangingcapabilities.supportedConfigIds) && Objects.equal(this.supportedSlotDurations, rangingcapabilities.supportedSlotDurations) && Objects.equal(this.supportedRangingUpdateRates, rangingcapabilities.supportedRangingUpdateRates) && this.supportsExtendedRanging == rangingcapabilities.supportsExtendedRanging;
  }
  
  @Override
  public final String toString(){
    // A null list appends as "null" rather than throwing.
    StringBuilder sb = new StringBuilder("RangingCapabilities{supportsDistance=");
    sb.append(this.supportsDistance);
    sb.append(", supportsAzimuthalAngle=");
    sb.append(this.supportsAzimuthalAngle);
    sb.append(", supportsElevationAngle=");
    sb.append(this.supportsElevationAngle);
    sb.append(", supportsRangingIntervalReconfigure=");
    sb.append(this.supportsRangingIntervalReconfigure);
    sb.append(", minRangingInterval=");
    sb.append(this.minRangingInterval);
    sb.append(", supportedChannels=");
    sb.append(this.supportedChannels);
    sb.append(", supportedNtfConfigs=");
    // These chained appends work the same as the separate calls around them.
    sb.append(this.supportedNtfConfigs).append(", supportedConfigIds=").append(this.supportedConfigIds).append(", supportedSlotDurations=");
    sb.append(this.supportedSlotDurations);
    sb.append(", supportedRangingUpdateRates=");
    sb.append(this.supportedRangingUpdateRates);
    // The text closes after the update-rate list; supportsExtendedRanging is not printed.
    sb.append("}");
    return sb.toString();
  }
  
  @Override
  public final int hashCode(){
    // The booleans and the int are boxed into the array. Arrays.hashCode folds each element in as
    // 31 times the running hash plus that element's hash, with null counting as 0.
    Object values[] = new Object[11];
    values[0] = this.supportsDistance;
    values[1] = this.supportsAzimuthalAngle;
    values[2] = this.supportsElevationAngle;
    values[3] = this.supportsRangingIntervalReconfigure;
    values[4] = this.minRangingInterval;
    values[5] = this.supportedChannels;
    values[6] = this.supportedNtfConfigs;
    values[7] = this.supportedConfigIds;
    values[8] = this.supportedSlotDurations;
    values[9] = this.supportedRangingUpdateRates;
    values[10] = this.supportsExtendedRanging;
    // Because equals reads these same eleven fields, equal instances always share a hash.
    return Arrays.hashCode(values);
  }
}
