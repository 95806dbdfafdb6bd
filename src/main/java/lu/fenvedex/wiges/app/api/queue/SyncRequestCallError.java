/*
 * Event for a reply that passed the hash check but was not a successful finish.
 */
package lu.fenvedex.wiges.app.api.queue;

public class SyncRequestCallError extends SyncRequestCallEvent {
    public SyncRequestCallError(String uuid, SyncRequestResponse syncRequestResponse) {
        super(uuid, syncRequestResponse);
    }
}
