/*
 * Holds a client id and an HTML string read from the same client view as ApiClient, and Gson skips
 * every other key of that row because no field matches it.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiClientHTML
{
    @SerializedName( "client" )
    @Expose
    private String client;

    @SerializedName( "htmlToDisplay" )
    @Expose
    private String htmlToDisplay;

    public String getClient() {
        return client;
    }

    public void setClient( String client ) {
        this.client = client;
    }

    public String getHtmlToDisplay() {
        return htmlToDisplay;
    }

    public void setHtmlToDisplay( String htmlToDisplay ) {
        this.htmlToDisplay = htmlToDisplay;
    }
}
