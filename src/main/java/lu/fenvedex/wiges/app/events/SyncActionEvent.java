/*
 * Base for the sync events; it records which SyncAction the event belongs to.
 */
package lu.fenvedex.wiges.app.events;

import lu.fenvedex.wiges.app.utils.SyncAction;

public class SyncActionEvent {
    public SyncAction syncAction;
    public SyncActionEvent(SyncAction syncAction) {
        this.syncAction = syncAction;
    }
}
