package lu.fenvedex.order.proposal;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import lu.fenvedex.order.proposal.dao.ArticlePrice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest extends AppHarness {

    @Test
    public void syncFillsEveryTableWithWhatTheServerServesPageByPage() {
        // More clients than one page of 5000, so the client and client sheet actions page.
        for (int i = 0; i < 5010; i++) {
            JsonObject c = server.table("client").get(0).deepCopy();
            c.addProperty("client", String.format("X%05d", i));
            server.table("client").add(c);
        }
        startWithSettings();
        syncMasterData();

        assertEquals(server.table("client").size(), dao().getClientDao().count());
        assertEquals(server.table("client").size(), dao().getClientHTMLDao().count());
        assertEquals(server.table("article").size(), dao().getArticleDao().count());
        assertEquals(server.table("sale").size(), dao().getSaleDao().count());
        assertEquals(server.table("article_price").size(), dao().getArticlePriceDao().count());
        assertEquals(server.table("article_packaging").size(), dao().getArticlePackagingDao().count());
        assertEquals(server.table("remote_setting").size(), activity.getWigesAppDaoSession().getRemoteSettingDao().count());
        ArticlePrice price = dao().getArticlePriceDao().loadAll().get(0);
        assertEquals("A100", price.getArticle().getArticle());
        assertEquals("true", activity.getRemoteSettingValue("ORDER_PROPOSAL_IMPORT_ORDER"));
    }
}
