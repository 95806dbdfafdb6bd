/*
 * Holds one proposed order line for a client: the article, the chosen packaging, the quantity, and
 * both the starting and the current unit price. It is built either from an article with its price
 * and sale history, or from an existing order item. The starting price is fixed on the first
 * assignment and stays put, while later price edits change only the current price. Getters use
 * that pair to work out the line total, the price labels and whether the price has been changed.
 */
package lu.fenvedex.order.proposal.pojo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

import lu.fenvedex.dao.wiges.app.interfaces.HasArticle;
import lu.fenvedex.order.proposal.dao.Article;
import lu.fenvedex.order.proposal.dao.ArticlePackaging;
import lu.fenvedex.order.proposal.dao.ArticlePrice;
import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.order.proposal.dao.OrderItem;
import lu.fenvedex.order.proposal.dao.Sale;
import lu.fenvedex.wiges.app.utils.DecimalDigitsInputFilter;

public class ArticleProposal implements HasArticle {

    private Client client;
    private Article article;
    private List<Sale> saleList;
    /**
     * The first price seen for this line. Only the ArticlePrice overload replaces it once it is
     * set.
     */
    private Float originalUnitPrice;
    /**
     * Stays 1 when the article has no packaging entries, so the line total then equals quantity
     * times unit price.
     */
    private Float packagingQuantity = 1f;
    private Float quantity = 0f;
    private Float unitPrice;
    private String packagingDropDownName, packagingForm;
    private String comment, data, identifier, deliveryDate;

    protected ArticleProposal(){}

    public ArticleProposal(Client client, Article article, ArticlePrice articlePrice, List<Sale> saleList) {
        this.client = client;
        this.article = article;
        this.saleList = saleList;

        // Each packaging entry is applied in turn. With an empty list the packaging fields keep
        // their defaults: quantity 1, and null name and form.
        for (ArticlePackaging articlePackaging : article.getArticlePackagingList()) {
            setArticlePackaging(articlePackaging);

            // select the article's default packaging form (if not found, the last packaging stays selected)
            if (articlePackaging.getForm().equals(article.getPackagingForm()))
                break;
        }

        // With a null price record, both prices become 0 and data is cleared rather than left
        // null.
        setUnitPrice(articlePrice);
        setId();
    }

    public ArticleProposal(Client client, OrderItem orderItem) {
        this.client = client;
        article = orderItem.getArticle();
        // The original price is set before setUnitPrice(Float) runs, so that call changes only the
        // current price. If the item's price is null, both prices stay null.
        originalUnitPrice = orderItem.getUnitPrice();
        packagingQuantity = orderItem.getPackagingQuantity();
        packagingDropDownName = orderItem.getPackagingDropDownName();
        packagingForm = orderItem.getPackagingForm();
        quantity = orderItem.getQuantity();
        comment = orderItem.getComment();
        data = orderItem.getData();
        deliveryDate = orderItem.getDeliveryDate();
        setUnitPrice(orderItem.getUnitPrice());
        setId();
    }

