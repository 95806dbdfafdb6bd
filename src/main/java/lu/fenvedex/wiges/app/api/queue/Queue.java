/*
 * Persists sync requests in a database table and sends them one by one, in the order loadAll
 * returns them, reporting each outcome on the default EventBus. A request is deleted only after a
 * non-pending reply whose response hash checks out. A pending reply or any failure stops the run
 * and leaves that request, and the ones after it, stored for the next execute. Each run ends with
 * a QueueExecuteFinished event.
 */
package lu.fenvedex.wiges.app.api.queue;

import android.util.Log;

import java.util.List;

import lu.fenvedex.dao.wiges.app.SyncRequestCall;
import lu.fenvedex.dao.wiges.app.SyncRequestCallDao;
import lu.fenvedex.wiges.app.activity.BaseActivity;
import lu.fenvedex.wiges.app.api.pojo.ApiSyncRequest;
import lu.fenvedex.wisol.api.pojo.ApiException;

import org.greenrobot.eventbus.EventBus;

public class Queue {
    private final static String TAG = Queue.class.getCanonicalName();
    private static Queue instance = null;
    private BaseActivity baseActivity;

    private Queue() {
    }

    /**
     * The activity given on the first call is kept for the life of the singleton; activities
     * passed later are ignored.
     */
    public static synchronized Queue getInstance(BaseActivity baseActivity) {
        if (instance == null) {
            instance = new Queue();
            instance.baseActivity = baseActivity;
        }
        return instance;
    }

    /**
     * Sends the stored requests synchronously; call it from a background thread.
     */
    public synchronized void execute() {
        try {
            List<SyncRequestCall> syncRequestCalls = baseActivity.getSyncRequestCallDao().loadAll();
            for (SyncRequestCall syncRequestCall : syncRequestCalls) {
                String uuid = null;
                ApiSyncRequestCall apiSyncRequestCall = ApiSyncRequestCall.getApiSyncRequestCall(syncRequestCall);
                uuid = apiSyncRequestCall.getUuid();
                SyncRequestResponse syncRequestResponse = null;
                try {
                    syncRequestResponse = apiSyncRequestCall.execute();
                    Log.d(TAG, "SyncRequestResponse " + syncRequestResponse.toString());
                    // A pending request stays stored and stops the run, so later requests wait
                    // behind it.
                    if ("pending".equals(syncRequestResponse.getApiSyncRequest().getStatus())) {
                        Log.d(TAG, "pending " + uuid);
                        EventBus.getDefault().post(new SyncRequestCallPending(uuid, syncRequestResponse));
                        break;
                    } else {
                        // The hash is checked before the status, so an error reply without a valid
                        // response hash ends as a fatal error, not an error event.
                        checkResponseHash(syncRequestResponse.getApiSyncRequest());
                        if ("finished".equals(syncRequestResponse.getApiSyncRequest().getStatus()) && syncRequestResponse.getResponse().isSuccessful()) {
                            EventBus.getDefault().post(new SyncRequestCallFinished(uuid, syncRequestResponse));
                        } else {
                            EventBus.getDefault().post(new SyncRequestCallError(uuid, syncRequestResponse));
                        }
                    }
                    // Reached for finished and error outcomes alike, and both remove the stored
                    // request.
                    baseActivity.getSyncRequestCallDao().delete(syncRequestCall);
                } catch (Exception e) {
                    // The response is null here when execute itself threw. A reply whose
                    // ApiSyncRequest is null also lands here, through the status lookup.
                    EventBus.getDefault().post(new SyncRequestCallFatalError(uuid, syncRequestResponse));
                    Log.e(TAG, e.getMessage(), e);
                    break;
                }
            }
        } finally {
            // Posted even when loading or sending fails.
            EventBus.getDefault().post(new QueueExecuteFinished());
        }
    }

    private void checkResponseHash(ApiSyncRequest apiSyncRequest) throws ApiException {
        boolean valid = true;
        // Valid only when response is non-empty, sha1Response is present, and sha1Response equals
        // the SHA-1 of response.
        if (apiSyncRequest.getResponse() != null && apiSyncRequest.getSha1Response() != null && apiSyncRequest.getResponse().length() > 0 && ApiSyncRequestCall.sha1(apiSyncRequest.getResponse()).equals(apiSyncRequest.getSha1Response())) {
        } else {
            valid = false;
        }
        if (!valid)
            throw new ApiException(new Exception("invalid response hash"));
    }

    public synchronized void addSyncRequestCall(ApiSyncRequestCall apiSyncRequestCall) {
        // Upsert by uuid: a new uuid is inserted, and a known one overwrites the stored row under
        // its existing id.
        SyncRequestCall storedSyncRequestCall = baseActivity.getSyncRequestCallDao().queryBuilder().where(SyncRequestCallDao.Properties.Uuid.eq(apiSyncRequestCall.getUuid())).unique();
        SyncRequestCall syncRequestCall = ApiSyncRequestCall.getSyncRequestCall(apiSyncRequestCall);
        if (storedSyncRequestCall == null) {
            baseActivity.getSyncRequestCallDao().insert(syncRequestCall);
        } else {
            syncRequestCall.setId(storedSyncRequestCall.getId());
            baseActivity.getSyncRequestCallDao().update(syncRequestCall);
        }
    }
}
