/*
 * Reply of getStockQuantity, holding the article id and its stock quantity as text under the keys
 * article and stockQuantity; callers parse the quantity themselves.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiStockQuantity
{
    @SerializedName( "article" )
    @Expose
    private String article;

    @SerializedName( "stockQuantity" )
    @Expose
    private String stockQuantity;

    public String getArticle() {
        return article;
    }

    public void setArticle( String article ) {
        this.article = article;
    }

    public String getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity( String stockQuantity ) {
        this.stockQuantity = stockQuantity;
    }
}
