package lu.fenvedex.order.proposal.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One document type of the remote setting ORDER_PROPOSAL_DOCUMENT_NAMES. The name is stored on the
 * order and sent to the server; the label is what the spinner shows.
 */
public class DocumentType {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("label")
    @Expose
    private String label;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return label != null ? label : name;
    }
}
