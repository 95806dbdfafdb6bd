/*
 * Turns Retrofit callback results into EventBus events tagged with the SyncAction that started the
 * call. A successful response posts a SuccessfulApiCallEvent carrying the body and the total-count
 * header. Error responses and transport failures post an UnsucessFulEvent.
 */
package lu.fenvedex.wiges.app.utils;

import android.util.Log;

import lu.fenvedex.wiges.app.events.SuccessfulApiCallEvent;
import lu.fenvedex.wiges.app.events.UnsucessFulEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallBack implements Callback {
    private static final String TAG = ApiCallBack.class.getCanonicalName();

    SyncAction syncAction;

    public ApiCallBack(SyncAction syncAction) {
        this.syncAction = syncAction;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The count is read before the success check, so it is parsed for error responses too.
        Integer totalCount = getWigesTotalCount(response);
        Log.d(TAG, "RESPONSE " + response.raw().toString());
        if (response.isSuccessful()) {
            EventBus.getDefault().post(new SuccessfulApiCallEvent<>(syncAction, totalCount, response.body()));
        } else {
            EventBus.getDefault().post(new UnsucessFulEvent(syncAction, response));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        EventBus.getDefault().post(new UnsucessFulEvent(syncAction, t));
    }

    private Integer getWigesTotalCount(Response response) {
        // A missing header gives 0; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException out of onResponse.
        final String countString = response.headers().get("Wiges-totalCount");
        if (countString != null) {
            return Integer.valueOf(countString);
        }

        return 0;
    }
}
