package lu.fenvedex.order.proposal.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One payment method of the remote setting ORDER_PROPOSAL_PAYMENT_METHODS. The type "ESC" is the
 * escompte button.
 */
public class PaymentButton {

    @SerializedName("label")
    @Expose
    private String label;

    @SerializedName("type")
    @Expose
    private String type;

    private transient boolean enabled = true;

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
