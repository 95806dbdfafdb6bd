/*
 * Holds one price row from the article price search. It pairs an article with a price category and
 * a unit price, plus a free data field, all as Strings under JSON keys of the same names.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiArticlePrice
{
    @SerializedName( "article" )
    @Expose
    private String article;

    @SerializedName( "priceCategory" )
    @Expose
    private String priceCategory;

    /**
     * A String, so the decimal format is whatever the backend sends and conversion is up to the
     * caller.
     */
    @SerializedName( "unitPrice" )
    @Expose
    private String unitPrice;

    @SerializedName( "data" )
    @Expose
    private String data;

    public String getArticle() {
        return article;
    }

    public void setArticle( String article )
    {
        this.article = article;
    }

    public String getPriceCategory() {
        return priceCategory;
    }

    public void setPriceCategory( String priceCategory )
    {
        this.priceCategory = priceCategory;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice( String unitPrice )
    {
        this.unitPrice = unitPrice;
    }

    public String getData() {
        return data;
    }

    public void setData( String data )
    {
        this.data = data;
    }
}
