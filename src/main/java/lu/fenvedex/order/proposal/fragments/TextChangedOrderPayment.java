/*
 * Wraps a single OrderPayment reference, fixed at construction, and returns it through its getter,
 * with no other state or behavior.
 */
package lu.fenvedex.order.proposal.fragments;

import lu.fenvedex.order.proposal.dao.OrderPayment;

public class TextChangedOrderPayment {

    private final OrderPayment orderPayment;

    public TextChangedOrderPayment(OrderPayment orderPayment) {
        this.orderPayment = orderPayment;
    }

    public OrderPayment getOrderPayment() {
        return orderPayment;
    }
}
