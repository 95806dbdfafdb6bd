/*
 * Holds one line of a price check, with an article, a quantity with its unit and a unit price,
 * under the same JSON keys as ApiOrderItem.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiOrderPriceItem
{
    @Expose
    @SerializedName("article")
    private String article;

    @Expose
    @SerializedName("quantite")
    private Float quantite;

    @Expose
    @SerializedName("unite_quantite")
    private String unite_quantite;

    /**
     * Primitive float, so it reads 0 when the key is absent and is always written, while a null
     * quantite is left out under Gson's default.
     */
    @Expose
    @SerializedName("unite_prix")
    private float unite_prix;

    public String getArticle() {
        return article;
    }

    public void setArticle( String article )
    {
        this.article = article;
    }

    public Float getQuantite() {
        return quantite;
    }

    public void setQuantite( Float quantite )
    {
        this.quantite = quantite;
    }

    public String getUnite_quantite() {
        return unite_quantite;
    }

    public void setUnite_quantite(String unite_quantite)
    {
        this.unite_quantite = unite_quantite;
    }

    public float getUnite_prix() {
        return unite_prix;
    }

    public void setUnite_prix( float unite_prix ) {
        this.unite_prix = unite_prix;
    }

}
