/*
 * Declares no members; a type implementing it gains no methods.
 */
package app.model;

public interface Identifiable {
}
