/*
 * Delivers the object returned by a successful API call, typed as ApiObject, together with the
 * total item count and its sync action.
 */
package lu.fenvedex.wiges.app.events;

import lu.fenvedex.wiges.app.utils.SyncAction;

public class SuccessfulApiCallEvent<ApiObject> extends SyncActionEvent {

    public ApiObject apiObject;
    public Integer totalCount;

    public SuccessfulApiCallEvent(SyncAction syncAction, Integer totalCount, ApiObject apiObject) {
        super(syncAction);
        this.totalCount = totalCount;
        this.apiObject = apiObject;
    }
}
