/*
 * Contract for adapters that hold a list, filter it by a search query and report through a
 * FilteringFinishedEvent.
 */
package lu.fenvedex.wiges.app.interfaces;

import java.util.List;

import lu.fenvedex.wiges.app.events.FilteringFinishedEvent;

public interface FilterAdapter<T> {

    void setList(final List<T> objects);

    List<T> filterList(final String searchQuery);

    void setFilteringFinishedEvent(final FilteringFinishedEvent event);

}
