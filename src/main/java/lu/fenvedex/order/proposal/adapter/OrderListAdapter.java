/*
 * Binds each order to a list row showing its date, client name and address, header text and a
 * computed total, with the row background signalling the order's state. The order's items are
 * reloaded before summing, so the total reflects the item rows stored at bind time.
 */
package lu.fenvedex.order.proposal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.List;

import lu.fenvedex.dao.wiges.app.SyncRequestCall;
import lu.fenvedex.dao.wiges.app.SyncRequestCallDao;
import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.dao.OrderItem;
import lu.fenvedex.wiges.app.activity.BaseActivity;
import lu.fenvedex.wiges.app.adapter.BaseArrayListAdapter;
import lu.fenvedex.wiges.app.interfaces.ListViewHolder;
import lu.fenvedex.wiges.app.utils.DecimalDigitsInputFilter;

public class OrderListAdapter extends BaseArrayListAdapter<Order> {

    public OrderListAdapter(Context context, int resource, List<Order> orderList){
        super(context,resource,orderList);
    }

    @Override
    public void updateViewHolder(ListViewHolder holder, Order o) {
        ItemViewHolder h = (ItemViewHolder) holder;
        // Colour precedence: a rest total of exactly zero gives green even when the uuid is null;
        // otherwise a null uuid gives a transparent row, and any other order gets light grey.
        if (o.getRestTotal().floatValue() == 0.0f) {
            h.view.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorGreen));
        }
        else
        if (o.getUuid() == null) {
            h.view.setBackgroundColor(Color.TRANSPARENT);

        }
        else {
            h.view.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorGreyLight));
        }
        // Formats as two-digit day, two-digit month and four-digit year joined by hyphens, in the
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String date = format.format(o.getDate());
        h.date.setText(date);

        h.clientName.setText(o.getClient().getFullName());
        h.street.setText(o.getClient().getStreet());
        h.zip.setText(o.getClient().getZip());
        h.city.setText(o.getClient().getCity());
        h.comment.setText(o.getHeaderText());
        Float total = 0F;
        Integer quantityDecimalNumber = 0;
        // Clears the cached item list so getOrderItemList queries the items again instead of
        // returning rows cached from an earlier bind.
        o.resetOrderItemList();
        for (OrderItem item: o.getOrderItemList()) {
        final Float unitPrice = item.getUnitPrice();
            // Each line adds quantity times unit price times packaging quantity; for example, 2 ×
            // 1.5 × 6 adds 18.0 to the total.
            total += item.getQuantity() * unitPrice  * item.getPackagingQuantity();
            if (item.getArticle().getQuantityDecimalNumber() > quantityDecimalNumber) {
                quantityDecimalNumber = item.getArticle().getQuantityDecimalNumber();
            }
        }
        final DecimalDigitsInputFilter priceDecimalDigitsInputFilter = DecimalDigitsInputFilter.getDefaultFilter();
        // The float sum is formatted with the number of decimals of the default decimal filter.
        String totalStr = priceDecimalDigitsInputFilter.getDecimalNumber(total);
        h.total.setText(totalStr);

    }

    /**
     * Looks up the sync call with this uuid through the activity's DAO; unique returns null when
     * none exists and throws when several match.
     */
    private SyncRequestCall getSyncRequestCall(String uuid) {
        return ((BaseActivity) getContext()).getSyncRequestCallDao().queryBuilder()
                .where(SyncRequestCallDao.Properties.Uuid.eq(uuid))
                .unique();
    }

    @Override
    public ListViewHolder getViewHolderAndSetResourceIDs(View view) {
        ItemViewHolder holder =  new ItemViewHolder();
        holder.view = view;
        holder.date = view.findViewById(R.id.date_textview);
        holder.clientName = view.findViewById(R.id.client_name_textview);
        holder.street = view.findViewById(R.id.street_textview);
        holder.zip = view.findViewById(R.id.zip_textview);
        holder.city = view.findViewById(R.id.city_textview);
        holder.total = view.findViewById(R.id.total_textview);
        holder.comment = view.findViewById(R.id.comment_textview);
        return holder;
    }

    private static class ItemViewHolder implements ListViewHolder {
        View view;
        TextView date;
        TextView clientName;
        TextView street;
        TextView zip;
        TextView city;
        TextView comment;
        TextView total;
    }
}
