/*
 * Write-only Gson model of one payment in an uploaded order, filled through setters and serialized
 * under the names amount, label and type.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One payment of an uploaded order.
 */
public class ApiOrderPayment
{
    /**
     * Boxed, so a payment with no amount set stays null.
     */
    @SerializedName( "amount" )
    @Expose
    private Float amount;

    @SerializedName( "label" )
    @Expose
    private String label;

    @SerializedName( "type" )
    @Expose
    private String type;

    public void setAmount( Float amount ) {
        this.amount = amount;
    }

    public void setLabel( String label ) {
        this.label = label;
    }

    public void setType( String type ) {
        this.type = type;
    }
}
