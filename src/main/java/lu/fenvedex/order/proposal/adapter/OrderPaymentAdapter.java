/*
 * Lists an order's payments, each with its label, an editable amount and a delete button. Edits
 * and deletions are not applied to the list here; they are posted on the default EventBus as
 * TextChangedOrderPayment and DeleteOrderPaymentEvent, and subscribers handle them. Each view
 * holder gets one AmountTextWatcher, attached the first time the holder is bound, and every later
 * bind swaps in the payment through the holder's orderPayment field. As a result, both the watcher
 * and the delete listener act on whichever payment the row shows at that moment.
 */
package lu.fenvedex.order.proposal.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.dao.OrderPayment;
import lu.fenvedex.order.proposal.fragments.DeleteOrderPaymentEvent;
import lu.fenvedex.order.proposal.fragments.TextChangedOrderPayment;
import lu.fenvedex.wiges.app.adapter.BaseArrayListAdapter;
import lu.fenvedex.wiges.app.interfaces.ListViewHolder;
import lu.fenvedex.wiges.app.utils.DecimalDigitsInputFilter;

import org.greenrobot.eventbus.EventBus;

public class OrderPaymentAdapter extends BaseArrayListAdapter<OrderPayment> {


    public OrderPaymentAdapter(Context context, int resource, List<OrderPayment> objects) {
        super(context, resource, objects);
    }

    @Override
    public void updateViewHolder(ListViewHolder genericViewHolder, OrderPayment orderPayment) {
        ItemViewHolder viewHolder = (ItemViewHolder) genericViewHolder;
        // This must come before setText below. On a rebind the attached watcher fires during
        // setText and writes the parsed amount into orderPayment, which must by then be the newly
        // bound payment. That write also posts a TextChangedOrderPayment event.
        viewHolder.orderPayment = orderPayment;
        viewHolder.method.setText(orderPayment.getLabel());
        viewHolder.amount.setText(DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(orderPayment.getAmount()));
        // The watcher's holder is already this same object, so update only reassigns it. The new
        // payment reaches the watcher through the holder's orderPayment field.
        if (viewHolder.amountTextWatcher != null){
            viewHolder.amountTextWatcher.update(viewHolder);
        } else {
            viewHolder.amountTextWatcher = new AmountTextWatcher(viewHolder);
            viewHolder.amount.addTextChangedListener(viewHolder.amountTextWatcher);
        }
        // A fresh listener is attached on each bind. It reads orderPayment when clicked, not when
        // created.
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(viewHolder));
    }

    @Override
    public ListViewHolder getViewHolderAndSetResourceIDs(View view) {
        ItemViewHolder viewHolder = new ItemViewHolder();
        viewHolder.method = view.findViewById(R.id.method_textview);
        viewHolder.amount = view.findViewById(R.id.amount_edittext);
        viewHolder.deleteButton = view.findViewById(R.id.delete_button);
        return viewHolder;
    }

    /**
     * orderPayment is the shared state that the watcher and the delete listener read, and it
     * changes on every bind.
     */
    private static class ItemViewHolder implements ListViewHolder {
        TextView method;
        EditText amount;
        Button deleteButton;
        AmountTextWatcher amountTextWatcher;
        OrderPayment orderPayment;
    }

    private class AmountTextWatcher implements TextWatcher {

        private ItemViewHolder itemViewHolder;

        public AmountTextWatcher(ItemViewHolder viewHolder) {
            itemViewHolder = viewHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Unparsable text keeps the current amount. For example, "" or "1,5" makes
            // Float.valueOf throw, while "12.5" becomes 12.5. The change event is posted in either
            // case.
            Float newAmount = itemViewHolder.orderPayment.getAmount();
            try {
                newAmount = Float.valueOf(s.toString());
            } catch (NumberFormatException e) {
                //ignore
            }
            itemViewHolder.orderPayment.setAmount(newAmount);
            EventBus.getDefault().post(new TextChangedOrderPayment(itemViewHolder.orderPayment));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        public void update(ItemViewHolder viewHolder) {
            this.itemViewHolder = viewHolder;
        }
    }

    private class DeleteClickListener implements View.OnClickListener {

        private ItemViewHolder itemViewHolder;

        public DeleteClickListener(ItemViewHolder viewHolder) {
            itemViewHolder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            EventBus.getDefault().post(new DeleteOrderPaymentEvent(itemViewHolder.orderPayment));
        }
    }
}
