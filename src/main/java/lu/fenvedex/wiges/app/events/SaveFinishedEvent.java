/*
 * Reports, for its sync action, how many items were processed against the total count when saving
 * is done.
 */
package lu.fenvedex.wiges.app.events;

import lu.fenvedex.wiges.app.utils.SyncAction;

public class SaveFinishedEvent extends SyncActionEvent {

    public Integer proceededItems;
    public Integer totalCount;

    public SaveFinishedEvent(Integer proceededItems, Integer totalCount, SyncAction syncAction) {
        super(syncAction);
        this.proceededItems = proceededItems;
        this.totalCount = totalCount;
    }
}
