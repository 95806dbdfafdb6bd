/*
 * Shows one button for each payment option, with its label and enabled state taken from the
 * PaymentButton. A click posts a PayButtonClickedEvent carrying that option on the default
 * EventBus, so subscribers, not this adapter, decide what paying means.
 */
package lu.fenvedex.order.proposal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.events.PayButtonClickedEvent;
import lu.fenvedex.order.proposal.pojo.PaymentButton;
import lu.fenvedex.wiges.app.adapter.BaseArrayListAdapter;
import lu.fenvedex.wiges.app.interfaces.ListViewHolder;

import org.greenrobot.eventbus.EventBus;

public class OrderPaymentButtonAdapter extends BaseArrayListAdapter<PaymentButton> {

    public OrderPaymentButtonAdapter(Context context, int resource, List<PaymentButton> paymentMethods) {
        super(context, resource, paymentMethods);
    }

    @Override
    public void updateViewHolder(ListViewHolder genericViewHolder, final PaymentButton paymentMethod) {
        ItemViewHolder viewHolder = (ItemViewHolder) genericViewHolder;
        viewHolder.payButton.setText(paymentMethod.getLabel());
        // The listener captures the final paymentMethod parameter and is replaced on every bind,
        // so a reused button posts the option it currently shows.
        viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PayButtonClickedEvent(paymentMethod));
            }
        });
        // Set on every bind, so a reused button does not keep the enabled state of its previous
        // option. A disabled button delivers no click and so posts no event.
        viewHolder.payButton.setEnabled(paymentMethod.isEnabled());
    }

    @Override
    public ListViewHolder getViewHolderAndSetResourceIDs(View view) {
        ItemViewHolder viewHolder = new ItemViewHolder();
        viewHolder.payButton = view.findViewById(R.id.pay_button);
        return viewHolder;
    }

    private static class ItemViewHolder implements ListViewHolder {
        Button payButton;
    }
}
