/*
 * Holds one order item's JSON data as parsed by ZebraPrinter.getArticleData. Each field is filled
 * by Gson from the key in its SerializedName, and the getters and setters only read and replace
 * those values.
 */
package lu.fenvedex.order.proposal.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleData {

    /**
     * The String fields keep whatever text the JSON holds; a JSON number under these keys is read
     * as its string form, and a missing key leaves null.
     */
    @Expose
    @SerializedName("accise")
    private String accise;

    /**
     * A missing key leaves 0, and a non-integer value such as 1.5 makes parsing throw.
     */
    @Expose
    @SerializedName("imported")
    private int imported;

    @Expose
    @SerializedName("vidange")
    private String vidange;

    /**
     * Like imported, this takes 0 when absent, so 0 cannot be told apart from a missing key.
     */
    @Expose
    @SerializedName("no_position")
    private int no_position;

    @Expose
    @SerializedName("no_sous_pos")
    private int no_sous_pos;

    @Expose
    @SerializedName("qte_original")
    private int qte_original;

    @Expose
    @SerializedName("tva_article")
    private String tva_article;

    /**
     * The JSON key taux_tva differs from the field name, so renaming either the field or the
     * annotation changes what is read.
     */
    @Expose
    @SerializedName("taux_tva")
    private String taux_tva_article;

    @Expose
    @SerializedName("pu_net")
    private String pu_net;

    @Expose
    @SerializedName("pu_net_hacc")
    private String pu_net_hacc;

    @Expose
    @SerializedName("remise")
    private String remise;

    public String getVidange()
    {
        return vidange;
    }

    public void setVidange(String vidange) {
        this.vidange = vidange;
    }

    public String getAccise()
    {
        return accise;
    }

    public void setAccise(String accise) {
        this.accise = accise;
    }

    public void setImported(int imported) {
        this.imported = imported;
    }

    public int getImported() { return imported; }

    public void setNoPosition(int no_position) {
        this.no_position = no_position;
    }

    public int getNoPosition() { return no_position; }

    public void setNoSousPos(int no_sous_pos) {
        this.no_sous_pos = no_sous_pos;
    }

    public int getNoSousPos() { return no_sous_pos; }

    /**
     * Unlike the other accessors, these keep the underscore of the field name.
     */
    public void setQte_original(int qte_original) {
        this.qte_original = qte_original;
    }

    public int getQte_original() { return qte_original; }

    public void setTvaArticle(String tva_article) {
        this.tva_article = tva_article;
    }

    public String getTvaArticle() { return tva_article; }

    public void setTauxTvaArticle(String taux_tva_article) {
        this.taux_tva_article = taux_tva_article;
    }

    public String getTauxTvaArticle() { return taux_tva_article; }

    public void setPuNet(String pu_net) {
        this.pu_net = pu_net;
    }

    public String getPuNet() { return pu_net; }

    public void setPuNetHacc(String pu_net_hacc) {
        this.pu_net_hacc = pu_net_hacc;
    }

    public String getPuNetHacc() {
        return pu_net_hacc;
    }

    public void setRemise(String remise) {
        this.remise = remise;
    }

    public String getRemise() { return remise; }
}