    private void setId() {
        // A random UUID followed by the article code keeps identifiers distinct even when the same
        // article appears on several lines.
        identifier = UUID.randomUUID().toString() + article.getArticle();
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public List<Sale> getSaleList() {
        return saleList;
    }

    public void setSaleList(List<Sale> saleList) {
        this.saleList = saleList;
    }

    /**
     * Overwrites both prices and data from the record, which resets any earlier price edit.
     */
    public void setUnitPrice(ArticlePrice articlePrice) {
        if (articlePrice != null) {
            this.originalUnitPrice = articlePrice.getUnitPrice();
            this.unitPrice = articlePrice.getUnitPrice();
            this.data = articlePrice.getData();
        } else {
            this.originalUnitPrice = 0f;
            this.unitPrice = 0f;
            this.data = null;
        }
    }

    public Float getOriginalUnitPrice() {
        return this.originalUnitPrice;
    }

    public Float getPackagingQuantity() {
        return packagingQuantity;
    }

    public String getPackagingDropDownName() {
        return packagingDropDownName;
    }

    public String getPackagingForm() {
        return packagingForm;
    }

    public Float getQuantity() {
        return quantity;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    public Float getUnitPrice() {
        return unitPrice;
    }

    /**
     * Only the first non-null assignment fixes the original price. Later calls keep it, and that
     * difference is what getOldPrice and hasDifferentOldPrice detect.
     */
    public void setUnitPrice(Float unitPrice) {
        if (this.originalUnitPrice == null)
            this.originalUnitPrice = unitPrice;

        this.unitPrice = unitPrice;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }


    /**
     * Builds one line per sale for the first nb entries in the list's own order. Each line is the
     * quantity, formatted with the article's decimal count, followed by the sale's day-month-year
     * in parentheses. For example, nb 2 with three sales gives two lines. If nb is 0 or less, the
     * list is empty, or the sale list or article is null, the result is an empty string.
     */
    public String getLastOrder(int nb) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        int cpt = 1;
        String lastOrder = "";
        if (saleList != null && article != null) {

            // A proposal built from an order item has no sale list, so it always yields an empty
            // string here.
            for (Sale orderItem : saleList) {
                if (cpt <= nb) {
                    lastOrder += DecimalDigitsInputFilter.getFilter(article.getQuantityDecimalNumber())
                            .getDecimalNumber(orderItem.getQuantity()) + " (" + sdf.format(orderItem.getDate()) + ")\n";
                    cpt++;
                } else {
                    break;
                }
            }
        }

        // remove end line
       if (lastOrder.endsWith("\n")) {
           return lastOrder.substring(0, lastOrder.length() - 1);
       }


        return lastOrder;
    }

    /**
     * The current price wins over the original. For example, quantity 3 at 2.5 with packaging
     * quantity 12 gives 90. The result is 0 when the quantity or the original price is null.
     */
    public Float getTotalLine() {
        if (getQuantity() != null && originalUnitPrice != null) {
            Float realUnitPrice = originalUnitPrice;
            if (unitPrice != null)
                realUnitPrice = unitPrice;

            return getQuantity() * realUnitPrice * packagingQuantity;
        }

        return 0f;
    }

    public String getUnitPriceDesc() {

        Float realUnitPrice = originalUnitPrice;
        if (unitPrice != null)
            realUnitPrice = unitPrice;

        return getUnitPriceDesc(article, realUnitPrice);
    }
    /**
     * Formats the price, then appends " currency" and " / packaging form name" when each is
     * present, for example "<price> EUR / kg". A null price leaves only these suffixes, which then
     * start with a space.
     */
    public static String getUnitPriceDesc(Article article, Float originalUnitPrice) {

        String unitPriceStr = "";
        if (originalUnitPrice != null)
            unitPriceStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(originalUnitPrice);

        unitPriceStr += (article.getCurrency() != null ? " " + article.getCurrency() : "");

        unitPriceStr += (article.getPackagingFormName() != null ? " / " + article.getPackagingFormName() : "");

        return unitPriceStr;

    }

    public String getOldPrice() {
        // Also returns the original price when the current price is null, a case in which
        // hasDifferentOldPrice returns false.
        if (originalUnitPrice != null && !originalUnitPrice.equals(unitPrice)) {
            String oldUnitPriceStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(originalUnitPrice);

            oldUnitPriceStr += (article.getCurrency() != null ? " " + article.getCurrency() : "");

            return oldUnitPriceStr;
        }

        return null;
    }

    public boolean hasDifferentOldPrice() {
        // Float.equals compares the boxed values, so it is true only when both prices are set and
        // differ.
        return (originalUnitPrice != null && unitPrice != null && !unitPrice.equals(originalUnitPrice));
    }


    public String getIdentifier() {
        return identifier;
    }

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Copies the packaging's quantity, drop-down name and form. The packaging quantity then
     * multiplies into getTotalLine.
     */
    public void setArticlePackaging(ArticlePackaging articlePackaging) {
        packagingQuantity = articlePackaging.getQuantity();
        packagingDropDownName = articlePackaging.getDropDownName();
        packagingForm = articlePackaging.getForm();
    }
}
