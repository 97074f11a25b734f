package app.ranging;

/**
 * Declares no members; concrete subclasses must supply all that e_2 requires.
 */
public abstract class NearbyClient implements com.google.android.gms.common.api.e_2 {}
