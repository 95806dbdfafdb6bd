/*
 * Plain entity class for one row of the SyncRequestCall table. It holds a request's uuid, method,
 * urn, payload and hashes, a status and a count, and the response code, error and body. Fields are
 * reached only through the getters and setters, with no checks on the values.
 */
package lu.fenvedex.dao.wiges.app;

public class SyncRequestCall {

    /**
     * A null id leaves the key to SQLite on insert, because the id property is the table's integer
     * primary key.
     */
    private Long id;
    /** Not-null value. */
    private String uuid;
    private String method;
    private String sha1;
    private String payload;
    private String urn;
    private String status;
    /**
     * Boxed Integer, so count and responseCode may be null when the column holds no value;
     * unboxing either into an int then throws NullPointerException.
     */
    private Integer count;
    private Integer responseCode;
    private String httpError;
    private String response;
    private String sha1Response;

    public SyncRequestCall() {
    }

    /**
     * Leaves every field other than id, uuid included, at null.
     */
    public SyncRequestCall(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the column order set in the generator's addSyncRequestCall, from id
     * through sha1Response.
     */
    public SyncRequestCall(Long id, String uuid, String method, String sha1, String payload, String urn, String status, Integer count, Integer responseCode, String httpError, String response, String sha1Response) {
        this.id = id;
        this.uuid = uuid;
        this.method = method;
        this.sha1 = sha1;
        this.payload = payload;
        this.urn = urn;
        this.status = status;
        this.count = count;
        this.responseCode = responseCode;
        this.httpError = httpError;
        this.response = response;
        this.sha1Response = sha1Response;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getUuid() {
        return uuid;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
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

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, but a null one prints as 'null', which looks
        // the same as the text null. For example, an instance with only uuid "u1" set prints
        // id=null, uuid='u1', method='null'. payload and response appear in full, so the output
        // can be long.
        return "SyncRequestCall{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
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
