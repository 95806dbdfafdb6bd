package lu.fenvedex.wiges.app;

import android.app.Application;
import android.content.Context;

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
        // Initialised here rather than in onCreate so crashes later in startup are reported; the
        // base context must already be attached.
        ACRA.init(this);
        app = this;
    }

    public static void sendUnreportedErrorsIfOnline() {
    }

    public static void report(Throwable e) {
    }

    public static void putCustomData(String key, String value) {
        // Custom data is dropped until ACRA.init has run.
        if (ACRA.isInitialised()) {
            ACRA.getErrorReporter().putCustomData(key, value);
        }
    }
}
