/*
 * Event object that carries one OrderPayment, set once in the constructor and read back through
 * getOrderPayment.
 */
package lu.fenvedex.order.proposal.fragments;

import lu.fenvedex.order.proposal.dao.OrderPayment;

public class DeleteOrderPaymentEvent {
    private OrderPayment orderPayment;

    public DeleteOrderPaymentEvent(OrderPayment orderPayment) {
        this.orderPayment = orderPayment;
    }

    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

}
