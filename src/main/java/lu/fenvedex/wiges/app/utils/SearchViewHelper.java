/*
 * Inflates the search menu and restores a previous query into its search view. createSearchView
 * must run before refreshText, which uses the view that it stores, while collapseSearchView checks
 * for a missing item.
 */
package lu.fenvedex.wiges.app.utils;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import lu.fenvedex.wiges.app.R;
import lu.fenvedex.wiges.app.events.FilteringFinishedEvent;

public class SearchViewHelper {
    private String searchText;
    private MenuItem searchMenuItem;
    private CustomSearchView searchView;

    public void createSearchView(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (CustomSearchView) searchMenuItem.getActionView();
    }

    public void refreshText(FilteringFinishedEvent filteringFinishedEvent) {
        // Missing or empty text leaves the view as it is.
        if (filteringFinishedEvent != null && filteringFinishedEvent.getSearchText() != null && filteringFinishedEvent.getSearchText().length() > 0) {
            searchText = filteringFinishedEvent.getSearchText();
            // Posting defers the expansion and setQuery until the view's queue runs them; passing
            // false sets the text without submitting it.
            searchView.post(new Runnable() {
                public void run() {
                    searchMenuItem.expandActionView();
                    searchView.setQuery(searchText, false);
                }
            });
        }
    }

    public void collapseSearchView() {
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
    }

}
