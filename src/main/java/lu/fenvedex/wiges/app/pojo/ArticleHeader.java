/*
 * Group header pairing an article family with a designation; getText joins them for display.
 */
package lu.fenvedex.wiges.app.pojo;

public class ArticleHeader {

    private String family;
    private String designation;

    public ArticleHeader(final String family, final String designation) {
        this.family = family;
        this.designation = designation;
    }

    public String getText() {
        // Family "A" with designation "B" gives "A - B"; a null part prints as "null".
        return family + " - " + designation;
    }

    public String getFamily() {
        return family;
    }

    public String getArticleDesignation() {
        return designation;
    }
}
