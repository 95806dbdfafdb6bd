package lu.fenvedex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.zebra.printconnect.print.TemplatePrintService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Makes the stand-in print app present under Robolectric and runs the print jobs the app started
 * through its TemplatePrintService, as Android would start the installed app's service.
 */
public class PrintConnect {

    public static final String PACKAGE = "com.zebra.printconnect";

    /** Also mounts the device's shared storage with its Documents folder, where jobs are handed over. */
    public static void install(Application application) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).mkdirs();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(application.getPackageManager()).installPackage(info);
    }

    /** Runs every started print intent; returns how many ran. */
    public static int runStartedJobs(Application application) {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                Robolectric.buildService(TemplatePrintService.class, intent).create().startCommand(0, 1);
                count++;
            }
        }
        return count;
    }
}
