/*
 * Turns a Retrofit call into a storable sync record and sends that record to the server's sync
 * endpoint. The public constructors read the call's request once, copying its body text, SHA-1,
 * method and path, and tag the record with a uuid. The static converters copy all fields to and
 * from the database entity SyncRequestCall, so Queue can persist records and resend them later.
 * execute posts the record itself as the request body and wraps the reply in a
 * SyncRequestResponse.
 */
package lu.fenvedex.wiges.app.api.queue;

import java.io.IOException;
import java.util.UUID;

import lu.fenvedex.dao.wiges.app.SyncRequestCall;
import lu.fenvedex.wiges.app.api.ApiService;
import lu.fenvedex.wiges.app.api.pojo.ApiSyncRequest;
import lu.fenvedex.wisol.api.ServiceManager;
import lu.fenvedex.wisol.api.pojo.ApiException;

import okhttp3.Request;

import okio.Buffer;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ApiSyncRequestCall extends ApiSyncRequest {
    private Call call;

    /**
     * Used only by getApiSyncRequestCall, which fills every field from a stored entity.
     */
    private ApiSyncRequestCall() {
    }

    /**
     * A fresh random uuid gives each wrapped call its own identity; Queue.addSyncRequestCall
     * inserts or updates by this uuid.
     */
    public ApiSyncRequestCall(Call call) {
        this(UUID.randomUUID().toString(), call);
    }

    public ApiSyncRequestCall(String uuid, Call call) {
        setUuid(uuid);
        // When there is no body, as for a GET, or it cannot be read, payload and sha1 stay unset.
        String payload = convertToJson(call.request());
        if (payload != null) {
            setPayload(payload);
            setSha1(sha1(payload));
        }
        setMethod(call.request().method());
        // HttpUrl.url() gives a java.net.URL, whose getPath drops the host and the query string.
        setUrn(call.request().url().url().getPath());
    }

    /**
     * Runs the request synchronously; call it from a background thread.
     * @throws ApiException
     */
    public synchronized SyncRequestResponse execute() throws ApiException {
        Call<ApiSyncRequest> retrofitCall = ServiceManager.getWigesAppService(ApiService.class).syncRequestCall(getUuid(), this);
        try {
            // Retrofit returns non-2xx replies as a Response rather than throwing, so only network
            // or I/O failures become ApiException here.
            Response<ApiSyncRequest> response = retrofitCall.execute();
            return new SyncRequestResponse(getUuid(), response);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    public static String sha1(String data) {
        // DigestUtils hashes the UTF-8 bytes of the string, and Hex gives lowercase digits.
        return String.valueOf(Hex.encodeHex(DigestUtils.sha1(data)));
    }

    private static String convertToJson(Request request) {
        try {
            // The body is written from a copy of the request into a buffer and read back as UTF-8
            // text.
            Request copy = request.newBuilder().build();
            if (copy.body() == null) {
                return null;
            }
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return null;
        }
    }

    public static ApiSyncRequestCall getApiSyncRequestCall(SyncRequestCall syncRequestCall) {
        ApiSyncRequestCall apiSyncRequestCall = new ApiSyncRequestCall();
        apiSyncRequestCall.setUuid(syncRequestCall.getUuid());
        apiSyncRequestCall.setMethod(syncRequestCall.getMethod());
        apiSyncRequestCall.setSha1(syncRequestCall.getSha1());
        apiSyncRequestCall.setPayload(syncRequestCall.getPayload());
        apiSyncRequestCall.setUrn(syncRequestCall.getUrn());
        apiSyncRequestCall.setStatus(syncRequestCall.getStatus());
        apiSyncRequestCall.setCount(syncRequestCall.getCount());
        apiSyncRequestCall.setResponseCode(syncRequestCall.getResponseCode());
        apiSyncRequestCall.setHttpError(syncRequestCall.getHttpError());
        apiSyncRequestCall.setResponse(syncRequestCall.getResponse());
        apiSyncRequestCall.setSha1Response(syncRequestCall.getSha1Response());
        return apiSyncRequestCall;
    }

    public static SyncRequestCall getSyncRequestCall(ApiSyncRequestCall apiSyncRequestCall) {
        // The first argument is passed as null. When a row with the same uuid already exists,
        // Queue.addSyncRequestCall copies that row's id onto the entity before updating.
        return new SyncRequestCall(null,
                apiSyncRequestCall.getUuid(),
                apiSyncRequestCall.getMethod(),
                apiSyncRequestCall.getSha1(),
                apiSyncRequestCall.getPayload(),
                apiSyncRequestCall.getUrn(),
                apiSyncRequestCall.getStatus(),
                apiSyncRequestCall.getCount(),
                apiSyncRequestCall.getResponseCode(),
                apiSyncRequestCall.getHttpError(),
                apiSyncRequestCall.getResponse(),
                apiSyncRequestCall.getSha1Response());
    }
}
