package lu.fenvedex.wiges.app.events;

import java.util.List;

/**
 * Carries the result of a filter run together with the search text that produced it.
 */
public class FilteringFinishedEvent {

    private List list;
    private String searchText;

    public FilteringFinishedEvent(List list, String searchText) {
        this.list = list;
        this.searchText = searchText;
    }

    public List getList() {
        return list;
    }

    public String getSearchText() {
        return searchText;
    }
}
