/*
 * Order option with a single article key; the value is fixed at construction because the class has
 * no setter.
 */
package lu.fenvedex.wisol.api.calloptions.specific.orderby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lu.fenvedex.wisol.api.calloptions.OrderBy;

public class ArticleOrderBy implements OrderBy {
    @Expose
    @SerializedName("article")
    private String article;

    public ArticleOrderBy(String article) {
        this.article = article;
    }
}
