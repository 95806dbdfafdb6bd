/*
 * Reports a failed sync call, as either a thrown error or an unsuccessful response. Each
 * constructor sets only one of the two and leaves the other null.
 */
package lu.fenvedex.wiges.app.events;

import lu.fenvedex.wiges.app.utils.SyncAction;

import retrofit2.Response;

public class UnsucessFulEvent extends SyncActionEvent {
    public Response response;
    public Throwable t;

    public UnsucessFulEvent(SyncAction syncAction, Throwable t) {
        super(syncAction);
        this.t = t;
    }

    public UnsucessFulEvent(SyncAction syncAction, Response response) {
        super(syncAction);
        this.response = response;
    }
}
