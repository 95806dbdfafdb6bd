/*
 * Order option pairing an article with a packaging form under the keys article and form. Both are
 * set once by the constructor, which takes article before form.
 */
package lu.fenvedex.wisol.api.calloptions.specific.orderby;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lu.fenvedex.wisol.api.calloptions.OrderBy;

public class ArticlePackagingOrderBy implements OrderBy {
    @Expose
    @SerializedName("form")
    private String form;

    @Expose
    @SerializedName("article")
    private String article;

    public ArticlePackagingOrderBy(String article, String form) {
        this.article = article;
        this.form = form;
    }
}
