/*
 * Event for a send that threw; the queue run stops after it.
 */
package lu.fenvedex.wiges.app.api.queue;

public class SyncRequestCallFatalError extends SyncRequestCallEvent {
    public SyncRequestCallFatalError(String uuid, SyncRequestResponse syncRequestResponse) {
        super(uuid, syncRequestResponse);
    }
}
