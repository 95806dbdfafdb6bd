/*
 * Event holder wrapping the PaymentButton given at construction; the getter returns that same
 * reference and there is no setter.
 */
package lu.fenvedex.order.proposal.events;

import lu.fenvedex.order.proposal.pojo.PaymentButton;

public class PayButtonClickedEvent {

    private PaymentButton paymentButton;

    public PayButtonClickedEvent(PaymentButton paymentButton) {
        this.paymentButton = paymentButton;
    }

    public PaymentButton getPaymentButton() {
        return paymentButton;
    }
}
