/*
 * Gson model of one error entry from the WISOL API, holding a numeric code and a message.
 */
package lu.fenvedex.wisol.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One element of an error body's "errors" list.
 */
public class ApiError {

    @Expose
    @SerializedName("code")
    private Integer code;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Boxed, so null when the entry has no code.
     */
    public Integer getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
