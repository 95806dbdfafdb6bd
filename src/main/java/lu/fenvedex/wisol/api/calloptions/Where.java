/*
 * Marker type for the where member of Search; implementations carry the filter keys.
 */
package lu.fenvedex.wisol.api.calloptions;

public interface Where {
}
