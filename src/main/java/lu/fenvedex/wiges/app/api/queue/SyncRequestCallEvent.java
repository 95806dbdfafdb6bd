/*
 * Base of the per-request queue events, carrying the request's uuid and the reply wrapper, which
 * is null when sending failed before any reply.
 */
package lu.fenvedex.wiges.app.api.queue;

public abstract class SyncRequestCallEvent {

    private String uuid;
    private SyncRequestResponse syncRequestResponse;

    public SyncRequestCallEvent(String uuid, SyncRequestResponse syncRequestResponse) {
        this.uuid = uuid;
        this.syncRequestResponse = syncRequestResponse;
    }

    public String getUuid() {
        return uuid;
    }


    public SyncRequestResponse getSyncRequestResponse() {
        return syncRequestResponse;
    }
}
