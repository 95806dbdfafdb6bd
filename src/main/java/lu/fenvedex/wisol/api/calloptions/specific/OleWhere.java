/*
 * Filter passed as the where member of Search. Gson writes code_document as a plain string and
 * dateheure_document as a JSON array of strings. Under Gson's default settings a field still null
 * is left out, so either key can be omitted by leaving it unset.
 */
package lu.fenvedex.wisol.api.calloptions.specific;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lu.fenvedex.wisol.api.calloptions.Where;

public class OleWhere implements Where {
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("code_document")
    private String code_document;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("dateheure_document")
    private List<String> dateheure_document;

    public String getCode_document() {
        return code_document;
    }

    public void setCode_document(String code_document) {
        this.code_document = code_document;
    }

    public List<String> getDateheure_document() {
        return dateheure_document;
    }

    public void setDateheure_document(List<String> dateheure_document) {
        this.dateheure_document = dateheure_document;
    }
}
