/*
 * Carries a search text to a receiver; the constructor stores it unchecked, including null.
 */
package lu.fenvedex.wiges.app.events;

public class FilteringEvent {

    private String searchText;

    public FilteringEvent(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }
}
