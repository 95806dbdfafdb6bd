/*
 * Sets up ACRA crash reporting when the application's base context is attached and keeps the
 * application in a static field. The static helpers below do nothing until ACRA reports itself
 * initialised, so calling them early is harmless.
 */
package lu.fenvedex.wiges.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(
        formUri = "https://acra-report.example/",
        logcatArguments = { "-t", "1000", "-v", "time" },
        logcatFilterByPid = true,
        reportType = HttpSender.Type.JSON
)
public class Crash extends Application {
    private static final String TAG = Crash.class.getCanonicalName();
    private static Crash app = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before the application's onCreate, so ACRA is ready before any
        // other startup code runs.
        ACRA.init(this);
        // This static reference lets sendUnreportedErrorsIfOnline reach system services without a
        // Context argument.
        app = this;
    }

    /** Sends the reports kept while offline, once the network is up. */
    public static void sendUnreportedErrorsIfOnline() {
        if (app == null || !ACRA.isInitialised()) {
            return;
        }
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            // The start-up check is reused to send stored reports; with no connected network
            // nothing is attempted.
            ACRA.getErrorReporter().checkReportsOnApplicationStart();
        }
    }

    /** Reports a caught exception without telling the user. */
    public static void report(Throwable e) {
        if (ACRA.isInitialised()) {
            ACRA.getErrorReporter().handleSilentException(e);
        }
    }

    public static void putCustomData(String key, String value) {
        if (ACRA.isInitialised()) {
            ACRA.getErrorReporter().putCustomData(key, value);
        }
    }
}
