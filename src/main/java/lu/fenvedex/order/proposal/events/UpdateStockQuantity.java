package lu.fenvedex.order.proposal.events;

import lu.fenvedex.order.proposal.dao.Article;

/**
 * Posted to ask the server for the current stock of an article.
 */
public class UpdateStockQuantity {

    private final Article article;

    public UpdateStockQuantity(Article article) {
        this.article = article;
    }

    public Article getArticle() {
        return article;
    }
}
