/*
 * Holds one packaging row from the article packaging search. It carries the article it belongs to,
 * a unit quantity, a form code with its name and a drop down label, all Strings that Gson maps to
 * the JSON keys of the same names.
 */
package lu.fenvedex.order.proposal.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiArticlePackaging
{
    @SerializedName( "article" )
    @Expose
    private String article;

    /**
     * Text, not a number, so it must be parsed before any arithmetic.
     */
    @SerializedName( "unitQuantity" )
    @Expose
    private String unitQuantity;

    @SerializedName( "form" )
    @Expose
    private String form;

    @SerializedName( "formName" )
    @Expose
    private String formName;

    /**
     * Holds the label exactly as the backend sends it; nothing here builds it from form and
     * formName.
     */
    @SerializedName( "dropDownName" )
    @Expose
    private String dropDownName;

    public String getArticle() {
        return article;
    }

    public void setArticle( String article ) {
        this.article = article;
    }

    public String getUnitQuantity() {
        return unitQuantity;
    }

    public void setUnitQuantity( String unitQuantity )
    {
        this.unitQuantity = unitQuantity;
    }

    public String getForm() {
        return form;
    }

    public void setForm( String form )
    {
        this.form = form;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName )
    {
        this.formName = formName;
    }

    public String getDropDownName() {
        return dropDownName;
    }

    public void setDropDownName( String dropDownName )
    {
        this.dropDownName = dropDownName;
    }
}
