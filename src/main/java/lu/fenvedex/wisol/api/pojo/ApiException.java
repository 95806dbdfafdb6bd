/*
 * Exception for failed API calls, built from a Retrofit response, a parsed ApiErrorList, or an
 * underlying cause; only the ApiErrorList constructor fills apiErrorList.
 */
package lu.fenvedex.wisol.api.pojo;

import android.util.Log;

import retrofit2.Response;

public class ApiException extends Exception {

    private static String TAG = ApiException.class.getCanonicalName();

    private ApiErrorList apiErrorList;

    /**
     * The message is built before super runs. A 404 with status text Not Found and an empty or
     * missing body gives "HTTP code [404]  message [Not Found] body ". Reading the error body here
     * consumes it, so parse it earlier if the details are needed.
     */
    public ApiException(Response response) {
        super(getApiErrorMessage(response));
    }

    /**
     * Carries no message or cause; the details are only available through getApiErrorList.
     */
    public ApiException(ApiErrorList apiErrorList) {
        this.apiErrorList = apiErrorList;
    }

    private static String getApiErrorMessage(Response response) {
        String apiError = "HTTP code [" + response.code() + "]  message [" + response.message() + "]";

        try {
            apiError += " body " + (response.errorBody() != null ? response.errorBody().string() : "");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return apiError;
    }

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public ApiErrorList getApiErrorList() {
        return this.apiErrorList;
    }
}
