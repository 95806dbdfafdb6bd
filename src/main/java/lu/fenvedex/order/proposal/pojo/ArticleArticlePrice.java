/*
 * Pairs an article with one price record for that article, so both can travel together as one
 * item. The name getters read straight through to the wrapped article, while the article and the
 * price record themselves can be read or swapped through plain accessors.
 */
package lu.fenvedex.order.proposal.pojo;

import lu.fenvedex.dao.wiges.app.interfaces.HasArticle;
import lu.fenvedex.order.proposal.dao.Article;
import lu.fenvedex.order.proposal.dao.ArticlePrice;

public class ArticleArticlePrice implements HasArticle {

    private Article article;
    private ArticlePrice articlePrice;


    public ArticleArticlePrice(Article article, ArticlePrice articlePrice, Float fixedPrice) {
        this.article = article;
        this.articlePrice = articlePrice;
    }

    /**
     * This and the other three name getters dereference the article, so they throw a
     * NullPointerException while the article is null.
     */
    public String getFullName() {
        return article.getFullName();
    }

    public String getFamily() {
        return article.getFamily();
    }

    public String getDesignation() {
        return article.getDesignation();
    }

    public String getArticleDesignation() {
        return article.getArticleDesignation();
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public ArticlePrice getArticlePrice() {
        return articlePrice;
    }

    public void setArticlePrice(ArticlePrice articlePrice) {
        this.articlePrice = articlePrice;
    }


}
