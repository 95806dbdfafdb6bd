/*
 * Runs a filter query on an adapter and posts the result, together with the query text, as a
 * FilteringFinishedEvent.
 */
package lu.fenvedex.wiges.app.utils;

import java.util.List;

import lu.fenvedex.wiges.app.events.FilteringFinishedEvent;
import lu.fenvedex.wiges.app.interfaces.FilterAdapter;

import org.greenrobot.eventbus.EventBus;

public class FilterRunnable implements Runnable {

    private String searchText;
    private FilterAdapter filterAdapter;

    public FilterRunnable(final String searchText, final FilterAdapter filterAdapter) {
        this.searchText = searchText;
        this.filterAdapter = filterAdapter;
    }

    @Override
    public void run() {
        List filteredObjects = this.filterAdapter.filterList(this.searchText);
        // A null result posts nothing, so a listener waiting for completion gets no event for that
        // query.
        if (filteredObjects != null) {
            EventBus.getDefault().post(new FilteringFinishedEvent(filteredObjects, searchText));
        }
    }

}
