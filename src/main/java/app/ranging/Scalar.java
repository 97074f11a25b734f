/*
 * Holds a single float; with no equals override, two instances with the same value are still
 * distinct.
 */
package app.ranging;

public final class Scalar {
  public final float value;

  public Scalar(float value) {
    this.value = value;
  }
}
