/*
 * Synchronizes six data tables from the server: clients, client HTML, articles, sales, article
 * prices and article packaging. Each table gets its own status text and progress bar.
 * initSyncActionList creates a fresh ApiToDao and one OrderProposalSyncAction per table, pairing
 * the database class with its API class, a batch size and its row widgets, then lets the base
 * class continue. sync() refuses to run while any order is stored. addIdToMap and
 * getDataBaseObject both delegate to apiToDao, so they depend on the action list having been built
 * first.
 */
package lu.fenvedex.order.proposal.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.activity.MainActivity;
import lu.fenvedex.order.proposal.api.pojo.ApiArticle;
import lu.fenvedex.order.proposal.api.pojo.ApiArticlePackaging;
import lu.fenvedex.order.proposal.api.pojo.ApiArticlePrice;
import lu.fenvedex.order.proposal.api.pojo.ApiClient;
import lu.fenvedex.order.proposal.api.pojo.ApiClientHTML;
import lu.fenvedex.order.proposal.api.pojo.ApiSale;
import lu.fenvedex.order.proposal.apidao.ApiToDao;
import lu.fenvedex.order.proposal.apidao.OrderProposalSyncAction;
import lu.fenvedex.order.proposal.dao.Article;
import lu.fenvedex.order.proposal.dao.ArticlePackaging;
import lu.fenvedex.order.proposal.dao.ArticlePrice;
import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.order.proposal.dao.ClientHTML;
import lu.fenvedex.order.proposal.dao.Sale;
import lu.fenvedex.wiges.app.fragments.SampleSyncWithRemoteSettingsFragment;

public class SyncFragment extends SampleSyncWithRemoteSettingsFragment {

    private static final String TAG = SyncFragment.class.getCanonicalName();

    private TextView articlesLoading;
    private ProgressBar articlesLoadingProgressBar;

    private TextView clientsLoading;
    private ProgressBar clientsLoadingProgressBar;

    private TextView clientsHTMLLoading;
    private ProgressBar clientsHTMLLoadingProgressBar;

    private TextView salesLoading;
    private ProgressBar salesLoadingProgressBar;

    private TextView articlePriceLoading;
    private ProgressBar articlePriceLoadingProgressBar;

    private TextView articlePackagingLoading;
    private ProgressBar articlePackagingLoadingProgressBar;

    /**
     * This is assigned only in initSyncActionList, here or in a subclass, and is null before that.
     */
    protected ApiToDao apiToDao;

    @Override
    protected void findViews(View view) {
        // The base class looks up its own views first; the six row views below belong to this
        // class.
        super.findViews(view);

        clientsLoading = view.findViewById(R.id.client_loading_textview);
        clientsLoadingProgressBar = view.findViewById(R.id.client_loading_progressbar);

        clientsHTMLLoading = view.findViewById(R.id.client_html_loading_textview);
        clientsHTMLLoadingProgressBar = view.findViewById(R.id.client_html_loading_progressbar);

        articlesLoading = view.findViewById(R.id.articles_loading_textview);
        articlesLoadingProgressBar = view.findViewById(R.id.article_loading_progressbar);

        salesLoading = view.findViewById(R.id.sales_loading_textview);
        salesLoadingProgressBar = view.findViewById(R.id.sale_loading_progressbar);

        articlePriceLoading = view.findViewById(R.id.article_price_loading_textview);
        articlePriceLoadingProgressBar = view.findViewById(R.id.article_price_loading_progressbar);

        articlePackagingLoading = view.findViewById(R.id.article_form_loading_textview);
        articlePackagingLoadingProgressBar = view.findViewById(R.id.article_form_loading_progressbar);
    }

