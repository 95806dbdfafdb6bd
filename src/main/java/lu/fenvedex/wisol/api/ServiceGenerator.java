/*
 * Builds Retrofit service proxies for one server: getDefaultBuilder sets the base URL, Gson
 * conversion and main-thread callbacks, getDefaultHttpClientBuilder adds credentials and
 * identifying headers to each request, and createService joins the two.
 */
package lu.fenvedex.wisol.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the WISOL backend: Gson bodies, HTTP Basic credentials, the
 * User-Agent and the app and device keys on every request.
 */
public class ServiceGenerator {

    public static final String HEADER_APP_KEY = "Wiges-AppKey";
    public static final String HEADER_DEVICE_KEY = "Wiges-DeviceKey";

    public static <S> S createService(Class<S> serviceClass, OkHttpClient.Builder httpClient, Retrofit.Builder builder) {
        // The client is built here, so changes made to httpClient afterwards do not reach this
        // service.
        return builder.client(httpClient.build()).build().create(serviceClass);
    }

    /**
     * Service paths are relative, and the settings refuse an address ending in "/". Callbacks run
     * on the main thread, since the screens update their views in them.
     */
    public static Retrofit.Builder getDefaultBuilder(String serverAddress) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        // Retrofit needs a base URL ending in a slash; an address ending in /api becomes /api/,
        // and a relative path orders then resolves to /api/orders.
        return new Retrofit.Builder()
                .baseUrl(serverAddress + "/")
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Retrofit callbacks are handed to the main looper instead of running on
                        // OkHttp's threads.
                        mainThread.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create());
    }

    public static OkHttpClient.Builder getDefaultHttpClientBuilder(final String username, final String password, final String userAgent,
                                                                   final String appKey, final String deviceKey, Boolean debug) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Credentials.basic gives "Basic " plus the Base64 of username:password; header
                // replaces any value of the same name that the service declared.
                Request request = chain.request().newBuilder()
                        .header("Authorization", Credentials.basic(username, password))
                        .header("User-Agent", userAgent)
                        .header(HEADER_APP_KEY, appKey)
                        .header(HEADER_DEVICE_KEY, deviceKey)
                        .build();
                return chain.proceed(request);
            }
        });
        if (debug) {
            // Added after the header interceptor, so the logged request already carries those
            // headers; BODY logs full request and response bodies.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
        return builder;
    }
}
