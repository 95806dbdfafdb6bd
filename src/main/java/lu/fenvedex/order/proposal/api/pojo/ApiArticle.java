/*
 * Holds one article row from the article search as plain String fields, which Gson reads from and
 * writes to the JSON keys named in each @SerializedName. Every value stays text, counts, stock and
 * the delivery date list included, so any parsing is left to the caller.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson fills and reads the fields directly by reflection, so the getters and setters serve app
 * code only, and renaming one does not change the JSON.
 */
public class ApiArticle
{
    @SerializedName( "article" )
    @Expose
    private String article;

    @SerializedName( "designation" )
    @Expose
    private String designation;

    @SerializedName( "articleDesignation" )
    @Expose
    private String articleDesignation;

    @SerializedName( "fullName" )
    @Expose
    private String fullName;

    @SerializedName( "currency" )
    @Expose
    private String currency;

    @SerializedName( "family" )
    @Expose
    private String family;

    @SerializedName( "fullDesignation" )
    @Expose
    private String fullDesignation;

    @SerializedName( "packagingForm" )
    @Expose
    private String packagingForm;

    @SerializedName( "packagingFormName" )
    @Expose
    private String packagingFormName;

    /**
     * Kept as text like stockQuantity below; a caller needing a number must parse it and deal with
     * empty or non-numeric values.
     */
    @SerializedName( "quantityNumber" )
    @Expose
    private String quantityNumber;

    @SerializedName( "barcode" )
    @Expose
    private String barcode;

    /**
     * A single String, not a list, so whatever separates the dates in the backend value passes
     * through unchanged.
     */
    @SerializedName( "deliveryDateList" )
    @Expose
    private String deliveryDateList;

    @SerializedName( "stockQuantity" )
    @Expose
    private String stockQuantity;

    public String getFullName() {
        return fullName;
    }

    public void setFullName( String fullName ) {
        this.fullName = fullName;
    }

    public String getFullDesignation() {
        return fullDesignation;
    }

    public void setFullDesignation( String fullDesignation) {
        this.fullDesignation = fullDesignation;
    }

    public String getArticle() {
        return article;
    }

    public void setArticle( String article )
    {
        this.article = article;
    }


    public String getDesignation() {
        return designation;
    }

    public void setDesignation( String designation )
    {
        this.designation = designation;
    }

    /**
     * Named getForm but returns packagingForm, whose JSON key is packagingForm; only the setter
     * keeps the field name.
     */
    public String getForm() {
        return packagingForm;
    }

    public void setPackagingForm( String packagingForm )
    {
        this.packagingForm = packagingForm;
    }

    /**
     * Returns packagingFormName under a shorter getter name than its setter uses.
     */
    public String getFormName() {
        return packagingFormName;
    }

    public void setPackagingFormName(String packagingFormName )
    {
        this.packagingFormName = packagingFormName;
    }

    public String getQuantityNumber() {
        return quantityNumber;
    }

    public void setQuantityNumber( String quantityNumber )
    {
        this.quantityNumber = quantityNumber;
    }

    public String getArticleDesignation() {
        return articleDesignation;
    }

    public void setArticleDesignation( String articleDesignation ) {
        this.articleDesignation = articleDesignation;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily( String family ) {
        this.family = family;
    }

    public String getCurrency( ) {
        return currency;
    }

    public void setCurrency( String currency ) {
        this.currency = currency;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode( String barcode ) {
        this.barcode = barcode;
    }

    public String getDeliveryDateList() {
        return deliveryDateList;
    }

    public void setDeliveryDateList( String deliveryDateList ) {
        this.deliveryDateList = deliveryDateList;
    }

    public String getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity( String stockQuantity ) {
        this.stockQuantity = stockQuantity;
    }
}
