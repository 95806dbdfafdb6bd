/*
 * Retrofit endpoints for the sync queue and for per-module remote settings, both sent as POST.
 */
package lu.fenvedex.wiges.app.api;

import java.util.List;

import lu.fenvedex.wiges.app.api.pojo.ApiSyncRequest;
import lu.fenvedex.wiges.app.api.queue.ApiSyncRequestCall;
import lu.fenvedex.wisol.api.pojo.ApiRemoteSetting;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    /**
     * The wrapper itself is the JSON body, and the same uuid is sent each time a stored request is
     * resent.
     */
    @POST("module/api/sync/{uuid}")
    Call<ApiSyncRequest> syncRequestCall(@Path("uuid") String uuid, @Body ApiSyncRequestCall apiSyncRequestCall);

    @POST("module/{moduleName}/api/searchremotesettings")
    Call<List<ApiRemoteSetting>> searchRemoteSettings(@Path("moduleName") String moduleName);
}
