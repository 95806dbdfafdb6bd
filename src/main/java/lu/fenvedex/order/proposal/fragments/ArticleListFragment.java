/*
 * Shows the articles priced for the current client's price category as a headered, sorted list.
 * Once the view is built, the fragment posts an event to itself. A background handler builds rows
 * only while the adapter's complete list is empty, then hands the list back to a main-thread
 * handler that fills the adapter. Tapping an item row opens ArticleShowFragment. A stock-quantity
 * event fetches one article's stock over the API, saves it and triggers a redraw. Search text runs
 * through a FilterThread, and a newer search interrupts the thread still running.
 */
package lu.fenvedex.order.proposal.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.adapter.ArticleListAdapter;
import lu.fenvedex.order.proposal.api.ApiService;
import lu.fenvedex.order.proposal.api.pojo.ApiStockQuantity;
import lu.fenvedex.order.proposal.dao.Article;
import lu.fenvedex.order.proposal.dao.ArticlePrice;
import lu.fenvedex.order.proposal.dao.ArticlePriceDao;
import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.order.proposal.events.UpdateStockQuantity;
import lu.fenvedex.order.proposal.pojo.ArticleArticlePrice;
import lu.fenvedex.wiges.app.events.FilteringEvent;
import lu.fenvedex.wiges.app.events.FilteringFinishedEvent;
import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.fragments.SyncingFragment;
import lu.fenvedex.wiges.app.interfaces.HasObject;
import lu.fenvedex.wiges.app.pojo.ArticleHeader;
import lu.fenvedex.wiges.app.pojo.ListObject;
import lu.fenvedex.wiges.app.utils.FilterThread;
import lu.fenvedex.wiges.app.utils.ListConverter;
import lu.fenvedex.wiges.app.utils.MenuHelper;
import lu.fenvedex.wiges.app.utils.SearchViewHelper;
import lu.fenvedex.wisol.api.ServiceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * currentClient must be set through setObject before the view is built, because the loading
 * handler reads its price category without a null check.
 */
public class ArticleListFragment extends MainFragment implements HasObject<Client> {

