/*
 * Order option for Search holding one string under the JSON key dateheure_document. The value is
 * set through the setter rather than a constructor, so a new instance serializes without that key
 * until it is set.
 */
package lu.fenvedex.wisol.api.calloptions.specific;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lu.fenvedex.wisol.api.calloptions.OrderBy;

public class OleOrderBy implements OrderBy {
    @Expose
    @SerializedName("dateheure_document")
    private String dateheure_document;

    public String getDateheure_document() {
        return dateheure_document;
    }

    public void setDateheure_document(String dateheure_document) {
        this.dateheure_document = dateheure_document;
    }
}
