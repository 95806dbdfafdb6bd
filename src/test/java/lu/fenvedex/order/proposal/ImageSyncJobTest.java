/*
 * Drives image sync through the app's screens under Robolectric and checks the result against the
 * harness's server tables. Without an image tag the sync is refused. With the tag, one row and one
 * non-empty image file are stored per server document, and the article list can then zoom a row's
 * image. A second run, after two documents are added, stores only the newer one. syncImages
 * performs both runs and leaves the sync screen only once its return button has appeared.
 */
package lu.fenvedex.order.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.google.gson.JsonObject;

import lu.fenvedex.dao.wiges.app.Setting;
import lu.fenvedex.order.proposal.pojo.ArticleArticlePrice;
import lu.fenvedex.wiges.app.fragments.ImageShowFragment;
import lu.fenvedex.wiges.app.utils.ImageFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageSyncJobTest extends AppHarness {

    private void syncImages() {
        nav(R.id.nav_sync_images);
        // The return button turning visible marks the end of the sync; clicking before that would
        // leave the run unfinished when the assertions read the stored rows and files.
        idleUntil(() -> view(lu.fenvedex.wiges.app.R.id.return_button).getVisibility() == View.VISIBLE);
        click(lu.fenvedex.wiges.app.R.id.return_button);
    }

    @Test
    public void imagesOfTheTagAreWrittenAndALaterRunFetchesOnlyNewerDocuments() {
        startWithSettings();
        nav(R.id.nav_sync_images);
        // With no IMAGE_TAG setting, the sync screen shows the tag-required text instead of
        // running.
        assertTrue(texts(activity.getWindow().getDecorView()).contains(app.getString(R.string.sync_update_image_tag_required)));

        // The tag is written straight into the settings table rather than typed on the settings
        // screen.
        activity.getSettingDao().insert(new Setting(null, "IMAGE_TAG", "ARTICLE_IMAGE"));
        activity.onBackPressed();
        syncImages();
        assertEquals(3, dao().getOleArticleDao().count());
        for (JsonObject document : server.table("ole_article")) {
            assertTrue(ImageFolder.getImageFileArticle(document.get("article").getAsString()).length() > 0);
        }

        // A tap on an article row of the article list zooms its synced image.
        syncMasterData();
        openProposal("C001");
        click(activity.getFABButton());
        ListView articles = view(R.id.article_listview);
        idleUntil(() -> articles.getAdapter().getCount() > 0);
        // The row is picked by its item's article code, not by position, so family header rows in
        // the list cannot shift it.
        click(row(articles, a -> ((ArticleArticlePrice) a).getArticle().getArticle().equals("A100")));
        assertTrue(screen() instanceof ImageShowFragment);
        ImageView zoom = view(lu.fenvedex.wiges.app.R.id.show_imageview);
        idleUntil(() -> zoom.getDrawable() != null);
        // A drawable of any other type here means the image did not load and the error drawable
        // was shown.
        assertTrue("error drawable shown", zoom.getDrawable() instanceof GlideDrawable);

        // Both added documents are copies of an existing one that differ only in article code and
        // document time: the older is stamped just before the minute and the newer just after it.
        JsonObject older = server.table("ole_article").get(0).deepCopy();
        older.addProperty("article", "A101");
        older.addProperty("dateheure_document", "2026-12-03 16:44:59.000");
        JsonObject newer = older.deepCopy();
        newer.addProperty("article", "A201");
        newer.addProperty("dateheure_document", "2026-12-03 16:45:00.001");
        server.table("ole_article").add(older);
        server.table("ole_article").add(newer);
        syncImages();
        // Only the document newer than 16:45 was asked for (a 12-hour filter would say 04:45).
        assertEquals(1, dao().getOleArticleDao().count());
        // The stored rows drop from three to one, and A101 gets no file while A201 gets a
        // non-empty one.
        assertFalse(ImageFolder.getImageFileArticle("A101").exists());
        assertTrue(ImageFolder.getImageFileArticle("A201").length() > 0);
    }
}