    private MenuHelper menuHelper;
    private SearchViewHelper searchViewHelper;
    private ListView listView;
    private ArticleListAdapter articleListAdapter;
    private FilterThread filterThread;
    private Client currentClient;
    private SyncingFragment syncingFragment;
    /**
     * Written by onAttach and onDetach on the main thread and read by the background loading
     * handler, which stops adding rows once the fragment is detached.
     */
    private boolean detached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, so its rows survive view rebuilds: on
        // the first display the complete list is empty and loading runs, but after returning from
        // a detail screen the list is already full and the load is skipped.
        this.articleListAdapter = new ArticleListAdapter(getActivity(), R.layout.article_list_item, new ArrayList<>());
        this.menuHelper = new MenuHelper();
        this.searchViewHelper = new SearchViewHelper();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration has to come before the post in updateClientView, otherwise this fragment
        // would not receive its own UpdateClientViewEvent; it is undone in onDestroyView.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.article_list_fragment_main, container, false);
        this.listView = view.findViewById(R.id.article_listview);
        this.listView.setAdapter(articleListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                ListObject<ArticleHeader, ArticleArticlePrice> listObject = articleListAdapter.getItem(position);
                // Header rows are ignored; only item rows are checked and open the detail fragment
                // for their Article.
                if (listObject.isItem()) {
                    listView.setItemChecked(position, true);
                    FragmentStarter.startFragment(getContext(), getFragmentManager(), new ArticleShowFragment(), listObject.getItem().getArticle(), true);
                }
            }
        });

        getFABButton().hide();

        // Stores the same client again and posts the load event; because that handler is ASYNC,
        // the database query runs off the main thread after this method returns.
        updateClientView(currentClient);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts back the search text recorded by the last filtering result, so a rebuilt view shows
        // the filter that is still applied.
        searchViewHelper.refreshText(articleListAdapter.getSearchHelper().getFilteringFinishedEvent());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        searchViewHelper.collapseSearchView();
    }

    private void updateClientView(Client client) {
        setObject(client);
        EventBus.getDefault().post(new UpdateClientViewEvent(getFragmentManager()));
    }

    @Override
    public void setObject(Client client) {
        this.currentClient = client;
    }

    @Override
    public Client getObject() {
        return this.currentClient;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        searchViewHelper.createSearchView(menu, inflater);
        menuHelper.setMenu(menu);
        // The menu is built from the adapter here and again once the list arrives, so it reflects
        // the loaded data.
        menuHelper.createMenu(articleListAdapter, getFragmentManager(), getString(R.string.filter));
    }

    /**
     * Runs on the main thread because it replaces the adapter's list and redraws the ListView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewUpdateFinished result) {

        articleListAdapter.setList(result.list);
        articleListAdapter.notifyDataSetChanged();
        menuHelper.createMenu(articleListAdapter, getFragmentManager(), getString(R.string.filter));
    }

    /**
     * Runs on an EventBus background thread, so the blocking DAO query and sort stay off the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(UpdateClientViewEvent updateClientViewEvent) {

        // A null complete list skips loading as well; only an empty, non-null list starts it.
        if (articleListAdapter.getCompleteList() != null && articleListAdapter.getCompleteList().size() == 0) {

            SyncingFragment loadingFragment = SyncingFragment.instance(this)
                    .setLoadingText(getString(R.string.loading_wait_text))
                    .start(getContext(), updateClientViewEvent.fragmentManager);

            List<ListObject<ArticleHeader, ArticleArticlePrice>> articleList = null;
            List<ArticleArticlePrice> placeholderList = new ArrayList<>();

            // Only prices whose category equals the client's are loaded, so the list holds just
            // the articles that have a price for this client.
            List<ArticlePrice> articlePriceList = getMainActivity().getDaoSession().getArticlePriceDao().queryBuilder()
                    .where(ArticlePriceDao.Properties.PriceCategory.eq(currentClient.getPriceCategory()))
                    .list();

            for (ArticlePrice articlePrice : articlePriceList) {
                // After a detach, the remaining rows are skipped; articleList then stays null, so
                // nothing is posted, but the loading fragment is still stopped.
                if (!detached)
                    placeholderList.add(new ArticleArticlePrice(articlePrice.getArticle(), articlePrice, Float.valueOf(0.0F)));
            }

            if (!detached) {
                // Sort order comes from the remote setting ORDER_PROPOSAL_ORDERBY; ListConverter
                // inserts the header rows.
                articleList = ListConverter.getSortedHeaderedArticleList(placeholderList, getMainActivity().getRemoteSettingValue("ORDER_PROPOSAL_ORDERBY"));
            }

            loadingFragment.stop();

            if (articleList != null) {
                EventBus.getDefault().post(new ViewUpdateFinished(articleList));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(UpdateStockQuantity updateStockQuantity) {

        // Nothing happens, not even the progress view, unless checkSyncable approves.
        if (getBaseActivity().checkSyncable(getView())) {

            Article article = updateStockQuantity.getArticle();

            syncingFragment = SyncingFragment.instance(this).start(getContext(), getFragmentManager());

            // execute() blocks, which is acceptable only because this handler runs on a background
            // thread.
            Call<ApiStockQuantity> call = ServiceManager.getService(ApiService.class).getStockQuantity(article.getArticle());

            try {
                Response<ApiStockQuantity> apiStockQuantityResponse = call.execute();
                if (apiStockQuantityResponse.isSuccessful()) {
                    ApiStockQuantity stockQuantity = apiStockQuantityResponse.body();
                    article.setStockQuantity(stockQuantity.getStockQuantity());
                    // The new stock value is written back to the article table before the redraw
                    // event is posted.
                    getMainActivity().getDaoSession().getArticleDao().update(article);
                    EventBus.getDefault().post(new UpdateStockQuantityFinished());
                } else {
                    // A non-successful HTTP response and an IOException both end in the same
                    // snackbar; the stored article is left unchanged.
                    Snackbar.make(getView(), getString(R.string.unsuccessful_sync), Snackbar.LENGTH_LONG).show();
                }
            } catch (IOException e) {
                Snackbar.make(getView(), getString(R.string.unsuccessful_sync), Snackbar.LENGTH_LONG).show();
            }

            // Reached after success and after either failure, so the progress view always closes
            // unless another exception escapes.
            syncingFragment.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateStockQuantityFinished updateStockQuantityFinished) {
        // Only redraws the rows; the list itself is not rebuilt.
        articleListAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.article_list_title;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilteringEvent filtering) {

        // Interrupts the previous filter thread so that only the newest search text is applied.
        if (filterThread != null) {
            filterThread.interrupt();
        }
        filterThread = new FilterThread(filtering.getSearchText(), articleListAdapter);
        filterThread.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilteringFinishedEvent finishedEvent) {
        // Clearing the reference keeps the next search from interrupting a thread that has already
        // finished; the stored event is what onViewCreated reads back.
        filterThread = null;
        articleListAdapter.setFilteringFinishedEvent(finishedEvent);
    }

    /**
     * Non-static inner event types that this fragment posts and receives itself.
     */
    protected class ViewUpdateFinished {
        protected List<ListObject<ArticleHeader, ArticleArticlePrice>> list;

        public ViewUpdateFinished(List<ListObject<ArticleHeader, ArticleArticlePrice>> list) {
            this.list = list;
        }
    }

    /**
     * Carries the FragmentManager taken on the main thread, so the background handler does not
     * have to look it up.
     */
    protected class UpdateClientViewEvent {
        protected FragmentManager fragmentManager;

        public UpdateClientViewEvent(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }
    }

    /**
     * Private marker posted after a stock update to move the redraw onto the main thread.
     */
    private class UpdateStockQuantityFinished {
    }
}
