/*
 * Gson model of an error response body that holds a list of ApiError entries. parse builds it from
 * a failed Retrofit response, and getError picks one entry by its code.
 */
package lu.fenvedex.wisol.api.pojo;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Response;

public class ApiErrorList {

    private static final String TAG = ApiErrorList.class.getCanonicalName();

    @Expose
    @SerializedName("errors")
    private List<ApiError> errors;

    public List<ApiError> getErrors() {
        return errors;
    }

    public void setErrors(List<ApiError> errors) {
        this.errors = errors;
    }

    /**
     * Returns an empty instance with null errors when the response is null or successful, or when
     * its body cannot be read or parsed, so callers never get null. A null error body throws
     * inside the try and ends in the same empty result. Reading the body consumes it.
     */
    public static ApiErrorList parse(Response response) {
        Gson gson = new Gson();
        if (response != null && !response.isSuccessful()) {
            try {
                return gson.fromJson(response.errorBody().string(), ApiErrorList.class);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return new ApiErrorList();
    }

    /**
     * Scans the list and returns the first entry whose code equals the given one by value. It
     * returns null when nothing matches, the list is null, or code is null.
     */
    public ApiError getError(Integer code) {
        if (this.errors != null && code != null) {
            for (ApiError error : this.errors) {
                if (code.equals(error.getCode())) {
                    return error;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ApiErrorList{" +
                "errors=" + errors +
                '}';
    }
}
