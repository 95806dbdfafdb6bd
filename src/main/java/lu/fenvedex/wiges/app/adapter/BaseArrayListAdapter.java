/*
 * Base list adapter that inflates a row layout per view type, keeps a holder object in each row
 * view's tag, and passes each item to subclass code that fills the holder. getView calls the
 * type-aware hooks for the layout id, the holder and the fill step. By default those hooks ignore
 * the type and fall back to the constructor's resource id and the abstract two-argument hooks, so
 * a subclass either implements those or overrides the type-aware versions.
 */
package lu.fenvedex.wiges.app.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import lu.fenvedex.wiges.app.interfaces.ListViewHolder;

public abstract class BaseArrayListAdapter<T> extends ArrayAdapter<T> {
    private final static String TAG = BaseArrayListAdapter.class.getCanonicalName();
    private int resource;
    private ListViewHolder viewHolder;
    /**
     * The list handed to the constructor, returned as is by getList.
     */
    protected final List<T> currentList;

    public BaseArrayListAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        currentList = objects;
        this.resource = resource;
    }

    public void setList(List<T> list) {
        clear();
        addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final int viewType = getItemViewType(position);

        // A recycled row already carries its holder in the tag, so inflation and view lookup
        // happen only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(getListItemID(viewType), null);
            viewHolder = getViewHolderAndSetResourceIDs(viewType, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListViewHolder) convertView.getTag();
        }
        // Lets fill the list!
        T item = getItem(position);
        try {
            updateViewHolder(viewType, viewHolder, item);
        } catch (NullPointerException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return convertView;
    }

    public void addAll(List<T> items) {
        // ArrayAdapter.addAll exists only from API 11, so older platforms add the items one at a
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(items);
        } else {
            for (T item : items) {
                super.add(item);
            }
        }
    }

    public List<T> getList() {
        return currentList;
    }

    public int getListItemID(int viewType) {
        return getListItemID();
    }

    public void updateViewHolder(final int viewType, ListViewHolder viewHolder, T item) {
        updateViewHolder(viewHolder, item);
    }

    public abstract void updateViewHolder(ListViewHolder viewHolder, T item);

    public ListViewHolder getViewHolderAndSetResourceIDs(final int viewType, View convertView) {
        return getViewHolderAndSetResourceIDs(convertView);
    }

    public abstract ListViewHolder getViewHolderAndSetResourceIDs(View convertView);

    public int getListItemID() {
        return resource;
    }

}
