/*
 * Lets a user build an order proposal for one client: a list of articles grouped under headers,
 * each priced by the client's price category. The list is built off the main thread.
 * updateClientView posts an UpdateClientViewEvent, and its ASYNC handler assembles ArticleProposal
 * objects from one of three sources: queued articles, a stored OrderPreview, or the client's past
 * sales. That handler then posts ViewUpdateFinished, and the MAIN handler gives the result to the
 * adapter. The client, the preview and the queue of articles to add are fields shared by these
 * handlers, and the client must be set through setObject or updateOrderView before the view is
 * created. The check button copies the chosen lines into the OrderPreview and opens the overview
 * screen.
 */
package lu.fenvedex.order.proposal.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.adapter.OrderProposalAdapter;
import lu.fenvedex.order.proposal.dao.Article;
import lu.fenvedex.order.proposal.dao.ArticlePrice;
import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.order.proposal.dao.Sale;
import lu.fenvedex.order.proposal.events.ArticleSelected;
import lu.fenvedex.order.proposal.events.OpenContextMenu;
import lu.fenvedex.order.proposal.pojo.ArticleProposal;
import lu.fenvedex.order.proposal.pojo.OrderPreview;
import lu.fenvedex.wiges.app.activity.BaseActivity;
import lu.fenvedex.wiges.app.events.FilteringEvent;
import lu.fenvedex.wiges.app.events.FilteringFinishedEvent;
import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.fragments.SyncingFragment;
import lu.fenvedex.wiges.app.interfaces.FragmentOnBackPressedListener;
import lu.fenvedex.wiges.app.interfaces.HasObject;
import lu.fenvedex.wiges.app.pojo.ArticleHeader;
import lu.fenvedex.wiges.app.pojo.ListObject;
import lu.fenvedex.wiges.app.utils.FilterThread;
import lu.fenvedex.wiges.app.utils.KB;
import lu.fenvedex.wiges.app.utils.ListConverter;
import lu.fenvedex.wiges.app.utils.MenuHelper;
import lu.fenvedex.wiges.app.utils.SearchViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the article list filtered by the current selected client
 */
