/*
 * Order option pairing an article with a price category under the keys article and priceCategory.
 * Both are fixed by the constructor, which takes article first and priceCategory second.
 */
package lu.fenvedex.wisol.api.calloptions.specific.orderby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lu.fenvedex.wisol.api.calloptions.OrderBy;

public class ArticlePriceOrderBy implements OrderBy {
    @Expose
    @SerializedName("priceCategory")
    private String priceCategory;

    @Expose
    @SerializedName("article")
    private String article;

    public ArticlePriceOrderBy(String article, String priceCategory) {
        this.article = article;
        this.priceCategory = priceCategory;
    }
}
