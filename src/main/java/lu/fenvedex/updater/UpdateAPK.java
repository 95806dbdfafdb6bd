/*
 * Checks an update server for a newer build of the app and downloads its APK, reporting each
 * outcome as an EventBus event instead of a return value. Both requests go through get, which
 * enqueues them on this instance's OkHttpClient, so the public methods return at once and the
 * events are posted later from OkHttp's callback threads. The check compares the server's version
 * code with the one BuildInfo reports, and the download reads the whole APK into memory.
 */
package lu.fenvedex.updater;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the update server for the newest version of the app and downloads its APK. The server keeps
 * under getDefaultURL() a descriptor VERSION_FILE ({"versionCode", "versionName"}) and the APK
 * getFileName(). Answers arrive as events.
 */
public class UpdateAPK {

    public static final String VERSION_FILE = "version.json";

    private final BuildInfo buildInfo;
    /**
     * One client per UpdateAPK, reused by both requests.
     */
    private final OkHttpClient client = new OkHttpClient();

    public UpdateAPK(BuildInfo buildInfo) {
        this.buildInfo = buildInfo;
    }

    /** Posts NewVersionAvailableEvent, VersionIsLatestEvent or VersionCheckFailedEvent. */
    public void checkVersionAvailable() {
        get(buildInfo.getDefaultURL() + VERSION_FILE, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventBus.getDefault().post(new VersionCheckFailedEvent());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object event;
                try {
                    // The body is parsed before the status is checked; an empty body makes Gson
                    // return null and malformed JSON throws, and both end as
                    // VersionCheckFailedEvent.
                    Version version = new Gson().fromJson(response.body().string(), Version.class);
                    // Only a greater code counts: with 31 installed, a descriptor code of 31
                    // yields VersionIsLatestEvent and 32 yields NewVersionAvailableEvent.
                    if (!response.isSuccessful() || version == null) {
                        event = new VersionCheckFailedEvent();
                    } else if (version.getVersionCode() > buildInfo.getVersion()) {
                        event = new NewVersionAvailableEvent(version);
                    } else {
                        event = new VersionIsLatestEvent();
                    }
                } catch (Exception e) {
                    event = new VersionCheckFailedEvent();
                } finally {
                    // Closed before the event is posted, and also when parsing throws.
                    response.close();
                }
                EventBus.getDefault().post(event);
            }
        });
    }

    /** Posts NewAppVersionEvent with the APK's bytes, or NewAppVersionFailedEvent. */
    public void downloadAPK() {
        get(buildInfo.getDefaultURL() + getFileName(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventBus.getDefault().post(new NewAppVersionFailedEvent());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Starts as the failure event, so a non-2xx status falls through to
                // NewAppVersionFailedEvent.
                Object event = new NewAppVersionFailedEvent();
                try {
                    if (response.isSuccessful()) {
                        event = new NewAppVersionEvent(response.body().bytes());
                    }
                } catch (IOException e) {
                    event = new NewAppVersionFailedEvent();
                } finally {
                    response.close();
                }
                EventBus.getDefault().post(event);
            }
        });
    }

    public String getVersionName() {
        return buildInfo.getVersionName();
    }

    public String getFileName() {
        return buildInfo.getFileName();
    }

    private void get(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