    @Override
    protected void reinitPrivateViews() {
        super.reinitPrivateViews();

        clientsLoading.setVisibility(View.GONE);
        clientsLoading.setText(getString(R.string.sync_loading_clients));
        clientsLoadingProgressBar.setVisibility(View.GONE);

        clientsHTMLLoading.setVisibility(View.GONE);
        clientsHTMLLoading.setText(getString(R.string.sync_loading_clients_html));
        clientsHTMLLoadingProgressBar.setVisibility(View.GONE);

        articlesLoading.setVisibility(View.GONE);
        articlesLoading.setText(getString(R.string.sync_loading_articles));
        articlesLoadingProgressBar.setVisibility(View.GONE);

        salesLoading.setVisibility(View.GONE);
        salesLoading.setText(getString(R.string.sync_loading_sales));
        salesLoadingProgressBar.setVisibility(View.GONE);

        articlePriceLoading.setVisibility(View.GONE);
        articlePriceLoading.setText(getString(R.string.sync_loading_article_prices));
        articlePriceLoadingProgressBar.setVisibility(View.GONE);

        articlePackagingLoading.setVisibility(View.GONE);
        articlePackagingLoading.setText(getString(R.string.sync_loading_article_forms));
        articlePackagingLoadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void initSyncActionList() {
        // A new instance is created on every build of the action list.
        apiToDao = new ApiToDao(getContext());
        syncActionList = new ArrayList<>();

        // batchSize is assigned inside the argument lists and reused by the calls that follow.
        // Clients get 5000 and client HTML reuses 5000, articles get 10000, and sales get 30000,
        // which prices and packaging then reuse. Moving a line changes the sizes of the lines
        // after it.
        Integer batchSize;

        syncActionList.add(new OrderProposalSyncAction(Client.class, ApiClient.class, getMainActivity().getDaoSession(), (batchSize = 5000), clientsLoading, clientsLoadingProgressBar, getString(R.string.sync_loading_clients), getString(R.string.sync_done), getString(R.string.sync_error)));
        syncActionList.add(new OrderProposalSyncAction(ClientHTML.class, ApiClientHTML.class, getMainActivity().getDaoSession(), batchSize, clientsHTMLLoading, clientsHTMLLoadingProgressBar, getString(R.string.sync_loading_clients_html), getString(R.string.sync_done), getString(R.string.sync_error)));
        syncActionList.add(new OrderProposalSyncAction(Article.class, ApiArticle.class, getMainActivity().getDaoSession(), (batchSize = 10000), articlesLoading, articlesLoadingProgressBar, getString(R.string.sync_loading_articles), getString(R.string.sync_done), getString(R.string.sync_error)));
        syncActionList.add(new OrderProposalSyncAction(Sale.class, ApiSale.class, getMainActivity().getDaoSession(), (batchSize = 30000), salesLoading, salesLoadingProgressBar, getString(R.string.sync_loading_sales), getString(R.string.sync_done), getString(R.string.sync_error)));
        syncActionList.add(new OrderProposalSyncAction(ArticlePrice.class, ApiArticlePrice.class, getMainActivity().getDaoSession(), batchSize, articlePriceLoading, articlePriceLoadingProgressBar, getString(R.string.sync_loading_article_prices), getString(R.string.sync_done), getString(R.string.sync_error)));
        syncActionList.add(new OrderProposalSyncAction(ArticlePackaging.class, ApiArticlePackaging.class, getMainActivity().getDaoSession(), batchSize, articlePackagingLoading, articlePackagingLoadingProgressBar, getString(R.string.sync_loading_article_forms), getString(R.string.sync_done), getString(R.string.sync_error)));

        // The list is filled before the base class is called.
        super.initSyncActionList();
    }

    @Override
    protected void sync() {
        // Any row in the order table means there are unsubmitted order proposals. The sync is then
        // refused with a snackbar instead of being started.
        if (getMainActivity().getDaoSession().getOrderDao().count() > 0) {
            Snackbar.make(getView(), R.string.unsubmitted_order_proposals, Snackbar.LENGTH_LONG).show();
        }
        else {
            super.sync();
        }
    }

    @Override
    protected void addIdToMap(Object object, Long id) {
        // Both delegating methods use the apiToDao created by the last initSyncActionList call.
        apiToDao.addIdToMap(object, id);
    }

    @Override
    protected Object getDataBaseObject(Object objectToInsert) {
        return apiToDao.getDataBaseObject(objectToInsert);
    }

    /**
     * The cast assumes the hosting activity is a MainActivity, and the DAO session used above
     * comes from it.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }
}
