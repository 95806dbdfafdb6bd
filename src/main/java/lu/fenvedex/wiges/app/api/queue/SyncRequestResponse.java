/*
 * Wraps the Retrofit reply to a sync post and exposes the parsed ApiSyncRequest, whether it came
 * in the success body or the error body. For a failed reply the constructor reads the error body
 * once and keeps its text. It then tries to parse that text as an ApiErrorList and, when there is
 * no regular body, as an ApiSyncRequest. Queue then reads the status and hashes from
 * getApiSyncRequest.
 */
package lu.fenvedex.wiges.app.api.queue;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import lu.fenvedex.wiges.app.api.pojo.ApiSyncRequest;
import lu.fenvedex.wisol.api.pojo.ApiErrorList;

import retrofit2.Response;

public class SyncRequestResponse {
    private final static String TAG = SyncRequestResponse.class.getCanonicalName();

    private Response<ApiSyncRequest> response;
    private ApiSyncRequest apiSyncRequest;
    private String uuid;
    private String errorBody;
    private ApiErrorList apiErrorList;
    private Gson gson = new Gson();

    public SyncRequestResponse(String uuid, Response<ApiSyncRequest> response) {
        this.uuid = uuid;
        this.response = response;
        apiSyncRequest = response.body();
        // The error body is parsed as ApiErrorList, and also as ApiSyncRequest when there is no
        // body, so the status and hash fields can still be read. An empty body parses to null, and
        // a body that is not JSON, such as a proxy's error page, leaves both unset.
        if (!response.isSuccessful()) {
            errorBody = getErrorBody(response);
            if (errorBody != null) {
                try {
                    apiErrorList = gson.fromJson(errorBody, ApiErrorList.class);
                    Log.e(TAG, String.valueOf(apiErrorList));
                    if (apiSyncRequest == null) {
                        apiSyncRequest = gson.fromJson(errorBody, ApiSyncRequest.class);
                    }
                } catch (JsonSyntaxException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    private String getErrorBody(Response<ApiSyncRequest> response) {
        String errorBody = null;
        try {
            // OkHttp's ResponseBody.string() reads and closes the stream, so the error body can be
            // read only once; the text is kept in the errorBody field.
            errorBody = response.errorBody().string();
            Log.e(TAG, errorBody);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return errorBody;
    }

    public Response<ApiSyncRequest> getResponse() {
        return response;
    }

    /**
     * Replacing the response does not re-derive apiSyncRequest, errorBody or apiErrorList.
     */
    public void setResponse(Response<ApiSyncRequest> response) {
        this.response = response;
    }

    public ApiSyncRequest getApiSyncRequest() {
        return apiSyncRequest;
    }

    public void setApiSyncRequest(ApiSyncRequest apiSyncRequest) {
        this.apiSyncRequest = apiSyncRequest;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public ApiErrorList getApiErrorList() {
        return apiErrorList;
    }

    public void setApiErrorList(ApiErrorList apiErrorList) {
        this.apiErrorList = apiErrorList;
    }

    /**
     * Omits the raw Response and the ApiErrorList; Queue logs this for every reply.
     */
    @Override
    public String toString() {
        return "SyncRequestResponse{" +
                "uuid='" + uuid + '\'' +
                ", apiSyncRequest=" + apiSyncRequest +
                ", errorBody='" + errorBody + '\'' +
                '}';
    }
}
