/*
 * Builds a sectioned list of header and item rows on top of the base adapter, and filters it by
 * search text and header names. Each row is a ListObject that is either an item or a header.
 * getItemViewType picks the type, and the type-aware hooks route layout, holder creation and
 * filling to the header or item methods a subclass implements. A full copy of the rows is kept
 * beside the displayed list, so filtering always starts from every row. filterList checks for
 * thread interruption, so it can run off the main thread and be cancelled, and its result is
 * applied through setFilteringFinishedEvent.
 */
package lu.fenvedex.wiges.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lu.fenvedex.dao.wiges.app.interfaces.HasArticle;
import lu.fenvedex.wiges.app.events.FilteringFinishedEvent;
import lu.fenvedex.wiges.app.interfaces.FilterAdapter;
import lu.fenvedex.wiges.app.interfaces.ListViewHolder;
import lu.fenvedex.wiges.app.pojo.ArticleHeader;
import lu.fenvedex.wiges.app.pojo.ListObject;
import lu.fenvedex.wiges.app.utils.SearchHelper;

public abstract class BaseHeaderItemArrayListAdapter<H extends ArticleHeader, I extends HasArticle> extends BaseArrayListAdapter<ListObject<H, I>> implements FilterAdapter<ListObject<H, I>> {

    /**
     * The two type values must stay 0 and 1, because getViewTypeCount returns 2 and Android
     * expects each type to be below that count.
     */
    public static final int ITEM = 0;
    public static final int HEADER = ITEM + 1;

    /**
     * Unfiltered rows: a copy of the constructor list, refilled by setList and used as the filter
     * source.
     */
    protected List<ListObject<H, I>> allItems;

    protected SearchHelper searchHelper;

    public BaseHeaderItemArrayListAdapter(Context context, int resource, List<ListObject<H, I>> objects) {
        super(context, resource, objects);
        allItems = new ArrayList<>(objects);
        searchHelper = new SearchHelper();
    }

