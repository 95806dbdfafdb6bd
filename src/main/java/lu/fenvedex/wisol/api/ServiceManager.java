/*
 * Holds connection settings in static fields and lazily builds two cached API service objects from
 * them through ServiceGenerator. updateApiCredentials replaces the address, login, user agent and
 * debug flag, then drops both cached services so the next getService or getWigesAppService call
 * rebuilds them. updateAPIKeys sets the key pair that getBuilder hands to the HTTP client builder.
 * sendDeviceInformation posts build details and the current keys to a fixed endpoint in the
 * background and ignores the outcome.
 */
package lu.fenvedex.wisol.api;

import android.content.Context;
import android.os.Build;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServiceManager {

    private static final String URL = "https://service.example/";

    /**
     * Read by updateAPIKeys, so call order matters: call updateApiCredentials first, because while
     * this flag is true both keys become IONDEV instead of the values passed in.
     */
    private static Boolean DEBUG = true;

    private static String IONDEV = "YOUR_DEBUG_API_KEY";
    private  static String SERVER_ADDRESS = "";
    private static String USERNAME = "";
    private static String PASSWORD = "";
    private static String USER_AGENT = "";
    private static String APPKEY = "";
    private static String DEVICEKEY = "";

    private static Object apiServiceInstance = null;
    private static Object apiWigesAppServiceInstance = null;

    /**
     * Once built, the cached instance is returned whatever serviceClass is passed, so the
     * unchecked cast holds only if every caller asks for the same interface between resets.
     */
    public static synchronized  <S> S getService(Class<S> serviceClass) {
        if (apiServiceInstance == null) {
            apiServiceInstance = ServiceGenerator.createService(serviceClass, getBuilder(),
                    ServiceGenerator.getDefaultBuilder(SERVER_ADDRESS));
        }
        return (S) apiServiceInstance;
    }

    /**
     * Same lazy pattern as getService but with its own cache slot, so a second service interface
     * can be cached alongside the first.
     */
    public static synchronized  <S> S getWigesAppService(Class<S> serviceClass) {
        if (apiWigesAppServiceInstance == null) {
            apiWigesAppServiceInstance = ServiceGenerator.createService(serviceClass, getBuilder(),
                    ServiceGenerator.getDefaultBuilder(SERVER_ADDRESS));
        }
        return (S) apiWigesAppServiceInstance;
    }

    public static OkHttpClient.Builder getBuilder(){
        return ServiceGenerator.getDefaultHttpClientBuilder(USERNAME, PASSWORD, USER_AGENT, APPKEY, DEVICEKEY, DEBUG);
    }

    /**
     * Clearing both caches makes the next getter rebuild with the new address and client settings;
     * synchronized so a getter never builds from a half-updated set of fields.
     */
    public static synchronized void updateApiCredentials(String serverAddress, String username, String password, String userAgent, Boolean debug) {
        SERVER_ADDRESS = serverAddress;
        USERNAME = username;
        PASSWORD = password;
        USER_AGENT = userAgent;
        DEBUG = debug;
        apiServiceInstance = null;
        apiWigesAppServiceInstance = null;
    }

    /**
     * Does not clear the cached services, so new keys reach only services built after the next
     * updateApiCredentials, while sendDeviceInformation reads them on its next call.
     */
    public static synchronized void updateAPIKeys(String apiKey, String deviceKey) {
        APPKEY = DEBUG ? IONDEV : apiKey;
        DEVICEKEY = DEBUG ? IONDEV : deviceKey;
    }

    /**
     * Uses a fresh OkHttpClient rather than getBuilder, so none of the stored credentials or user
     * agent go with this request. The method returns at once after enqueueing, and the appKey and
     * deviceKey values are empty if updateAPIKeys has not run yet.
     */
    public static synchronized void sendDeviceInformation(Context context, String appID, String appVersion, String appVersionName) {

        FormBody formBody = new FormBody.Builder()
                .add("appID", appID)
                .add("appVersion", appVersion)
                .add("appVersionName", appVersionName)
                .add("model", Build.MODEL)
                .add("manufacturer", Build.MANUFACTURER)
                .add("bootloader", Build.BOOTLOADER)
                .add("brand", Build.BRAND)
                .add("hardware", Build.HARDWARE)
                .add("device", Build.DEVICE)
                .add("androidCodeName", Build.VERSION.CODENAME)
                .add("appKey", APPKEY)
                .add("deviceKey", DEVICEKEY)
                .build();
        Request request = new Request.Builder()
                .url(URL)
                .post(formBody)
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Do nothing
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Do nothing
            }
        });
    }

    public static String getServerAddress() {
        return SERVER_ADDRESS;
    }

    public static String getUsername() {
        return USERNAME;
    }

    public static String getPassword() {
        return PASSWORD;
    }
}
