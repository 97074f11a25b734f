/*
 * Joins the Identifiable and Marker contracts into one type that adds no members.
 */
package app.model;

import core.Marker;

public interface Entity extends Identifiable, Marker {
}
