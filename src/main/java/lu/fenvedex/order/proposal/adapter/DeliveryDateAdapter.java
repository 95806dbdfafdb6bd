/*
 * Shows delivery dates as plain strings in a spinner, and can recolour a date view or look up a
 * date's position.
 */
package lu.fenvedex.order.proposal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.wiges.app.adapter.BaseArrayListAdapter;
import lu.fenvedex.wiges.app.interfaces.ListViewHolder;

public class DeliveryDateAdapter extends BaseArrayListAdapter<String>{

    /**
     * Holds the text view of the most recently created holder only, so highlightDeliveryDate
     * recolours that single row; it stays null until the first view is created.
     */
    private TextView deliveryDate;

    public DeliveryDateAdapter(Context context, int resource, List<String> objects){
        super(context,resource,objects);
    }

    @Override
    public int getListItemID() {
        return R.layout.delivery_date_spinner_item;

    }

    @Override
    public void updateViewHolder(ListViewHolder holder, String a) {
        ItemViewHolder h = (ItemViewHolder) holder;
        h.deliveryDate.setText(a);
    }

    @Override
    public ListViewHolder getViewHolderAndSetResourceIDs(View view) {
        ItemViewHolder holder =  new ItemViewHolder();
        holder.deliveryDate = view.findViewById(R.id.delivery_date_textview);
        deliveryDate = holder.deliveryDate;
        return holder;
    }

    private static class ItemViewHolder implements ListViewHolder {
        TextView deliveryDate;
    }

    public void highlightDeliveryDate(int color) {
        if (deliveryDate != null) {
            deliveryDate.setTextColor(color);
        }
    }

    /**
     * Compares with String equality through List.indexOf and returns -1 when the date is absent,
     * unlike the packaging adapter's fallback to 0.
     */
    public int indexOf(String deliveryDate) {
        return currentList.indexOf(deliveryDate);
    }
}
