/*
 * Builds request objects for the order API from local order data: a full order with items and
 * payments, or a price check built from an order preview. Dates are sent as epoch milliseconds
 * taken from Date.getTime, and the order date and client must be set, while the supply date is
 * optional. Each item and payment becomes its own API object through the per-item helpers, and
 * there are two getApiOrderItem overloads, one for stored order items and one for proposals.
 */
package lu.fenvedex.order.proposal.apidao;

import android.graphics.Bitmap;

import java.util.List;

import lu.fenvedex.order.proposal.api.pojo.ApiOrder;
import lu.fenvedex.order.proposal.api.pojo.ApiOrderItem;
import lu.fenvedex.order.proposal.api.pojo.ApiOrderPayment;
import lu.fenvedex.order.proposal.api.pojo.ApiOrderPriceCheck;
import lu.fenvedex.order.proposal.api.pojo.ApiOrderPriceItem;
import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.dao.OrderItem;
import lu.fenvedex.order.proposal.dao.OrderPayment;
import lu.fenvedex.order.proposal.fragments.OrderPayFragment;
import lu.fenvedex.order.proposal.helper.ZebraPrinter;
import lu.fenvedex.order.proposal.json.ArticleData;
import lu.fenvedex.order.proposal.pojo.ArticleProposal;
import lu.fenvedex.order.proposal.pojo.OrderPreview;

public class DaoToApi {


    /**
     * The image is optional and, when given, is sent base64-encoded as the order document. The
     * item and payment lists on both sides must be non-null, because they are iterated and
     * appended to directly.
     */
    public static ApiOrder getApiOrder(Order order, Bitmap image) {
        ApiOrder apiOrder = new ApiOrder();
        apiOrder.setDate(order.getDate().getTime());
        if (order.getDateSupply() != null) {
            apiOrder.setDateSupply(order.getDateSupply().getTime());
        }
        apiOrder.setClient(order.getClient().getClient());
        apiOrder.setCommentaire(order.getHeaderText());
        apiOrder.setDocumentType(order.getDocumentType());
        apiOrder.setSignatureBase64(order.getSignatureBase64());
        apiOrder.setSource(order.getSource());
        if (image != null) {
            apiOrder.setDocumentBase64(OrderPayFragment.encodeToBase64(image));
        }
        List<OrderItem> items = order.getOrderItemList();
        for (OrderItem item : items) {
            ApiOrderItem apiItem = getApiOrderItem(item);
            apiOrder.getList_article().add(apiItem);
        }

        List<OrderPayment> payments = order.getOrderPaymentList();
        for (OrderPayment payment : payments) {
            ApiOrderPayment apiPayment = getApiOrderPayment(payment);
            apiOrder.getList_payment().add(apiPayment);
        }

        return apiOrder;
    }

    /**
     * Sends only dates, client and articles; the comment, signature and payments are not part of a
     * price check.
     */
    public static ApiOrderPriceCheck getApiOrderPriceCheck(OrderPreview orderPreview) {
        ApiOrderPriceCheck apiOrderPriceCheck = new ApiOrderPriceCheck();
        apiOrderPriceCheck.setDate(orderPreview.getDate().getTime());
        if (orderPreview.getDateSupply() != null) {
            apiOrderPriceCheck.setDateSupply(orderPreview.getDateSupply().getTime());
        }
        apiOrderPriceCheck.setClient(orderPreview.getClient().getClient());

        List<ArticleProposal> items = orderPreview.getArticleProposalList();
        for (ArticleProposal item : items) {
            ApiOrderPriceItem apiItem = getApiOrderItem(item);
            apiOrderPriceCheck.getList_article().add(apiItem);
        }

        return apiOrderPriceCheck;
    }

    public static ApiOrderItem getApiOrderItem(OrderItem orderItem) {
        ApiOrderItem apiItem = new ApiOrderItem();
        apiItem.setArticle(orderItem.getArticle().getArticle());
        apiItem.setQuantite(orderItem.getQuantity());
        apiItem.setUnitPrice(orderItem.getUnitPrice());
        apiItem.setUnite_quantite(orderItem.getPackagingForm());
        apiItem.setCommentaire(orderItem.getComment());
        apiItem.setDateLivraison(orderItem.getDeliveryDate());

        // Position numbers are sent only when the item's article data exists and its imported flag
        // equals 1; otherwise they stay unset.
        ArticleData articleData = ZebraPrinter.getArticleData(orderItem);
        if(articleData != null && articleData.getImported() == 1){
            apiItem.setNoPosition(articleData.getNoPosition());
            apiItem.setNoSousPosition(articleData.getNoSousPos());
        }

        return apiItem;
    }

    public static ApiOrderPayment getApiOrderPayment(OrderPayment orderPayment) {
        ApiOrderPayment apiPayment = new ApiOrderPayment();
        apiPayment.setAmount(orderPayment.getAmount());
        apiPayment.setLabel(orderPayment.getLabel());
        apiPayment.setType(orderPayment.getType());
        return apiPayment;
    }

    /**
     * The unit price goes into the price field of the price-check item; comment and delivery date
     * are not sent.
     */
    public static ApiOrderPriceItem getApiOrderItem(ArticleProposal articleProposal) {
        ApiOrderPriceItem apiItem = new ApiOrderPriceItem();
        apiItem.setArticle(articleProposal.getArticle().getArticle());
        apiItem.setQuantite(articleProposal.getQuantity());
        apiItem.setUnite_quantite(articleProposal.getPackagingForm());
        apiItem.setUnite_prix(articleProposal.getUnitPrice());
        return apiItem;
    }


}
