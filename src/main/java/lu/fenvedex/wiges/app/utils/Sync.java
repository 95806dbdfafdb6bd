/*
 * Runs Retrofit calls synchronously on the calling thread and turns failures into ApiException.
 * search lets a SyncAction build its call from a Search and returns the list body. executeCall
 * does the same for any call while showing a syncing fragment, and executeCallSilently does it
 * without showing anything.
 */
package lu.fenvedex.wiges.app.utils;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import lu.fenvedex.wiges.app.fragments.BaseFragment;
import lu.fenvedex.wiges.app.fragments.SyncingFragment;
import lu.fenvedex.wisol.api.calloptions.Search;
import lu.fenvedex.wisol.api.pojo.ApiErrorList;
import lu.fenvedex.wisol.api.pojo.ApiException;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Sync {
    private static final String TAG = Sync.class.getCanonicalName();

    public static <T> List<T> search(SyncAction syncAction, Search search) throws ApiException {
        syncAction.search = search;
        // The subclass builds call from the search set just above, so these two steps must stay in
        // this order.
        syncAction.setupSyncAction();
        try {
            Response<List<T>> response = syncAction.call.execute();
            if (!response.isSuccessful()) {
                // Thrown inside the try but not an IOException, so it leaves the method without
                // passing through the catch.
                throw new ApiException(response);
            }
            return response.body();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new ApiException(e);
        }
    }

    public static <T> List<T> search(SyncAction syncAction) throws ApiException {
        // Reuses the search already stored on the action.
        return search(syncAction, syncAction.search);
    }

    public static <T> T executeCall(Call<T> apiCall, BaseFragment baseFragment) throws ApiException {
        SyncingFragment syncingFragment = SyncingFragment.instance(baseFragment).start(baseFragment.getContext(), baseFragment.getFragmentManager());
        try {
            Response<T> call = apiCall.execute();
            // Also stopped in the catch, so the indicator is closed before any ApiException leaves
            // this method.
            syncingFragment.stop();
            if (!call.isSuccessful()) {
                ApiErrorList errorList = ApiErrorList.parse(call);
                throw new ApiException(errorList);
            }
            return call.body();
        } catch (IOException e) {
            syncingFragment.stop();
            throw new ApiException(e);
        }
    }

    public static <T> T executeCallSilently(Call<T> apiCall) throws ApiException {
        try {
            Response<T> call = apiCall.execute();
            if (!call.isSuccessful()) {
                ApiErrorList errorList = ApiErrorList.parse(call);
                throw new ApiException(errorList);
            }
            return call.body();
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }
}
