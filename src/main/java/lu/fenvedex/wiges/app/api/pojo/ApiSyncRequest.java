/*
 * Gson model of one queued request and the server's answer to it. It holds what was sent (method,
 * path, body and the body's SHA-1) and what came back (status, HTTP code, error text, response
 * body and its SHA-1). It is posted as the body of the sync call and also parsed from the server's
 * reply, so the same field names serve both directions.
 */
package lu.fenvedex.wiges.app.api.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiSyncRequest {
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("method")
    @Expose
    private String method;
    /**
     * Lowercase hex SHA-1 of payload, 40 characters, computed by ApiSyncRequestCall.sha1.
     */
    @SerializedName("sha1")
    @Expose
    private String sha1;
    @SerializedName("payload")
    @Expose
    private String payload;
    /**
     * Request path only, without host or query string.
     */
    @SerializedName("urn")
    @Expose
    private String urn;
    /**
     * Queue compares this with "pending" and "finished"; any other value is handled as an error.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("responseCode")
    @Expose
    private Integer responseCode;
    @SerializedName("httpError")
    @Expose
    private String httpError;
    /**
     * Queue accepts a non-pending reply only if this is non-empty and its SHA-1 equals
     * sha1Response.
     */
    @SerializedName("response")
    @Expose
    private String response;
    @SerializedName("sha1Response")
    @Expose
    private String sha1Response;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getUrn() {
        return urn;
    }

    public void setUrn(String urn) {
        this.urn = urn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public String getHttpError() {
        return httpError;
    }

    public void setHttpError(String httpError) {
        this.httpError = httpError;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getSha1Response() {
        return sha1Response;
    }

    public void setSha1Response(String sha1Response) {
        this.sha1Response = sha1Response;
    }

    /**
     * Prints payload and response in full; Queue logs this through SyncRequestResponse.toString.
     */
    @Override
    public String toString() {
        return "ApiSyncRequest{" +
                "uuid='" + uuid + '\'' +
                ", method='" + method + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", payload='" + payload + '\'' +
                ", urn='" + urn + '\'' +
                ", status='" + status + '\'' +
                ", count=" + count +
                ", responseCode=" + responseCode +
                ", httpError='" + httpError + '\'' +
                ", response='" + response + '\'' +
                ", sha1Response='" + sha1Response + '\'' +
                '}';
    }
}
