package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the sales view: a quantity of an article sold to a client on a date (yyyy-MM-dd...).
 */
public class ApiSale
{
    @SerializedName( "client" )
    @Expose
    private String client;

    @SerializedName( "article" )
    @Expose
    private String article;

    @SerializedName( "saleDate" )
    @Expose
    private String saleDate;

    @SerializedName( "quantity" )
    @Expose
    private String quantity;

    public String getClient() {
        return client;
    }

    public String getArticle() {
        return article;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public String getQuantity() {
        return quantity;
    }
}
