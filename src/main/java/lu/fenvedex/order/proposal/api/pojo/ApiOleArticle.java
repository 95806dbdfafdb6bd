/*
 * Holds a file attached to an article, from the ole_article search: the article id, a document
 * date and time, a file name, and the file content as Base64 text. Each value is a String under
 * its snake_case JSON key.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiOleArticle
{
    @SerializedName( "article" )
    @Expose
    private String article;

    @SerializedName( "dateheure_document" )
    @Expose
    private String dateheure_document;

    @SerializedName( "nom_fichier" )
    @Expose
    private String nom_fichier;

    /**
     * Must be passed through a Base64 decoder to get the file bytes; the String holds the whole
     * encoded content.
     */
    @SerializedName( "objet_base64" )
    @Expose
    private String objet_base64;

    public String getArticle() {
        return article;
    }

    public void setArticle( String article ) {
        this.article = article;
    }

    public String getDateheure_document() {
        return dateheure_document;
    }

    public void setDateheure_document(String dateheure_document) {
        this.dateheure_document = dateheure_document;
    }

    public String getNom_fichier() {
        return nom_fichier;
    }

    public void setNom_fichier( String nom_fichier )
    {
        this.nom_fichier = nom_fichier;
    }

    public String getObjet_base64() {
        return objet_base64;
    }

    public void setObjet_base64( String objet_base64 )
    {
        this.objet_base64 = objet_base64;
    }
}
