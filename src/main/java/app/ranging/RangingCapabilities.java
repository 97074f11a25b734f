package app.ranging;

import androidx.datastore.preferences.protobuf.p;

import com.google.android.gms.internal.nearby.zzpk;
import com.google.android.gms.internal.nearby.zzpt;

import java.util.Arrays;

/**
 * Value object for reported ranging support. equals and hashCode use all eleven fields, but
 * toString leaves out supportsExtendedRanging.
 */
public final class RangingCapabilities {
  
  public final boolean supportsDistance;
  public final boolean supportsAzimuthalAngle;
  public final boolean supportsElevationAngle;
  public final boolean supportsRangingIntervalReconfigure;
  public final int minRangingInterval;
  public final zzpt supportedChannels;
  public final zzpt supportedNtfConfigs;
  public final zzpt supportedConfigIds;
  public final zzpt supportedSlotDurations;
  public final zzpt supportedRangingUpdateRates;
  public final boolean supportsExtendedRanging;
  
  static {
    zzpt.zzp(1, 2, 3, 1000, 1001);
    zzpt.zzl(2);
    zzpt.zzm(1, 2);
  }
  
  /**
   * The zzpt references are stored as passed, with no copy and no range check on
   * minRangingInterval.
   */
  public RangingCapabilities(boolean supportsDistance, boolean supportsAzimuthalAngle, boolean supportsElevationAngle, boolean supportsRangingIntervalReconfigure, int minRangingInterval, zzpt supportedChannels, zzpt supportedNtfConfigs, zzpt supportedConfigIds, zzpt supportedSlotDurations, zzpt supportedRangingUpdateRates, boolean supportsExtendedRanging){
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
    // Compares the same eleven fields that hashCode uses. A field added to one of the two must be
    // added to the other, or equal objects could hash differently.
    return this.supportsDistance == rangingcapabilities.supportsDistance && this.supportsAzimuthalAngle == rangingcapabilities.supportsAzimuthalAngle && this.supportsElevationAngle == rangingcapabilities.supportsElevationAngle && this.supportsRangingIntervalReconfigure == rangingcapabilities.supportsRangingIntervalReconfigure && this.minRangingInterval == rangingcapabilities.minRangingInterval && zzpk.zza(this.supportedChannels, rangingcapabilities.supportedChannels) && zzpk.zza(this.supportedNtfConfigs, rangingcapabilities.supportedNtfConfigs) && zzpk.zza(this.supportedConfigIds, rangingcapabilities.supportedConfigIds) && zzpk.zza(this.supportedSlotDurations, rangingcapabilities.supportedSlotDurations) && zzpk.zza(this.supportedRangingUpdateRates, rangingcapabilities.supportedRangingUpdateRates) && this.supportsExtendedRanging == rangingcapabilities.supportsExtendedRanging;
  }
  
  @Override
  public final String toString(){
    // String.valueOf yields "null" for a null list rather than throwing.
    String s = String.valueOf(this.supportedChannels);
    String s2 = String.valueOf(this.supportedNtfConfigs);
    String s3 = String.valueOf(this.supportedConfigIds);
    String s4 = String.valueOf(this.supportedSlotDurations);
    String s5 = String.valueOf(this.supportedRangingUpdateRates);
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
    sb.append(s);
    sb.append(", supportedNtfConfigs=");
    p.x(sb, s2, ", supportedConfigIds=", s3, ", supportedSlotDurations=");
    sb.append(s4);
    sb.append(", supportedRangingUpdateRates=");
    sb.append(s5);
    sb.append("}");
    return sb.toString();
  }
  
  @Override
  public final int hashCode(){
    // Array order follows the constructor parameters. Booleans and the int are boxed, and a null
    // list contributes 0.
    Object values[] = new Object[11];
    values[0] = this.supportsDistance;
    values[1] = this.supportsAzimuthalAngle;
    values[2] = this.supportsElevationAngle;
    values[3] = this.supportsRangingIntervalReconfigure;
    values[4] = this.minRangingInterval;
    values[5] = this.supportedChannels;
    values[6] = this.supportedNtfConfigs;
    values[7] = this.supportedConfigIds;
    zzpt slotDurations = this.supportedSlotDurations;
    values[8] = slotDurations;
    values[9] = this.supportedRangingUpdateRates;
    values[10] = this.supportsExtendedRanging;
    // Arrays.hashCode starts at 1 and does 31*h + element hash. With supportsDistance true (1231),
    // the first step gives 31*1 + 1231 = 1262.
    return Arrays.hashCode(values);
  }
}