    @Override
    public int getItemViewType(int position) {
        final ListObject listObject = getItem(position);
        return listObject.isItem() ? ITEM : HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public int getListItemID(int viewType) {
        int listItemID = 0;
        switch (viewType) {
            case ITEM:
                listItemID = getListItemID();
                break;
            case HEADER:
                listItemID = getListHeaderID();
                break;
            // An unknown type falls back to the item layout, as in the other type switches.
            default:
                listItemID = getListItemID();
                break;
        }
        return listItemID;
    }

    @Override
    public void updateViewHolder(final int viewType, ListViewHolder viewHolder, ListObject<H, I> object) {
        switch (viewType) {
            case ITEM:
                updateViewHolderItem(viewHolder, object.getItem());
                break;
            case HEADER:
                updateViewHolderHeader(viewHolder, object.getHeader());
                break;
            default:
                updateViewHolderItem(viewHolder, object.getItem());
                break;
        }
    }

    /**
     * The type-aware overloads replace these two hooks, and getView calls only those overloads, so
     * these stay empty.
     */
    @Override
    public void updateViewHolder(ListViewHolder viewHolder, ListObject<H, I> item) {
    }

    @Override
    public ListViewHolder getViewHolderAndSetResourceIDs(final int viewType, View convertView) {
        switch (viewType) {
            case ITEM:
                return getViewHolderAndSetResourceIDsItem(convertView);
            case HEADER:
                return getViewHolderAndSetResourceIDsHeader(convertView);
            default:
                return getViewHolderAndSetResourceIDsItem(convertView);
        }
    }

    @Override
    public ListViewHolder getViewHolderAndSetResourceIDs(View convertView) {
        return null;
    }

    /**
     * Keeps the displayed rows, the full copy and the search helper's list the same; the base
     * setList would leave the copy stale.
     */
    public void setList(List<ListObject<H, I>> list) {
        clear();
        addAll(list);
        allItems.clear();
        allItems.addAll(list);
        searchHelper.setList(list);
    }

    protected abstract int getListHeaderID();

    protected abstract ListViewHolder getViewHolderAndSetResourceIDsHeader(View convertView);

    protected abstract ListViewHolder getViewHolderAndSetResourceIDsItem(View convertView);

    protected abstract void updateViewHolderHeader(ListViewHolder viewHolder, H header);

    protected abstract void updateViewHolderItem(ListViewHolder viewHolder, I item);

    @Override
    public List<ListObject<H, I>> filterList(String check) {
        Log.d("FILTER", "FILTER " + check);
        // A null text means reusing the search text of the last applied filtering event, if one
        // was set.
        if (check == null && searchHelper.getFilteringFinishedEvent() != null) {
            check = searchHelper.getFilteringFinishedEvent().getSearchText();
        }
        // Starts from all rows and removes the failing items; headers are kept at this stage and
        // pruned below.
        List<ListObject<H, I>> filteredList = new ArrayList<>(allItems);
        for (ListObject<H, I> object : allItems) {
            // filter objects
            if (object.isItem()) {
                // An interrupted thread returns null at once, so callers treat null as a cancelled
                // filter.
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }
                boolean show = filterObject(object.getItem(), check);
                if (!show)
                    filteredList.remove(object);
            }
        }
        // A header directly followed by another header has lost all its items. Example: H1, i1,
        // H2, H3, i3 with i1 filtered out gives H1, H2, H3, i3. The pairs H1-H2 and H2-H3 mark H1
        // and H2 for removal, leaving H3, i3.
        List<ListObject<H, I>> itemsToRemove = new ArrayList<>();
        for (int i = 0; i < filteredList.size() - 1; i++) {
            if (Thread.currentThread().isInterrupted()) {
                return null;
            }
            ListObject<H, I> object1 = filteredList.get(i);
            ListObject<H, I> object2 = filteredList.get(i + 1);
            if (object1.isHeader() && object2.isHeader()) {
                itemsToRemove.add(object1);
            }
        }
        // A header in the last position has no items after it, so it is dropped too.
        if (filteredList.size() > 0) {
            ListObject<H, I> object = filteredList.get(filteredList.size() - 1);
            if (object.getHeader() != null) {
                itemsToRemove.add(object);
            }
        }
        // remove unnecessary headers
        filteredList.removeAll(itemsToRemove);
        if (Thread.currentThread().isInterrupted()) {
            return null;
        }
        return filteredList;
    }

    /**
     * An item matches only if its header names pass the helper's check, and the text built from
     * full name, family and designation, joined by spaces, satisfies containsAll.
     */
    protected boolean filterObject(Object o, String check) {
        I ai = (I) o;
        StringBuffer values = new StringBuffer().append(ai.getFullName()).append(" ").append(ai.getFamily()).append(" ").append(ai.getArticleDesignation());
        boolean headerCheck = searchHelper.checkHeaderNames(ai);
        return headerCheck && searchHelper.containsAll(values.toString(), check);
    }

    /**
     * Re-filters synchronously with the last search text, so only the header selection changes,
     * then swaps in the result.
     */
    public void filterByHeader() {
        List<ListObject<H, I>> filteredList = filterList(null);
        clear();
        addAll(filteredList);
    }

    /**
     * Storing the event first lets later filterList(null) calls reuse its search text.
     */
    public void setFilteringFinishedEvent(FilteringFinishedEvent filteringFinishedEvent) {
        searchHelper.setFilteringFinishedEvent(filteringFinishedEvent);
        List<ListObject<H, I>> filteredList = filteringFinishedEvent.getList();
        this.clear();
        this.addAll(filteredList);
        this.notifyDataSetChanged();
    }

    public SearchHelper getSearchHelper() {
        return searchHelper;
    }

    /**
     * Returns the unfiltered copy kept by this class.
     */
    public List<ListObject<H, I>> getCompleteList() {
        return allItems;
    }
}
