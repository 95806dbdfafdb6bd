package lu.fenvedex.order.proposal.apidao;

import android.graphics.Bitmap;

import java.util.Date;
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

/**
 * Builds server request pojos from local order entities.
 */
public class DaoToApi {


    /**
     * Dates are sent as epoch milliseconds, and the supply date is left unset when it is null. The
     * order must have a date, a client, and item and payment lists. The image is optional and is
     * sent as the document base64.
     */
    public static ApiOrder getApiOrder(Order order, Bitmap image) {
        ApiOrder ret = new ApiOrder();
        ret.setDate(order.getDate().getTime());
        if (order.getDateSupply() != null) {
            Date date = order.getDateSupply();
            ret.setDateSupply(date.getTime());
        }
        ret.setClient(order.getClient().getClient());
        ret.setCommentaire(order.getHeaderText());
        ret.setDocumentType(order.getDocumentType());
        ret.setSignatureBase64(order.getSignatureBase64());
        ret.setSource(order.getSource());
        if (image != null) {
            ret.setDocumentBase64(OrderPayFragment.encodeToBase64(image));
        }
        List<OrderItem> items = order.getOrderItemList();
        // Items and payments are appended in list order to the lists the ApiOrder already holds.
        for (OrderItem item : items) {
            ApiOrderItem apiItem = getApiOrderItem(item);
            ret.getList_article().add(apiItem);
        }

        List<OrderPayment> payments = order.getOrderPaymentList();
        for (OrderPayment payment : payments) {
            ApiOrderPayment apiPayment = getApiOrderPayment(payment);
            ret.getList_payment().add(apiPayment);
        }

        return ret;
    }

    /**
     * A price check sends only the date, client and proposed lines. It carries no text, signature
     * or payments.
     */
    public static ApiOrderPriceCheck getApiOrderPriceCheck(OrderPreview orderPreview) {
        ApiOrderPriceCheck ret = new ApiOrderPriceCheck();
        ret.setDate(orderPreview.getDate().getTime());
        if (orderPreview.getDateSupply() != null) {
            Date date = orderPreview.getDateSupply();
            ret.setDateSupply(date.getTime());
        }
        ret.setClient(orderPreview.getClient().getClient());

        List<ArticleProposal> items = orderPreview.getArticleProposalList();
        for (ArticleProposal item : items) {
            ApiOrderPriceItem apiItem = getApiOrderItem(item);
            ret.getList_article().add(apiItem);
        }

        return ret;
    }

    /**
     * Position and sub-position are sent only when the article data marks the item as imported
     * (value 1). Otherwise they stay unset.
     */
    public static ApiOrderItem getApiOrderItem(OrderItem orderItem) {
        ApiOrderItem apiItem = new ApiOrderItem();
        apiItem.setArticle(orderItem.getArticle().getArticle());
        apiItem.setQuantite(orderItem.getQuantity());
        apiItem.setUnitPrice(orderItem.getUnitPrice());
        apiItem.setUnite_quantite(orderItem.getPackagingForm());
        apiItem.setCommentaire(orderItem.getComment());
        apiItem.setDateLivraison(orderItem.getDeliveryDate());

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
     * This is the overload for proposals. Its unit price goes into unite_prix.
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
