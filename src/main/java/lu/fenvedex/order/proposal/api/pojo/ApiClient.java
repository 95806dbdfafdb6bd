/*
 * Holds one client row from the client search as Strings mapped by Gson to the JSON keys of the
 * same names. It carries the client id, a price category, the name, the address parts, a match
 * code and a background colour.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiClient
{
    /**
     * Client id; ApiClientHTML, ApiOrder and ApiOrderPriceCheck carry their client under the same
     * JSON key.
     */
    @SerializedName( "client" )
    @Expose
    private String client;

    /**
     * Same key name as ApiArticlePrice.priceCategory; any matching between the two is done by
     * callers.
     */
    @SerializedName( "priceCategory" )
    @Expose
    private String priceCategory;

    @SerializedName( "fullName" )
    @Expose
    private String fullName;

    @SerializedName( "street" )
    @Expose
    private String street;

    @SerializedName( "zip" )
    @Expose
    private String zip;

    @SerializedName( "city" )
    @Expose
    private String city;

    @SerializedName( "matchcode" )
    @Expose
    private String matchcode;

    /**
     * Stored as the backend text; no colour format is checked here.
     */
    @SerializedName( "backgroundColor" )
    @Expose
    private String backgroundColor;

    public String getClient() {
        return client;
    }

    public void setClient( String client ) {
        this.client = client;
    }

    public String getPriceCategory() {
        return priceCategory;
    }

    public void setPriceCategory( String priceCategory ) {
        this.priceCategory = priceCategory;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName( String fullName ) {
        this.fullName = fullName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet( String street ) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip( String zip ) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity( String city ) {
        this.city = city;
    }

    public String getMatchcode() {
        return matchcode;
    }

    public void setMatchcode( String matchcode ) {
        this.matchcode = matchcode;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor( String backgroundColor ) {
        this.backgroundColor = backgroundColor;
    }
}
