/*
 * Holds an order's JSON data as parsed by ZebraPrinter.getOrderData. Gson fills each field from
 * the key in its SerializedName, ignores keys it does not know and leaves absent ones null. Every
 * value is kept as a String with no parsing or checks, and the getters and setters only read and
 * replace fields. A setter changes only this object, never the JSON string it was parsed from, so
 * edits are lost unless the object is serialized again.
 */
package lu.fenvedex.order.proposal.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderData {

    /**
     * The four client lines are separate keys, not a list; each may be null on its own, and
     * callers must check every one they use.
     */
    @Expose
    @SerializedName("client_ligne1")
    private String client_ligne1;

    @Expose
    @SerializedName("client_ligne2")
    private String client_ligne2;

    @Expose
    @SerializedName("client_ligne3")
    private String client_ligne3;

    @Expose
    @SerializedName("client_ligne4")
    private String client_ligne4;

    /**
     * Only two facture lines exist, against four for client and livraison, so a third facture key
     * in the JSON is ignored.
     */
    @Expose
    @SerializedName("facture_ligne1")
    private String facture_ligne1;

    @Expose
    @SerializedName("facture_ligne2")
    private String facture_ligne2;

    /**
     * Like the client lines, each livraison line is read and checked on its own.
     */
    @Expose
    @SerializedName("livraison_ligne1")
    private String livraison_ligne1;

    @Expose
    @SerializedName("livraison_ligne2")
    private String livraison_ligne2;

    @Expose
    @SerializedName("livraison_ligne3")
    private String livraison_ligne3;

    @Expose
    @SerializedName("livraison_ligne4")
    private String livraison_ligne4;

    /**
     * The label fields are copied verbatim; a JSON number or boolean under one of these keys
     * arrives as its string form.
     */
    @Expose
    @SerializedName("label_vendeur")
    private String label_vendeur;

    @Expose
    @SerializedName("label_chauffeur")
    private String label_chauffeur;

    @Expose
    @SerializedName("label_tournee")
    private String label_tournee;

    @Expose
    @SerializedName("label_camion")
    private String label_camion;

    @Expose
    @SerializedName("label_document")
    private String label_document;

    @Expose
    @SerializedName("label_cond_paiement")
    private String label_cond_paiement;

    /**
     * The texte values can be long or multi-line; any escapes in the JSON are already decoded into
     * the stored string.
     */
    @Expose
    @SerializedName("texte_tete")
    private String texte_tete;

    @Expose
    @SerializedName("texte_pied")
    private String texte_pied;

    /**
     * The date-time values stay as raw text in whatever format the JSON uses, so a change of that
     * format goes unnoticed here and shows up only where the text is used.
     */
    @Expose
    @SerializedName("dateheure_creation")
    private String dateheure_creation;

    @Expose
    @SerializedName("dateheure_modif")
    private String dateheure_modif;

    /**
     * no_document and document are separate keys; each is read on its own and one can be present
     * without the other.
     */
    @Expose
    @SerializedName("no_document")
    private String no_document;

    @Expose
    @SerializedName("document")
    private String document;

    /**
     * Like the date-time fields, this date is never parsed or checked.
     */
    @Expose
    @SerializedName("date_livraison")
    private String date_livraison;

    /**
     * escompte is a String, so any arithmetic on it needs parsing first, and that parsing fails on
     * null.
     */
    @Expose
    @SerializedName("escompte")
    private String escompte;

    /**
     * Returns null when client_ligne1 was absent or null in the JSON.
     */
    public String getClient_ligne1() {
        return client_ligne1;
    }

    /**
     * Replaces only the value in this object.
     */
    public void setClient_ligne1(String client_ligne1) {
        this.client_ligne1 = client_ligne1;
    }

    public String getClient_ligne2() {
        return client_ligne2;
    }

    public void setClient_ligne2(String client_ligne2) {
        this.client_ligne2 = client_ligne2;
    }

    public String getClient_ligne3() {
        return client_ligne3;
    }

    public void setClient_ligne3(String client_ligne3) {
        this.client_ligne3 = client_ligne3;
    }

    public String getClient_ligne4() {
        return client_ligne4;
    }

    public void setClient_ligne4(String client_ligne4) {
        this.client_ligne4 = client_ligne4;
    }

    public String getFacture_ligne1() {
        return facture_ligne1;
    }

    public void setFacture_ligne1(String facture_ligne1) {
        this.facture_ligne1 = facture_ligne1;
    }

    public String getFacture_ligne2() {
        return facture_ligne2;
    }

    public void setFacture_ligne2(String facture_ligne2) {
        this.facture_ligne2 = facture_ligne2;
    }

    public String getLivraison_ligne1() {
        return livraison_ligne1;
    }

    public void setLivraison_ligne1(String livraison_ligne1) {
        this.livraison_ligne1 = livraison_ligne1;
    }

    public String getLivraison_ligne2() {
        return livraison_ligne2;
    }

    public void setLivraison_ligne2(String livraison_ligne2) {
        this.livraison_ligne2 = livraison_ligne2;
    }

    public String getLivraison_ligne3() {
        return livraison_ligne3;
    }

    public void setLivraison_ligne3(String livraison_ligne3) {
        this.livraison_ligne3 = livraison_ligne3;
    }

    public String getLivraison_ligne4() {
        return livraison_ligne4;
    }

    public void setLivraison_ligne4(String livraison_ligne4) {
        this.livraison_ligne4 = livraison_ligne4;
    }

    public String getLabel_vendeur() {
        return label_vendeur;
    }

    public void setLabel_vendeur(String label_vendeur) {
        this.label_vendeur = label_vendeur;
    }

    public String getLabel_chauffeur() {
        return label_chauffeur;
    }

    public void setLabel_chauffeur(String label_chauffeur) {
        this.label_chauffeur = label_chauffeur;
    }

    public String getLabel_tournee() {
        return label_tournee;
    }

    public void setLabel_tournee(String label_tournee) {
        this.label_tournee = label_tournee;
    }

    public String getLabel_camion() {
        return label_camion;
    }

    public void setLabel_camion(String label_camion) {
        this.label_camion = label_camion;
    }

    public String getLabel_document() {
        return label_document;
    }

    public void setLabel_document(String label_document) {
        this.label_document = label_document;
    }

    public String getLabel_cond_paiement() {
        return label_cond_paiement;
    }

    public void setLabel_cond_paiement(String label_cond_paiement) {
        this.label_cond_paiement = label_cond_paiement;
    }

    public String getTexte_tete() {
        return texte_tete;
    }

    public void setTexte_tete(String texte_tete) {
        this.texte_tete = texte_tete;
    }

    public String getTexte_pied() {
        return texte_pied;
    }

    public void setTexte_pied(String texte_pied) {
        this.texte_pied = texte_pied;
    }

    public String getDateheure_creation() {
        return dateheure_creation;
    }

    public void setDateheure_creation(String dateheure_creation) {
        this.dateheure_creation = dateheure_creation;
    }

    public String getDateheure_modif() {
        return dateheure_modif;
    }

    public void setDateheure_modif(String dateheure_modif) {
        this.dateheure_modif = dateheure_modif;
    }

    /**
     * No format is enforced, so the value may hold letters or leading zeros exactly as sent.
     */
    public String getNo_document() {
        return no_document;
    }

    public void setNo_document(String no_document) {
        this.no_document = no_document;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getDate_livraison() {
        return date_livraison;
    }

    public void setDate_livraison(String date_livraison) {
        this.date_livraison = date_livraison;
    }

    /**
     * Returns the raw text, or null if the key was absent.
     */
    public String getEscompte() {
        return escompte;
    }

    /**
     * Any string is accepted, including null and text that is not a number.
     */
    public void setEscompte(String escompte) {
        this.escompte = escompte;
    }

}
