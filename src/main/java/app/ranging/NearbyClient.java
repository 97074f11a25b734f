package app.ranging;

/**
 * Declares no members; concrete subclasses must supply all that ApiClient requires.
 */
public abstract class NearbyClient implements connections.ApiClient {}
