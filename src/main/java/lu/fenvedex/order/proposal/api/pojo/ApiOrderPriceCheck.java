/*
 * Serves as both request and reply body of checkPrice. It carries a client, an order date, a
 * supply date and the lines to price as ApiOrderPriceItem, under the same JSON keys as the
 * matching ApiOrder fields.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiOrderPriceCheck
{
    @Expose
    @SerializedName("client")
    private String client;
    @Expose
    @SerializedName("date")
    private Long date;
    @Expose
    @SerializedName("date_livraison")
    private Long dateSupply;
    /**
     * Empty by default, so an unfilled check sends an empty list_article array.
     */
    @Expose
    @SerializedName("list_article")
    List<ApiOrderPriceItem> list_article = new ArrayList<>();

    public String getClient() {
        return client;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date)
    {
        this.date = date;
    }

    public void setClient( String client)
    {
        this.client = client;
    }

    public List<ApiOrderPriceItem> getList_article() {
        return list_article;
    }

    public void setList_article( List<ApiOrderPriceItem> list_article )
    {
        this.list_article = list_article;
    }

    public void setDateSupply(long supplyDate)
    {
        dateSupply = supplyDate;
    }

    /**
     * Unboxes the Long field, so it throws NullPointerException while dateSupply is null, before
     * setDateSupply is called or a reply carrying date_livraison is read.
     */
    public long getDateSupply() {
        return dateSupply;
    }
}
