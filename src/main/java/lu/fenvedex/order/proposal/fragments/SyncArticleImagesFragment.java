/*
 * Synchronizes only article image records, reusing SyncFragment's flow but replacing its view
 * hooks and building a single sync action. sync() first requires an image folder and a non-empty
 * image-tag setting. It then scans the stored article-image rows, deletes those whose image file
 * is missing, and records the newest date among the rows that remain. Finally it stores the tag
 * and hands over to SyncFragment.sync. initSyncActionList passes imageTag and newestDocumentDate
 * to both ApiToDao and the action, so they carry whatever sync() last stored.
 */
package lu.fenvedex.order.proposal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lu.fenvedex.dao.wiges.app.interfaces.AppSetting;
import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.activity.MainActivity;
import lu.fenvedex.order.proposal.api.pojo.ApiOleArticle;
import lu.fenvedex.order.proposal.apidao.ApiToDao;
import lu.fenvedex.order.proposal.apidao.OrderProposalSyncAction;
import lu.fenvedex.order.proposal.dao.OleArticle;
import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.utils.ImageFolder;
import lu.fenvedex.wiges.app.utils.SyncAction;

public class SyncArticleImagesFragment extends SyncFragment {

    private static final String TAG = SyncArticleImagesFragment.class.getCanonicalName();

    private TextView articleImagesLoading;
    private ProgressBar articleImagesProgressBar;

    private String imageTag;

    private Date newestDocumentDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return setupView(inflater, container, savedInstanceState, R.layout.sync_article_images_fragment_main);
    }

    @Override
    protected void reinitPrivateViews() {
        articleImagesLoading.setVisibility(View.GONE);
        articleImagesLoading.setText(getString(R.string.sync_loading_article_images));
        articleImagesProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void findViews(View view) {
        articleImagesLoading = view.findViewById(R.id.article_images_loading_textview);
        articleImagesProgressBar = view.findViewById(R.id.article_images_loading_loading_progressbar);
    }

    @Override
    protected void initSyncActionList() {
        // The ApiToDao instance is built with the date and tag, unlike the plain constructor in
        // SyncFragment, so later id mapping and object lookups use them.
        apiToDao = new ApiToDao(getContext(), newestDocumentDate, imageTag);
        syncActionList = new ArrayList<>();

        // A batch size of 10 is used here, against the thousands used for the data tables in
        // SyncFragment.
        SyncAction imagesSyncAction = new OrderProposalSyncAction(OleArticle.class, ApiOleArticle.class, getMainActivity().getDaoSession(), 10, articleImagesLoading, articleImagesProgressBar, getString(R.string.sync_loading_article_images), getString(R.string.sync_done), getString(R.string.sync_error));
        imagesSyncAction.imageTag = imageTag;
        imagesSyncAction.newestDocumentDate = newestDocumentDate;
        syncActionList.add(imagesSyncAction);

    }

    @Override
    protected void sync() {
        // A null folder means there is nowhere to store images, so only a message is shown and
        // nothing is synced.
        if (ImageFolder.getFolder() == null) {
            Snackbar.make(getView(), getString(R.string.image_download_not_supported), Snackbar.LENGTH_LONG).show();
        }
        else {
            AppSetting imageTagSetting = getBaseActivity().getSetting(OrderProposalSettingsFragment.IMAGE_TAG);

            // A missing or empty image tag blocks the sync, and the snackbar action opens the
            // settings screen so the tag can be entered.
            if (imageTagSetting == null || imageTagSetting.getValue().length() == 0) {
                Snackbar snackbar = Snackbar.make(getView(), getString(R.string.sync_update_image_tag_required), Snackbar.LENGTH_LONG);
                snackbar.setAction(getString(R.string.settings_update), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentStarter.startFragment(getContext(), getFragmentManager(), new OrderProposalSettingsFragment(), true);
                    }
                }).show();
            }
            else {

                List<OleArticle> oleArticles = getMainActivity().getDaoSession().getOleArticleDao().queryBuilder().list();
                List<OleArticle> articlesToDelete = new ArrayList<>();
                // The date is reset so a previous run's value does not carry over.
                newestDocumentDate = null;
                if (oleArticles != null && oleArticles.size() > 0) {
                    // articles whose image file is missing are removed so they get downloaded again
                    for (OleArticle oleArticle : oleArticles) {
                        // Only rows newer than the current newest are checked for a file. For
                        // example, with dates 1, 3, 2 and all files present, newest becomes 1 and
                        // then 3, and the row dated 2 is never checked. If the file for 3 were
                        // missing, that row is queued for deletion, newest stays 1, and the row
                        // dated 2 is then checked.
                        if (newestDocumentDate == null || newestDocumentDate.before(oleArticle.getDate())) {
                            if (ImageFolder.getImageFileArticle(oleArticle.getArticle()).exists()) {
                                newestDocumentDate = oleArticle.getDate();
                            }
                            else {
                                articlesToDelete.add(oleArticle);
                            }
                        }
                    }
                    // All queued rows are deleted in one transaction. An empty list reaches here
                    // when every checked file exists.
                    getMainActivity().getDaoSession().getOleArticleDao().deleteInTx(articlesToDelete);
                }
                this.imageTag = imageTagSetting.getValue();

                // This goes through SyncFragment.sync, so pending orders still block an image
                // sync.
                super.sync();
            }
        }
    }

    @Override
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.sync_images_title;
    }

}
