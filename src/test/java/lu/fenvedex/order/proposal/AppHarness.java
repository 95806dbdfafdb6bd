package lu.fenvedex.order.proposal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import lu.fenvedex.dao.wiges.app.DaoMaster;
import lu.fenvedex.dao.wiges.app.Setting;
import lu.fenvedex.order.proposal.activity.MainActivity;
import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.order.proposal.dao.DaoSession;
import lu.fenvedex.order.proposal.fragments.OrderProposalFragment;
import lu.fenvedex.order.proposal.pojo.ArticleProposal;
import lu.fenvedex.stubs.BackendServer;
import lu.fenvedex.stubs.PrintConnect;
import lu.fenvedex.wiges.app.api.queue.Queue;
import lu.fenvedex.wiges.app.dao.WigesAppHelper;
import lu.fenvedex.wiges.app.pojo.ListObject;
import lu.fenvedex.wiges.app.utils.ImageFolder;
import lu.fenvedex.wisol.api.pojo.ApiKeyGenerator;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as its user does: the backend stand-in on loopback, the stand-in print app, the
 * launcher activity, taps and the main looper idled until a screen shows its result.
 */
public abstract class AppHarness {

    public static final String USER = "rep";
    public static final String PASSWORD = "secret";

    protected BackendServer server;
    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // The queue keeps the first activity it is given and these classes the external storage
        // they first saw, for the life of the process; each test is a new process here.
        setStatic(Queue.class, "instance", null);
        setStatic(ImageFolder.class, "SD_CARD_ROOT", Environment.getExternalStorageDirectory());
        setStatic(ApiKeyGenerator.class, "SD_CARD_ROOT", Environment.getExternalStorageDirectory());
        setStatic(ApiKeyGenerator.class, "deviceKey", null);
        app = RuntimeEnvironment.getApplication();
        // ACRA keeps the first Application it was given; this test's Application gets it anew.
        for (String name : new String[]{"mApplication", "configProxy", "errorReporterSingleton", "mPrefListener"}) {
            setStatic(ACRA.class, name, null);
        }
        ACRA.init(app);
        server = new BackendServer(new File("stubs/data"), USER, PASSWORD,
                UUID.nameUUIDFromBytes("lu.fenvedex.order.proposal".getBytes()).toString()).start(0);
        PrintConnect.install(app);
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void stopAll() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Stores the server settings as the settings screen does, then starts the launcher activity. */
    protected MainActivity startWithSettings() {
        lu.fenvedex.dao.wiges.app.DaoSession session = new DaoMaster(new WigesAppHelper(app).getWritableDatabase()).newSession();
        session.getSettingDao().insertOrReplace(new Setting(null, "SERVER_ADDRESS", server.getAddress()));
        session.getSettingDao().insertOrReplace(new Setting(null, "SERVER_USERNAME", USER));
        session.getSettingDao().insertOrReplace(new Setting(null, "SERVER_PASSWORD", PASSWORD));
        return start();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Syncs the master data through the drawer's Sync item and returns to the order list. */
    protected void syncMasterData() {
        nav(R.id.nav_sync);
        idleUntil(() -> activity.findViewById(lu.fenvedex.wiges.app.R.id.return_button) != null
                && activity.findViewById(lu.fenvedex.wiges.app.R.id.return_button).getVisibility() == View.VISIBLE);
        click(lu.fenvedex.wiges.app.R.id.return_button);
    }

    /** From the order list's FAB to the proposal of a client, its lines loaded. */
    protected ListView openProposal(String client) {
        click(activity.getFABButton());
        click(row(view(R.id.client_listview), c -> ((Client) c).getClient().equals(client)).findViewById(R.id.add_fab_button));
        idleUntil(() -> screen() instanceof OrderProposalFragment && ((ListView) view(R.id.proposal_listview)).getAdapter().getCount() > 0);
        return view(R.id.proposal_listview);
    }

    /** The row of a proposal or overview line. */
    protected static View line(ListView lines, String article) {
        return row(lines, p -> ((ArticleProposal) p).getArticle().getArticle().equals(article));
    }

    protected DaoSession dao() {
        return activity.getDaoSession();
    }

    protected void nav(int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected <T extends View> T view(int id) {
        T v = activity.findViewById(id);
        assertTrue("no view " + app.getResources().getResourceEntryName(id), v != null);
        return v;
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected void click(View v) {
        v.performClick();
        idle();
    }

    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected void dialogButton(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** The row view that the list's adapter makes for the first item matching, as a user sees it. */
    protected static View row(ListView list, Predicate<Object> match) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ListObject) {
                item = ((ListObject<?, ?>) item).isItem() ? ((ListObject<?, ?>) item).getItem() : null;
            }
            if (item != null && match.test(item)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no matching row");
    }

    /** A user's pick in a spinner's drop-down. */
    protected static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        idle();
    }

    /** The visible texts of a view tree, one per line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    /** Lets earlier messages (Snackbars) time out, runs the action, and returns the texts then shown. */
    protected String shown(Runnable action) {
        idleFor(4000);
        action.run();
        idleFor(1000);
        return texts(activity.getWindow().getDecorView());
    }

    /** Moves the clock in steps, so that animations run their frames. */
    protected static void idleFor(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while background threads and the stand-in answer, up to 20 s. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
