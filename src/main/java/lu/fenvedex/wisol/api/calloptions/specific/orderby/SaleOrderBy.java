/*
 * Order option combining client and article keys, both set once in the constructor in that order.
 */
package lu.fenvedex.wisol.api.calloptions.specific.orderby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lu.fenvedex.wisol.api.calloptions.OrderBy;

public class SaleOrderBy implements OrderBy {
    @Expose
    @SerializedName("client")
    private String client;

    @Expose
    @SerializedName("article")
    private String article;

    public SaleOrderBy(String client, String article) {
        this.client = client;
        this.article = article;
    }
}
