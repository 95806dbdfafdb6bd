/*
 * Carries one order between app and backend, as the list items sent to syncOrders and those
 * returned by syncOrders and importOrders. Header fields sit beside two nested lists, article
 * lines as ApiOrderItem and payments as ApiOrderPayment. Gson writes these as JSON arrays under
 * list_article and list_payment. The signature and the document travel as Base64 strings.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ApiOrder {
    @Expose
    @SerializedName("client")
    private String client;
    /**
     * Boxed Long, so a missing key leaves it null, and Gson by default omits it when writing.
     */
    @Expose
    @SerializedName("date")
    private Long date;
    /**
     * The Java name differs from the JSON key date_livraison, which ApiOrderItem maps to a String
     * instead.
     */
    @Expose
    @SerializedName("date_livraison")
    private Long dateSupply;
    @Expose
    @SerializedName("source")
    private String source;
    @Expose
    @SerializedName("data")
    private String data;
    @Expose
    @SerializedName("documentType")
    private String documentType;
    @Expose
    @SerializedName("signatureBase64")
    private String signatureBase64;
    @Expose
    @SerializedName("documentBase64")
    private String documentBase64;
    @Expose
    @SerializedName("commentaire")
    private String commentaire;

    /**
     * Leaves out data, signatureBase64, documentBase64 and list_payment, so the Base64 payloads
     * never appear in the text. ApiOrderItem does not override toString, so lines print as class
     * name and hash.
     */
    @Override
    public String toString() {
        return "ApiOrder{" +
                "client='" + client + '\'' +
                ", commentaire='" + commentaire + '\'' +
                ", date=" + date +
                ", dateSupply=" + dateSupply +
                ", source='" + source + '\'' +
                ", documentType='" + documentType + '\'' +
                ", list_article=" + list_article +
                '}';
    }

    /**
     * Starts as an empty ArrayList, and Gson runs the no-argument constructor, so JSON without
     * list_article leaves an empty list rather than null.
     */
    @Expose
    @SerializedName("list_article")
    List<ApiOrderItem> list_article = new ArrayList<>();

    @Expose
    @SerializedName("list_payment")
    List<ApiOrderPayment> list_payment = new ArrayList<>();

    public String getClient() {
        return client;
    }


    public String getCommentaire() {
        return commentaire;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getDateSupply() {
        return dateSupply;
    }

    public void setDateSupply(Long dateSupply) {
        this.dateSupply = dateSupply;
    }

    public void setClient(String client) {
        this.client = client;
    }


    /**
     * Returns the stored list itself, so lines added through it change this order.
     */
    public List<ApiOrderItem> getList_article() {
        return list_article;
    }

    /**
     * Stores the given reference as is; passing null makes getList_article return null.
     */
    public void setList_article(List<ApiOrderItem> list_article) {
        this.list_article = list_article;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDocumentType()
    {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public List<ApiOrderPayment> getList_payment() {
        return list_payment;
    }

    public void setList_payment(List<ApiOrderPayment> list_payment) {
        this.list_payment = list_payment;
    }

    public String getSignatureBase64()
    {
        return signatureBase64;
    }

    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
    }

    public String getDocumentBase64() {
        return documentBase64;
    }

    public void setDocumentBase64( String documentBase64 ) {
        this.documentBase64 = documentBase64;
    }
}
