/*
 * Event holder that carries a single Article reference, fixed at construction.
 */
package lu.fenvedex.order.proposal.events;

import lu.fenvedex.order.proposal.dao.Article;

public class ArticleSelected {

    public final Article article;

    public ArticleSelected(Article article) {
        this.article = article;
    }

}