public class OrderProposalFragment extends MainFragment implements HasObject<Client>, FragmentOnBackPressedListener, AbsListView.OnScrollListener
{
    /**
     * Client whose sales and price category drive the list; onCreateView reads it, so it must be
     * set before the view is built.
     */
    private Client currentClient;
    /**
     * Created lazily by the check button or passed in through updateOrderView; when set and no
     * articles are queued, its lines replace the existing list on the next load.
     */
    private OrderPreview currentOrderPreview;
    /**
     * Articles queued by addArticle, for instance from a sticky ArticleSelected event, and
     * appended on the next load; cleared only after the adapter has received the new list.
     */
    private List<Article> articlesToAdd = new ArrayList<>();
    /**
     * Filtering run in progress, or null once a FilteringFinishedEvent has arrived.
     */
    private FilterThread filterThread;
    private ListView listView;
    private Button checkButton;
    private OrderProposalAdapter orderProposalAdapter;
    /**
     * Kept in a field so the context menu's item listener can hide the dialog after a choice.
     */
    private AlertDialog alertDialog;
    private MenuHelper menuHelper;
    private SearchViewHelper searchViewHelper;
    public static final String TAG = OrderProposalFragment.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so the list outlives view recreation and is handed
        // back to the loader as oldListItemList on the next load.
        orderProposalAdapter = new OrderProposalAdapter(getActivity(), R.layout.order_proposal_list_item, new ArrayList());
        menuHelper = new MenuHelper<>();
        searchViewHelper = new SearchViewHelper();
    }

    /**
     * True between onDetach and onAttach; the background loader checks it to stop scanning sales
     * and to skip posting a result once the fragment has left its activity.
     */
    private boolean detached = false;

    @Override
    public void onDetach()
    {
        super.onDetach();
        detached = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Paired with the unregister in onDestroyView, so this fragment receives events only while
        // it has a view.
        EventBus.getDefault().register(this);
        final View view = inflater.inflate(R.layout.order_proposal_fragment_main, container, false);
        listView = view.findViewById(R.id.proposal_listview);
        listView.setAdapter(orderProposalAdapter);
        listView.setSelector(R.drawable.listitem_background);
        listView.setOnScrollListener(this);
        orderProposalAdapter.setParentView(view);
        this.checkButton = view.findViewById(R.id.check_button);

        getFABButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FragmentStarter.startFragment(getContext(), getFragmentManager(), new ArticleListFragment(), currentClient, true);
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(currentOrderPreview==null)
                    currentOrderPreview = new OrderPreview();

                currentOrderPreview.setClient(currentClient);

                boolean emptyList = true;
                boolean emptyDeliveryDate = false;
                // The preview's lines are rebuilt from the adapter's complete list on every press,
                // so lines removed or zeroed since the last press do not linger.
                currentOrderPreview.getArticleProposalList().clear();
                for(ListObject<ArticleHeader, ArticleProposal> o : orderProposalAdapter.getCompleteList()){
                    if(o.isItem()){
                        // A zero quantity is dropped unless the remote setting
                        // ORDER_PROPOSAL_KEEP_ZERO equals the string "true". For example, quantity
                        // 0 with the setting "false" or absent is skipped, while quantity 2 is
                        // kept either way.
                        if(o.getItem().getQuantity().floatValue()!=0 || "true".equals(getMainActivity().getRemoteSettingValue("ORDER_PROPOSAL_KEEP_ZERO")))
                        {
                            ArticleProposal ap = o.getItem();
                            //Check if a delivery date is needed
                            if(!emptyDeliveryDate){
                                if(ap.getArticle().getDeliveryDateList()!=null && ap.getArticle().getDeliveryDateList().length()>0){
                                    if(ap.getDeliveryDate()==null || ap.getDeliveryDate().length()==0){
                                        emptyDeliveryDate = true;

                                    }
                                }
                            }
                            currentOrderPreview.getArticleProposalList().add(ap);
                            emptyList = false;
                        }
                    }
                }

                // A missing delivery date takes priority over the empty-list message, so only one
                // snackbar appears and navigation is blocked.
                if(emptyDeliveryDate)
                {
                    Snackbar.make(getView(), getString(R.string.missing_delivery_date), Snackbar.LENGTH_LONG).show();
                }
                else
                {
                    if(!emptyList)
                    {
                        FragmentStarter.startFragment(getContext(), getFragmentManager(), new OrderOverViewFragment(), currentOrderPreview, true);
                    }
                    else
                    {
                        Snackbar.make(getView(), getString(R.string.order_proposal_no_items), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Starts the background load; the client name and total below are set at once from
        // whatever the adapter already holds.
        updateClientView(currentClient);

        ((TextView)view.findViewById(R.id.client_name_textview)).setText(currentClient.getFullName());
        OrderProposalAdapter.updateTotal(view, orderProposalAdapter.getCompleteList(), R.id.total_textview);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Restores the search text from the last finished filter, so a recreated view shows the
        // active filter.
        searchViewHelper.refreshText(orderProposalAdapter.getSearchHelper().getFilteringFinishedEvent());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void updateClientView(Client client)
    {
        setObject(client);
        // Passes the adapter's current complete list so the loader can keep existing lines, for
        // example after returning from the article picker.
        EventBus.getDefault().post(new UpdateClientViewEvent(currentClient, currentOrderPreview, articlesToAdd, orderProposalAdapter.getCompleteList(), getFragmentManager()));
    }

    /**
     * Load the article list entries for the selected client
     * All sales with this client will be added to the list.
     * @param event the {@link UpdateClientViewEvent} event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(UpdateClientViewEvent event)
    {
        Log.d(TAG, "LOADING VIEW");
        // A loading screen covers the whole load and is stopped below whether or not a list is
        // produced.
        SyncingFragment syncingFragment = SyncingFragment.instance(this)
                .setLoadingText(getString(R.string.loading_wait_text))
                .start(getContext(), getFragmentManager());

        List<ArticleProposal> articleProposals = new ArrayList<>();
        // Starts from the lines already shown, flattened without their headers.
        articleProposals.addAll(ListConverter.convertToFlatList(event.oldListItemList));
        List<ListObject<ArticleHeader, ArticleProposal>> flatList = null;
        ArticleProposal articleProposalToScrollTo = null;

        // Sources are chosen in this order. Queued articles are appended to the existing lines.
        // Otherwise a stored OrderPreview replaces them. Otherwise, only if the list is still
        // empty, proposals are built from the client's sales.
        if(articlesToAdd!=null && articlesToAdd.size()>0)
        {
            Log.d(TAG, "ADDING ARTICLES " + articleProposals.size() + " " + articlesToAdd.size());

            for(Article article : articlesToAdd)
            {
                //get price for current article
                ArticlePrice articlePrice = getArticlePrice(event.client, article);
                // An article without a price in the client's category is only logged, so fewer
                // lines may appear than were queued.
                if(articlePrice!=null)
                {
                    Log.d(TAG, "ADDING ARTICLE " + article.getArticle());
                    // The last article that gets a price becomes the scroll target; queuing A then
                    // B scrolls to B.
                    articleProposalToScrollTo = new ArticleProposal(event.client, article, articlePrice, new ArrayList<Sale>());
                    articleProposals.add(articleProposalToScrollTo);
                }
                else
                {
                    Log.d(TAG, "CLIENT/ARTICLE " + event.client.getClient() + "/" + article.getArticle());
                }

            }

            Log.d(TAG, "ADDING ARTICLES FINISHED " + articleProposals.size());
        }
        else
        {
            if(event.orderPreview != null)
            {
                Log.d(TAG, "LOADING ORDERPREVIEW " + articleProposals.size());
                articleProposals.clear();
                articleProposals.addAll(event.orderPreview.getArticleProposalList());

                Log.d(TAG, "LOADING ORDERPREVIEW FINISHED " + articleProposals.size());
            }
            else if(articleProposals.size() == 0)
            {
                Log.d(TAG, "LOADING SALES");
                List<Sale> saleList = event.client.getSaleList();
                // Holds the article codes already turned into proposals, so an article sold many
                // times yields one line.
                List<String> articleAddedList = new ArrayList<>();

                for(Sale sale : saleList)
                {
                    if(detached)
                        break;
                    Article article = sale.getArticle();

                    if(article != null)
                    {
                        if(!articleAddedList.contains(article.getArticle()))
                        {
                            List<Sale> salesForCurrentArticle = new ArrayList<>();

                            // Collects every sale of this article by id; this nested scan grows
                            // with the square of the number of sales.
                            for(Sale s : saleList)
                            {
                                if(detached)
                                    break;

                                if(s.getArticle() != null && s.getArticle().getId().equals(article.getId()))
                                {
                                    salesForCurrentArticle.add(s);
                                }
                            }

                            // If detachment cut the inner scan short, the partial sale list is not
                            // turned into a proposal.
                            if(!detached)
                            {
                                //get price for current article
                                ArticlePrice articlePrice = getArticlePrice(event.client, article);

                                if(articlePrice!=null)
                                {
                                    ArticleProposal articleProposal = new ArticleProposal(event.client, article, articlePrice, salesForCurrentArticle);
                                    articleProposals.add(articleProposal);
                                    articleAddedList.add(articleProposal.getArticle().getArticle());
                                }
                                else
                                {
                                    Log.d(TAG, "CLIENT/ARTICLE " + event.client.getClient() + "/" + article.getArticle());
                                }
                            }

                        }
                    }
                }

                Log.d(TAG, "LOADING SALES FINISHED " + articleProposals.size());
            }

        }
        Log.d(TAG, "LOADING VIEW FINISHED " + articleProposals.size());

        // Sorted and split under headers in the order named by remote setting
        // ORDER_PROPOSAL_ORDERBY; skipped after detach.
        if(!detached)
            flatList = ListConverter.getSortedHeaderedArticleList(articleProposals, getMainActivity().getRemoteSettingValue("ORDER_PROPOSAL_ORDERBY"));

        syncingFragment.stop();

        // flatList is null only after detach. In that case the adapter keeps its old list and the
        // queued articles stay queued.
        if(flatList!=null)
            EventBus.getDefault().post(new ViewUpdateFinished(flatList, articleProposalToScrollTo));

    }

    /**
     * Updates the article list
     * @param event {@link ViewUpdateFinished} event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewUpdateFinished event)
    {
            // Runs on the main thread because the adapter and the ListView may only be changed
            // there.
            orderProposalAdapter.setList(event.list);
            orderProposalAdapter.notifyDataSetChanged();
            scrollToItem(event.itemToScrollTo);
            // Clearing the queue only after the list is shown keeps queued articles from being
            // appended twice by a later load.
            articlesToAdd.clear();
            // Rebuilds the filter menu from the adapter now that its list has changed.
            menuHelper.createMenu(orderProposalAdapter, getFragmentManager(), getString(R.string.filter));
            getFABButton().show();
    }

    /**
     * Carries the inputs of one background load. The loader reads client, orderPreview and
     * oldListItemList from it, but it reads queued articles from the fragment field.
     */
    protected class UpdateClientViewEvent
    {
        protected Client client;
        protected OrderPreview orderPreview;
        protected List<Article> articlesToAdd;
        protected FragmentManager fragmentManager;
        protected List oldListItemList;

        public UpdateClientViewEvent(Client client, OrderPreview orderPreview, List<Article> articlesToAdd, List oldListItemList, FragmentManager fragmentManager)
        {
            this.client = client;
            this.orderPreview = orderPreview;
            this.articlesToAdd = articlesToAdd;
            this.oldListItemList = oldListItemList;
            this.fragmentManager = fragmentManager;
        }
    }

    /**
     * Result of a load or a line copy: the headered list to show and the proposal to scroll to,
     * which may be null.
     */
    protected class ViewUpdateFinished
    {
        protected List<ListObject<ArticleHeader, ArticleProposal>> list;
        protected ArticleProposal itemToScrollTo;

        public ViewUpdateFinished(List<ListObject<ArticleHeader, ArticleProposal>> list, ArticleProposal itemToScrollTo)
        {
            this.itemToScrollTo = itemToScrollTo;
            this.list = list;
        }
    }

    /**
     * Scroll the listview to the specified item
     * @param selectedArticleProposal selected item
     */
    public void scrollToItem(ArticleProposal selectedArticleProposal)
    {
        final Integer scrollToPosition = orderProposalAdapter.getItemPosition(selectedArticleProposal);

        // A null position means there is nothing to scroll to, so the list stays where it is.
        if(scrollToPosition!=null)
        {
            // Checking the row highlights it while jumping to it. The posted runnable unchecks it
            // after the pending layout pass and selects it again, so the position holds once the
            // list has redrawn.
            listView.setItemChecked(scrollToPosition, true);
            listView.setSelection(scrollToPosition);
            listView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listView.setItemChecked(scrollToPosition, false);
                    listView.setSelection(scrollToPosition);
                }
            });
        }
    }

    /**
     * Search/Filter action is triggered
     * @param event {@link FilteringEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilteringEvent event)
    {
        // Keeps one filter run at a time by interrupting the previous thread before starting one
        // for the new search text.
        if(filterThread!=null)
            filterThread.interrupt();

        filterThread = new FilterThread(event.getSearchText(), orderProposalAdapter);
        filterThread.start();
    }

    /**
     * When search/filter was finished
     * @param event {@link FilteringFinishedEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilteringFinishedEvent event)
    {
        // Clearing the reference marks that no filter is running, so the next FilteringEvent has
        // nothing to interrupt.
        filterThread = null;
        orderProposalAdapter.setFilteringFinishedEvent(event);
    }

    /**
     * Update the current order view.
     * The client and the orderpreview will be set
     */
    public void updateOrderView(OrderPreview currentOrderPreview)
    {
        // Also switches the client to the one stored in the preview; it must be called before the
        // view is created, since onCreateView reads the client.
        this.currentOrderPreview = currentOrderPreview;
        this.currentClient = currentOrderPreview.getClient();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        searchViewHelper.createSearchView(menu, inflater);
        menuHelper.setMenu(menu);
        // Builds the filter menu from the adapter's current list as soon as the menu exists; it is
        // rebuilt again after each load.
        menuHelper.createMenu(orderProposalAdapter, getFragmentManager(), getString(R.string.filter));
    }

    private ArticlePrice getArticlePrice(Client client, Article article)
    {
        // Returns the first price whose category equals the client's, or null if none does. For a
        // client in category B with prices for A and B, the B price is returned.
        for(ArticlePrice articlePrice : article.getArticlePriceList())
        {
            if(articlePrice.getPriceCategory().equals(client.getPriceCategory()))
            {
                return articlePrice;
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenContextMenu item)
    {
        final String itemIdentifier = item.getItemIdentifier();
        // Used only for the dialog title; the click listener looks the proposal up again.
        final ArticleProposal articleProposal = orderProposalAdapter.getArticleProposal(orderProposalAdapter.getCompleteList(), itemIdentifier);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence[] list = {getString(R.string.info), getString(R.string.copy_line), getString(R.string.copy_free_line)};

        DialogInterface.OnClickListener listen = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Looked up again at click time by identifier, since the adapter's list may have
                // been replaced while the dialog was open.
                final ArticleProposal articleProposal = orderProposalAdapter.getArticleProposal(orderProposalAdapter.getCompleteList(), itemIdentifier);
                final Article article = articleProposal.getArticle();

                // Indices follow the order of the list array above: 0 shows info, 1 copies the
                // line with the client's price, and 2 copies it as a free line with no price.
                switch(which)
                {
                    case 0:
                        Log.d(TAG, "info");
                        alertDialog.hide();
                        FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
                        FragmentStarter.startFragment(getContext(), fragmentManager, new ArticleProposalShowFragment(), articleProposal, true);
                        break;
                    case 1:
                        Log.d(TAG, "New Line");
                        alertDialog.hide();
                        ArticlePrice articlePrice = getArticlePrice(currentClient, article);
                        addArticleToList(article, articlePrice);
                        break;
                    case 2:
                        Log.d(TAG, "New Free Line");
                        alertDialog.hide();
                        addArticleToList(article, null);
                        break;
                    default:
                        alertDialog.hide();
                        break;
                }
            }
        };

        builder.setTitle(articleProposal.getDesignation()).setItems(list, listen);
        alertDialog = builder.create();
        alertDialog.show();
    }

    private void addArticleToList(Article article, ArticlePrice articlePrice)
    {
        Log.d(TAG, "COPYING ARTICLE " + article.getArticle());
        // Built synchronously on the calling thread and routed through the ViewUpdateFinished
        // handler, so the copy appears at once and is scrolled to.
        List<ArticleProposal> articleProposals = new ArrayList<>();
        articleProposals.addAll(ListConverter.convertToFlatList(orderProposalAdapter.getCompleteList()));
        ArticleProposal articleProposal = new ArticleProposal(currentClient, article, articlePrice, new ArrayList<Sale>());
        articleProposals.add(articleProposal);
        // Re-sorts the whole list with the new line included, so the copy lands under its header
        // rather than at the end.
        List<ListObject<ArticleHeader, ArticleProposal>> flatList = ListConverter.getSortedHeaderedArticleList(articleProposals);
        EventBus.getDefault().post(new ViewUpdateFinished(flatList, articleProposal));
    }

    @Override
    public void onBackPressed()
    {
        // Leaving needs confirmation: only OK pops the back stack, and cancel just closes the
        // dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                getFragmentManager().popBackStack();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {

            }
        });

        alertDialogBuilder.setTitle(getString(R.string.confirm_backpressed));
        alertDialogBuilder.setMessage(getString(R.string.confirm));
        alertDialogBuilder.create().show();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // As soon as the user starts dragging the list, focus is cleared and the keyboard hidden,
        // so a focused field in a row stops editing.
        if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState)
        {
            BaseActivity activity = getMainActivity();
            View currentFocus = activity.getCurrentFocus();
            if(currentFocus != null)
            {
                currentFocus.clearFocus();
                KB.hide(getContext(), currentFocus);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    @Override
    public void setObject(Client client)
    {
        currentClient = client;
    }

    @Override
    public Client getObject()
    {
        return currentClient;
    }

    public void addArticle(Article article)
    {
        // Only queues the article; it appears on the next load started by onCreateView.
        articlesToAdd.add(article);
    }

    /**
     * Sticky, so an article chosen while this fragment was unregistered is delivered when it
     * registers again on view creation.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ArticleSelected articleSelected)
    {
        if(articleSelected != null && articleSelected.article != null)
        {
            this.addArticle(articleSelected.article);
        }

        // Removing the sticky event makes each selection apply once, not again on every later
        // registration.
        EventBus.getDefault().removeStickyEvent(ArticleSelected.class);
    }

    @Override
    protected int getTitleResourceId()
    {
        // Title resource shown for this screen.
        return R.string.order_proposal_title;
    }
}
