/*
 * Thread that runs a FilterRunnable for the given query and adapter once it is started.
 */
package lu.fenvedex.wiges.app.utils;

import lu.fenvedex.wiges.app.interfaces.FilterAdapter;

public class FilterThread extends Thread {

    public FilterThread(final String searchText, final FilterAdapter filterAdapter) {
        super(new FilterRunnable(searchText, filterAdapter));
    }
}
