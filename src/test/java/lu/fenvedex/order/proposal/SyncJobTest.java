/*
 * Checks the master-data sync against the harness server in three cases: a full sync whose client
 * tables exceed one page, a second sync started from the drawer while the finished first screen
 * stays on the back stack, and syncs that are refused or that offer a retry. Each test starts the
 * activity through the AppHarness helpers and drives the screens with nav, click and idleUntil. It
 * then compares the app's DAO tables with the server's tables, or the texts captured by shown with
 * the app's string resources.
 */
package lu.fenvedex.order.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import lu.fenvedex.dao.wiges.app.Setting;
import lu.fenvedex.order.proposal.dao.ArticlePrice;
import lu.fenvedex.order.proposal.dao.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest extends AppHarness {

    @Test
    public void syncFillsEveryTableWithWhatTheServerServesPageByPage() {
        // More clients than one page of 5000, so the client and client sheet actions page.
        for (int i = 0; i < 5010; i++) {
            // Row 0 is deep-copied so that changing the client code leaves the original row
            // untouched; the codes run from X00000 to X05009, so i = 42 gives X00042.
            JsonObject c = server.table("client").get(0).deepCopy();
            c.addProperty("client", String.format("X%05d", i));
            server.table("client").add(c);
        }
        startWithSettings();
        syncMasterData();

        assertEquals(server.table("client").size(), dao().getClientDao().count());
        // The client sheet table must hold as many rows as the served client table, the same count
        // as the client table above.
        assertEquals(server.table("client").size(), dao().getClientHTMLDao().count());
        assertEquals(server.table("article").size(), dao().getArticleDao().count());
        assertEquals(server.table("sale").size(), dao().getSaleDao().count());
        assertEquals(server.table("article_price").size(), dao().getArticlePriceDao().count());
        assertEquals(server.table("article_packaging").size(), dao().getArticlePackagingDao().count());
        assertEquals(server.table("remote_setting").size(), activity.getWigesAppDaoSession().getRemoteSettingDao().count());
        // Reading A100 through the price's article relation shows that the imported price was
        // linked to a stored article row.
        ArticlePrice price = dao().getArticlePriceDao().loadAll().get(0);
        assertEquals("A100", price.getArticle().getArticle());
        assertEquals("true", activity.getRemoteSettingValue("ORDER_PROPOSAL_IMPORT_ORDER"));
    }

    @Test(timeout = 60000)
    public void aSyncStartedFromTheDrawerOnTheFinishedSyncScreenRunsItsChainOnce() {
        startWithSettings();
        nav(R.id.nav_sync);
        // The return button becoming visible marks the end of the first screen's sync before the
        // drawer opens a second one.
        idleUntil(() -> view(lu.fenvedex.wiges.app.R.id.return_button).getVisibility() == View.VISIBLE);
        // The first sync screen, left on the back stack, must not handle the second one's events:
        // if it does, the two restart each other's chains on the main thread until the stand-in
        // stops answering, and the second screen never finishes.
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                // Stopping the server after 20 s bounds the loop described above: the second
                // screen then never shows its return button, and the 60 s timeout fails the test
                // instead of letting it hang.
                server.stop();
            }
        }, 20000);
        // Counted on the second screen itself: its return button leads back to the first one,
        // whose view, made again, starts that screen's sync anew.
        nav(R.id.nav_sync);
        idleUntil(() -> view(lu.fenvedex.wiges.app.R.id.return_button).getVisibility() == View.VISIBLE);
        assertEquals(server.table("client").size(), dao().getClientDao().count());
    }

    @Test
    public void syncIsRefusedOfflineWithoutCredentialsWhileOrdersAreStoredAndOffersRetryOnFailure() {
        start();
        // Right after start no server settings are stored, so opening the sync screen shows the
        // credentials message.
        assertTrue(shown(() -> nav(R.id.nav_sync)).contains(app.getString(R.string.sync_update_credentials_required)));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the sync screen reports that it is offline; the saved network
        // info is put back right after, so the later steps run online.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(shown(() -> nav(R.id.nav_sync)).contains(app.getString(R.string.sync_not_online)));
        shadowOf(cm).setActiveNetworkInfo(network);

        activity.getSettingDao().insert(new Setting(null, "SERVER_ADDRESS", server.getAddress()));
        activity.getSettingDao().insert(new Setting(null, "SERVER_USERNAME", USER));
        // With a wrong password the server refuses the sync. The button comes back enabled with
        // the retry label, and the return button stays hidden.
        activity.getSettingDao().insert(new Setting(null, "SERVER_PASSWORD", "wrong"));
        nav(R.id.nav_sync);
        Button sync = view(lu.fenvedex.wiges.app.R.id.sync_button);
        idleUntil(() -> sync.isEnabled());
        assertEquals(app.getString(R.string.sync_button_retry), sync.getText().toString());
        assertEquals(View.GONE, view(lu.fenvedex.wiges.app.R.id.return_button).getVisibility());

        // An order that is not yet submitted now blocks the retry, so clicking sync shows the
        // unsubmitted-orders message instead.
        dao().getOrderDao().insert(new Order(null, null, 1, new Date(), null, null, null, null, null, false, null));
        assertTrue(shown(() -> click(sync)).contains(app.getString(R.string.unsubmitted_order_proposals)));
    }
}
