/*
 * Holds one article line of an ApiOrder under French snake_case JSON keys. It carries the article,
 * quantity with its unit, unit price, comment, free data, position and sub-position numbers, and a
 * delivery date.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiOrderItem
{
    @Expose
    @SerializedName("article")
    private String article;
    /**
     * Boxed Float, so it is null when the key is absent and left out of written JSON by Gson's
     * default.
     */
    @Expose
    @SerializedName("quantite")
    private Float quantite;
    @Expose
    @SerializedName("unite_quantite")
    private String unite_quantite;
    /**
     * Java name unitPrice, JSON key unite_prix, the same key ApiOrderPriceItem maps to a primitive
     * float.
     */
    @Expose
    @SerializedName("unite_prix")
    private Float unitPrice;
    @Expose
    @SerializedName("commentaire")
    private String commentaire;
    @Expose
    @SerializedName("data")
    private String data;
    /**
     * Primitive ints, so a missing key reads as 0, and both are always written, 0 included.
     */
    @Expose
    @SerializedName("no_position")
    private int no_position;
    @Expose
    @SerializedName("no_sous_pos")
    private int no_sous_pos;
    /**
     * A String here while ApiOrder maps date_livraison to a Long, so order and line dates need
     * conversion to be compared.
     */
    @Expose
    @SerializedName("date_livraison")
    private String dateLivraison;

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public Float getQuantite() {
        return quantite;
    }

    public void setQuantite(Float quantite) {
        this.quantite = quantite;
    }

    public Float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getUnite_quantite() {
        return unite_quantite;
    }

    public void setUnite_quantite(String unite_quantite) {
        this.unite_quantite = unite_quantite;
    }

    public String getCommentaire() {
        return commentaire;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The getter and setter drop the underscore that the field and the no_position key keep.
     */
    public int getNoPosition() {
        return no_position;
    }

    public void setNoPosition( int no_position)
    {
        this.no_position = no_position;
    }

    public int getNoSousPosition() {
        return no_sous_pos;
    }

    public void setNoSousPosition( int no_sous_pos )
    {
        this.no_sous_pos = no_sous_pos;
    }

    public String getDateLivraison() {
        return dateLivraison;
    }

    public void setDateLivraison( String dateLivraison )
    {
        this.dateLivraison = dateLivraison;
    }
}
