/*
 * A list of payment buttons that can report whether it holds any.
 */
package lu.fenvedex.order.proposal.pojo;

import java.util.ArrayList;

public class PaymentButtonList extends ArrayList<PaymentButton> {

    public boolean hasButtons() {
        // True for one or more buttons, false when the list is empty.
        return size() > 0;
    }
}
