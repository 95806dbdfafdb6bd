/*
 * Package-private event for a pending reply, after which the queue run stops.
 */
package lu.fenvedex.wiges.app.api.queue;

class SyncRequestCallPending extends SyncRequestCallEvent {
    public SyncRequestCallPending(String uuid, SyncRequestResponse syncRequestResponse) {
        super(uuid, syncRequestResponse);
    }
}
