/*
 * Marker type for the order member of Search; implementations supply the actual order keys.
 */
package lu.fenvedex.wisol.api.calloptions;

public interface OrderBy {
}
