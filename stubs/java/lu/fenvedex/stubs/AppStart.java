package lu.fenvedex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;

import lu.fenvedex.dao.wiges.app.DaoMaster;
import lu.fenvedex.dao.wiges.app.Setting;
import lu.fenvedex.wiges.app.dao.WigesAppHelper;
import lu.fenvedex.wiges.app.fragments.SampleSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, on Robolectric as its host: the backend stand-in on loopback and
 * the stand-in of the three fixed hosts (the build maps their names to 127.0.0.1),
 * its address and credentials stored as the app's settings, the stand-in print app installed, then
 * the manifest's launcher activity with its Application. It prints the texts of the visible screen
 * and writes target/app-start.png. With -Dapp.nav=nav_sync (any drawer item id) it opens that item
 * first. It asserts nothing and is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(new File("stubs/data"), "demo", "demo", null).start(0);
        FixedHostsServer hosts = new FixedHostsServer(new File("target/resources.ap_")).start();
        Application app = RuntimeEnvironment.getApplication();
        PrintConnect.install(app);
        lu.fenvedex.dao.wiges.app.DaoSession settings = new DaoMaster(new WigesAppHelper(app).getWritableDatabase()).newSession();
        settings.getSettingDao().insertOrReplace(new Setting(null, SampleSettingsFragment.SERVER_ADDRESS, server.getAddress()));
        settings.getSettingDao().insertOrReplace(new Setting(null, SampleSettingsFragment.SERVER_USERNAME, "demo"));
        settings.getSettingDao().insertOrReplace(new Setting(null, SampleSettingsFragment.SERVER_PASSWORD, "demo"));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        idle(500);
        String nav = System.getProperty("app.nav");
        if (nav != null) {
            NavigationView navigationView = activity.findViewById(app.getResources().getIdentifier("nav_view", "id", app.getPackageName()));
            navigationView.getMenu().performIdentifierAction(app.getResources().getIdentifier(nav, "id", app.getPackageName()), 0);
            idle(3000);
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
        server.stop();
        hosts.stop();
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
