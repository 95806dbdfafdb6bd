/*
 * Holds an order as it will be shown before sending: client, header text, document type, id, dates
 * and one proposal line per item. The no-argument constructor starts an empty preview dated now.
 * The order-based constructor copies the order's header fields and turns each order item into an
 * ArticleProposal. These lines carry prices and packaging but no sale history.
 */
package lu.fenvedex.order.proposal.pojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.dao.OrderItem;

public class OrderPreview {

    private Client client;
    private String headerText;
    private String documentType;
    private Long orderId;
    private Date date, dateSupply;
    /**
     * Starts as an empty list, so a preview made with the no-argument constructor can take lines
     * without a null check.
     */
    private List<ArticleProposal> articleProposalList = new ArrayList<>();

    public OrderPreview() {
        date = new Date();
    }

    public OrderPreview(Order order) {

        setClient(order.getClient());

        // Both reset calls on the order run before its item list is read by the loop below.
        order.resetOrderItemList();
        order.resetOrderPaymentList();

        for (OrderItem orderItem : order.getOrderItemList()) {
            // Each line is built with the order's client, not with the client field set just
            // above; both come from the same getClient call.
            ArticleProposal articleProposal = new ArticleProposal(order.getClient(), orderItem);
            articleProposalList.add(articleProposal);
        }
        orderId = order.getId();
        date = order.getDate();
        dateSupply = order.getDateSupply();
        headerText = order.getHeaderText();
        documentType = order.getDocumentType();
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDateSupply() {
        return dateSupply;
    }

    public void setDateSupply(Date dateSupply) {
        this.dateSupply = dateSupply;
    }

    public List<ArticleProposal> getArticleProposalList() {
        return articleProposalList;
    }

    public void setArticleProposalList(List<ArticleProposal> articleProposalList) {
        this.articleProposalList = articleProposalList;
    }
}
