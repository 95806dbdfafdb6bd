/*
 * Contract for objects that expose an article's designation, article designation, family and full
 * name as strings.
 */
package lu.fenvedex.dao.wiges.app.interfaces;

public interface HasArticle {
    String getArticleDesignation();
    String getDesignation();
    String getFamily();
    String getFullName();
}
