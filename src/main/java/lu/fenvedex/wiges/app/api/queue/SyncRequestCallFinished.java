/*
 * Event for a successful HTTP reply with status finished and a matching hash.
 */
package lu.fenvedex.wiges.app.api.queue;

public class SyncRequestCallFinished extends SyncRequestCallEvent {
    public SyncRequestCallFinished(String uuid, SyncRequestResponse syncRequestResponse) {
        super(uuid, syncRequestResponse);
    }
}
