/*
 * Runs the update screen, the device information screen and crash reporting against a
 * FixedHostsServer started before each test and stopped after it. The update test walks a failed
 * check, an equal version and a newer one, then downloads and installs; the crash test runs ACRA's
 * report sender by hand with the server up and then stopped.
 */
package lu.fenvedex.order.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;

import lu.fenvedex.stubs.FixedHostsServer;
import lu.fenvedex.wiges.app.Crash;

import org.acra.sender.SenderService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FixedHostsJobTest extends AppHarness {

    /**
     * The packaged resources file serves as the APK body; only its length is compared.
     */
    private static final File APK = new File("target/resources.ap_");
    private FixedHostsServer hosts;

    @Before
    public void startHosts() throws Exception {
        hosts = new FixedHostsServer(APK).start();
    }

    @After
    public void stopHosts() {
        hosts.stop();
    }

    private String info() {
        return ((TextView) view(R.id.info_textview)).getText().toString();
    }

    /**
     * Waits for the info text to change, so each check must produce a text different from the
     * previous one or it times out after 20 s.
     */
    private void check() {
        String before = info();
        click(R.id.check_button);
        idleUntil(() -> !info().equals(before));
    }

    @Test
    public void aNewerVersionIsFoundDownloadedAndHandedToTheInstaller() throws Exception {
        start();
        nav(R.id.nav_update);
        ((EditText) dialog().findViewById(R.id.pin_edittext)).setText("00000");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // A null descriptor makes the check fail, the first of three outcomes each read from the
        // info text.
        hosts.setVersionDescriptor(null);
        check();
        assertTrue(info().startsWith(app.getString(R.string.updater_check_failed)));
        // Code 31 equals the installed version, and only a greater code counts as new, so the
        // download button stays disabled.
        hosts.setVersionDescriptor("{\"versionCode\": 31, \"versionName\": \"1.6.2\"}");
        check();
        assertTrue(info().startsWith(app.getString(R.string.updater_not_available)));
        assertTrue(!view(R.id.download_button).isEnabled());

        hosts.setVersionDescriptor("{\"versionCode\": 32, \"versionName\": \"1.6.3\"}");
        check();
        assertTrue(info().endsWith(app.getString(R.string.updater_new_version) + " : 1.6.3"));
        click(R.id.download_button);
        idleUntil(() -> view(R.id.install_button).isEnabled());
        // Kept in the app's private storage and lent to the installer through a content address.
        File apk = new File(app.getCacheDir(), "order-proposal-release.apk");
        // Equal lengths show that the whole served body was written to the file.
        assertEquals(APK.length(), apk.length());
        click(R.id.install_button);
        // Installing starts an activity, so the intent is read back from the activity's shadow.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the content address through the resolver shows that the provider serves as many
        // bytes as the APK holds.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals(APK.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void theDeviceInformationIsSent() {
        start();
        nav(R.id.nav_device_info);
        click(R.id.send_button);
        idleUntil(() -> hosts.getDeviceInformation().size() == 1);
        String form = hosts.getDeviceInformation().get(0);
        assertTrue(form.contains("appID=lu.fenvedex.order.proposal") && form.contains("appVersion=31") && form.contains("appVersionName=1.6.2"));
    }

    /** Runs the report sender that ACRA started, as its service's worker thread would, to the end. */
    private void runReportSender() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Other started services are drained and skipped; only ACRA's sender is run.
            if (SenderService.class.getName().equals(intent.getComponent().getClassName())) {
                SenderService sender = Robolectric.buildService(SenderService.class, intent).create().get();
                // onHandleIntent is called directly, so the report is sent or kept before this
                // returns.
                ReflectionHelpers.callInstanceMethod(sender, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            }
        }
    }

    @Test
    public void aSilentReportArrivesAndOneKeptWhileTheCollectorWasAwayIsSentLater() throws Exception {
        start();
        Crash.report(new IllegalStateException("first"));
        runReportSender();
        assertEquals(1, hosts.getCrashReports().size());
        assertTrue(hosts.getCrashReports().get(0).contains("IllegalStateException: first"));

        // With the server stopped the second report cannot be sent, and ACRA keeps it.
        hosts.stop();
        Crash.report(new IllegalArgumentException("second"));
        runReportSender();
        hosts = new FixedHostsServer(APK).start();
        // The order list sends what was kept whenever it shows.
        controller.pause().resume();
        runReportSender();
        // The new server starts with no reports, so exactly one shows that the second report was
        // resent and the first was not sent again.
        assertEquals(1, hosts.getCrashReports().size());
        assertTrue(hosts.getCrashReports().get(0).contains("IllegalArgumentException: second"));
    }
}
