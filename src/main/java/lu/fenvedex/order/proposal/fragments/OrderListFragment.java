/*
 * Lists the orders stored on the device, sends them to the server and imports orders from it, all
 * driven by EventBus events. Sync runs PerformSync on the main thread, then ExecuteQueue on a
 * background thread. That step tags each order with the uuid of its request call and runs the
 * Queue. SyncRequestCallFinished or SyncRequestCallError then deletes or untags each order, and
 * QueueExecuteFinished restores the buttons. Import runs ExecuteImportOrder in the background,
 * stores each fetched order with its items and posts ImportOrdersFinished, which reloads the list.
 * Events only arrive between onResume and onPause, when the fragment is registered.
 */
package lu.fenvedex.order.proposal.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lu.fenvedex.dao.wiges.app.RemoteSetting;
import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.adapter.OrderListAdapter;
import lu.fenvedex.order.proposal.api.ApiService;
import lu.fenvedex.order.proposal.api.pojo.ApiOrder;
import lu.fenvedex.order.proposal.api.pojo.ApiOrderItem;
import lu.fenvedex.order.proposal.apidao.DaoToApi;
import lu.fenvedex.order.proposal.dao.Article;
import lu.fenvedex.order.proposal.dao.ArticleDao;
import lu.fenvedex.order.proposal.dao.ArticlePackaging;
import lu.fenvedex.order.proposal.dao.ArticlePackagingDao;
import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.order.proposal.dao.ClientDao;
import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.dao.OrderDao;
import lu.fenvedex.order.proposal.dao.OrderItem;
import lu.fenvedex.order.proposal.dao.OrderPayment;
import lu.fenvedex.order.proposal.helper.ZebraPrinter;
import lu.fenvedex.order.proposal.pojo.OrderPreview;
import lu.fenvedex.wiges.app.Crash;
import lu.fenvedex.wiges.app.api.queue.ApiSyncRequestCall;
import lu.fenvedex.wiges.app.api.queue.Queue;
import lu.fenvedex.wiges.app.api.queue.QueueExecuteFinished;
import lu.fenvedex.wiges.app.api.queue.SyncRequestCallError;
import lu.fenvedex.wiges.app.api.queue.SyncRequestCallFatalError;
import lu.fenvedex.wiges.app.api.queue.SyncRequestCallFinished;
import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.fragments.SampleSyncFragment;
import lu.fenvedex.wiges.app.fragments.SyncingFragment;
import lu.fenvedex.wisol.api.ServiceManager;
import lu.fenvedex.wisol.api.pojo.ApiException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class OrderListFragment extends MainFragment {
    private static final String JSON_BACKUP_FOLDER = "BackupOrder";

    private static final String TAG = OrderListFragment.class.getCanonicalName();
    private static File SD_CARD_ROOT = Environment.getExternalStorageDirectory().getAbsoluteFile();

    private OrderListAdapter orderListAdapter;
    private ListView listView;
    private ZebraPrinter zebraPrinter;
    private Button doOrder;
    private Button importOrders;
    private TextView nothingToOrder;
    private SyncingFragment syncingFragment;
    /**
     * One-shot request read in onResume. It is cleared there before a sync is posted.
     */
    private boolean autoSync = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.order_list_fragment_main, container, false);


        listView = view.findViewById(R.id.oder_listview);

        // The adapter is created in onCreate, which runs before onCreateView, so it is already set
        // here.
        listView.setAdapter(orderListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // An order with a uuid is tied to a pending sync call, so it is not opened. Any
                // other order gets its item list reset so the preview reads fresh rows. It is then
                // shown read-only, with the save button gone.
                listView.setItemChecked(i, true);

                Order order = orderListAdapter.getItem(i);
                if (order.getUuid() != null) {
                    Snackbar.make(getView(), getString(R.string.order_not_synced), Snackbar.LENGTH_LONG).show();
                } else {
                    order.resetOrderItemList();

                    OrderPreview orderPreview = new OrderPreview(order);

                    OrderOverViewFragment orderOverViewFragment = new OrderOverViewFragment();
                    orderOverViewFragment.setObject(orderPreview);

                    orderOverViewFragment.setSaveButtonVisibility(View.GONE);

                    FragmentManager fragmentManager = getBaseActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.fragment_container, orderOverViewFragment).addToBackStack(null).commit();
                    // Runs the replace right away instead of at the next frame.
                    fragmentManager.executePendingTransactions();
                }
            }
        });

        nothingToOrder = view.findViewById(R.id.nothing_to_order_textview);

        doOrder = view.findViewById(R.id.do_order_button);
        importOrders = view.findViewById(R.id.import_order_button);
        // Has to come after doOrder, importOrders and nothingToOrder are found, because
        // showButtons uses all three.
        showButtons();

        doOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only posts an event, so the checks and the start of the sync run in
                // the onEvent(PerformSync) subscriber on the main thread.
                EventBus.getDefault().post(new PerformSync());
            }
        });

        importOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ImportOrders());
            }
        });

        final FloatingActionButton fabButton = getFABButton();
        fabButton.show();
        fabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                List<Client> clientList = getMainActivity().getDaoSession().getClientDao().queryBuilder().list();

                // A new order needs a client to pick from. With no clients stored, the snackbar
                // offers a sync that fetches them instead of opening an empty list.
                if (clientList != null && clientList.size() != 0) {
                    FragmentStarter.startFragment(getContext(), getFragmentManager(), new ClientListFragment());
                } else {
                    Snackbar.make(view, getString(R.string.order_list_no_clients), Snackbar.LENGTH_LONG).setAction(getString(R.string.sync), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getMainActivity().autoSync();
                        }
                    }).show();
                }

            }
        });
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PerformSync performSync) {
        if (orderListAdapter.getCount() > 0) {
            if (getBaseActivity().checkSyncable(getView())) {
                hideButtons();
                syncingFragment = SyncingFragment.instance(getBaseFragment()).start(getContext(), getFragmentManager());
                // Posted rather than called, so the request building in onEvent(ExecuteQueue) runs
                // on a background thread.
                EventBus.getDefault().post(new ExecuteQueue());
            }
        } else {
            Snackbar.make(getView(), getString(R.string.sync_empty_order_list), Snackbar.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImportOrders performSync) {
        if (getBaseActivity().checkSyncable(getView())) {
            hideButtons();
            syncingFragment = SyncingFragment.instance(getBaseFragment()).start(getContext(), getFragmentManager());
            EventBus.getDefault().post(new ExecuteImportOrder());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(ExecuteImportOrder performSync) {
        Call<List<ApiOrder>> call = ServiceManager.getService(ApiService.class).importOrders();

        List<ImportError> errorList = new ArrayList<>();
        try {
            Response<List<ApiOrder>> response = call.execute();

            if (response.isSuccessful()) {
                // Each fetched order is saved on its own, and one failure does not stop the rest.
                // For example, with three orders where the second has an unknown client, two are
                // stored and errorList holds one entry.
                for (ApiOrder o : response.body()) {
                    ImportError e = saveAsOrder(o);
                    if (e != null) {
                        errorList.add(e);
                    }
                }
            } else {
                ApiException apiException = new ApiException(response);
                // Failures of the request itself belong to no order, so they carry a null
                // apiOrder.
                errorList.add(new ImportError("Sync Problem : " + apiException.getMessage(), null));
                Snackbar.make(getView(), getString(R.string.unsuccessful_sync), Snackbar.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            errorList.add(new ImportError("Sync Problem : " + e.getMessage(), null));
            Snackbar.make(getView(), getString(R.string.unsuccessful_sync), Snackbar.LENGTH_LONG).show();
        } finally {
            EventBus.getDefault().post(new ImportOrdersFinished(errorList));
        }

    }

    /**
     * Returns the first element, or null for a null or empty list, so a query result can be tested
     * for a match with one null check.
     */
    private Object getFirst(List<?> list) {
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * Builds a local order from a fetched one, or returns the reason it could not. The client is
     * matched on its code, and the first row wins if several match. The order is inserted before
     * its items so they can refer to it. Dates are read as milliseconds since the epoch. Any
     * exception raised while building, such as a missing date, comes back as an ImportError with
     * the exception's message. A null result means the order and all its items were stored.
     */
    public ImportError saveAsOrder(ApiOrder apiOrder) {
        String clientStr = apiOrder.getClient();
        List<Client> clientList = getMainActivity().getDaoSession().getClientDao().queryBuilder().where(ClientDao.Properties.Client.eq(clientStr)).list();

        Client client = (Client) getFirst(clientList);
        if (client != null) {
            try {
                Order order = new Order();
                order.setClient(client);
                order.setHeaderText(apiOrder.getCommentaire());
                order.setDate(new Date(apiOrder.getDate().longValue()));
                order.setDateSupply(new Date(apiOrder.getDateSupply().longValue()));
                order.setDocumentType(apiOrder.getDocumentType());
                order.setSource(apiOrder.getSource());
                order.setData(apiOrder.getData());
                order.setValidated(false);
                order.setSignatureBase64(apiOrder.getSignatureBase64());

                getMainActivity().getDaoSession().getOrderDao().insert(order);

                for (ApiOrderItem apiOrderItem : apiOrder.getList_article()) {
                    ImportError importError = saveAsOrderItem(order, apiOrder, apiOrderItem);
                    // drop the order again, with the items already stored, if one of its items
                    // can't be imported
                    if (importError != null) {
                        getMainActivity().getDaoSession().getOrderItemDao().deleteInTx(order.getOrderItemList());
                        getMainActivity().getDaoSession().getOrderDao().delete(order);
                        return importError;
                    }
                }
            } catch (Exception e) {
                return new ImportError(e.getMessage(), apiOrder);
            }
        } else {
            return new ImportError(getString(R.string.client_unknown), apiOrder);
        }

        return null;
    }

    /**
     * Stores one item of an imported order. The article is matched on its code, and the packaging
     * on that article's id plus the item's quantity unit. The packaging's form, quantity and
     * drop-down name are copied onto the item. If either lookup finds nothing, an error is
     * returned and nothing is inserted for this item.
     */
    public ImportError saveAsOrderItem(Order order, ApiOrder apiOrder, ApiOrderItem apiOrderItem) {

        String articleStr = apiOrderItem.getArticle();
        List<Article> articleList = getMainActivity().getDaoSession().getArticleDao().queryBuilder().where(ArticleDao.Properties.Article.eq(articleStr)).list();
        System.out.println("articleStr = " + articleStr);

        Article article = (Article) getFirst(articleList);
        if (article != null) {
            OrderItem orderItem = new OrderItem();
            orderItem.setOrder(order);
            orderItem.setArticle(article);
            orderItem.setQuantity(apiOrderItem.getQuantite());
            orderItem.setUnitPrice(apiOrderItem.getUnitPrice());
            orderItem.setComment(apiOrderItem.getCommentaire());
            orderItem.setData(apiOrderItem.getData());
            orderItem.setDeliveryDate(apiOrderItem.getDateLivraison());

            ArticlePackaging unique = getMainActivity()
                    .getDaoSession()
                    .getArticlePackagingDao()
                    .queryBuilder()
                    .where(ArticlePackagingDao.Properties.ArticleID.eq(article.getId()),
                            ArticlePackagingDao.Properties.Form.eq(apiOrderItem.getUnite_quantite()))
                    .unique();

            if (unique != null) {
                orderItem.setPackagingForm(unique.getForm());
                orderItem.setPackagingQuantity(unique.getQuantity());
                orderItem.setPackagingDropDownName(unique.getDropDownName());
            } else {
                System.out.println("unknown " + articleStr);
                System.out.println("getUnite_quantite " + apiOrderItem.getUnite_quantite());
                System.out.println("getUnitPrice " + apiOrderItem.getUnitPrice());
                System.out.println("getQuantite " + apiOrderItem.getQuantite());
                return new ImportError(getString(R.string.articlepackaging_unknown), apiOrder);
            }

            getMainActivity().getDaoSession().getOrderItemDao().insert(orderItem);
        } else {
            return new ImportError(getString(R.string.article_unknown), apiOrder);
        }

        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImportOrdersFinished performSync) {
        // The list is reloaded from the database, so it shows imported orders next to those
        // already stored.
        List<Order> orderList = getMainActivity().getDaoSession().getOrderDao().loadAll();
        orderListAdapter.setList(orderList);
        orderListAdapter.notifyDataSetChanged();
        showButtons();

        if (performSync.errorList.size() == 0) {
            Snackbar.make(getView(), getString(R.string.successful_sync), Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(getView(), getString(R.string.unsuccessful_sync), Snackbar.LENGTH_LONG).show();

            // Snackbars show one at a time, so later ones replace earlier ones; the log gets every
            // error.
            for (ImportError e : performSync.errorList) {
                Snackbar.make(getView(), e.toString(), Snackbar.LENGTH_LONG).show();
                Log.e(TAG, e.toString());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(ExecuteQueue o) {
        final Queue queue = Queue.getInstance(getBaseActivity());

        for (Order order : orderListAdapter.getList()) {
            ApiSyncRequestCall syncRequestCall = getApiSyncRequestCall(order);
            queue.addSyncRequestCall(syncRequestCall);
        }

        EventBus.getDefault().post(new UpdateUuidRows());

        queue.execute();
    }

    /**
     * Only the exact remote setting value "true" attaches an invoice bitmap from the printer
     * helper; any other value, or none, sends null. Each order is sent alone in a one-element
     * list. An untagged order takes the uuid of a new call and is saved with it. An order that
     * still has a uuid from an earlier run keeps it, so the call's result still maps back to it
     * through getOrderByUuid.
     */
    private ApiSyncRequestCall getApiSyncRequestCall(Order order) {
        ApiSyncRequestCall syncRequestCall;
        order.resetOrderItemList();

        ApiOrder apiOrder;
        String printerActive = getMainActivity().getRemoteSettingValue("ORDER_PROPOSAL_PRINT_ACTIVE");
        if ("true".equals(printerActive)) {
            apiOrder = DaoToApi.getApiOrder(order, zebraPrinter.createInvoiceBitmap(order));
        } else {
            apiOrder = DaoToApi.getApiOrder(order, null);
        }


        List<ApiOrder> orderList = new ArrayList<>();
        orderList.add(apiOrder);

        Call<List<ApiOrder>> call = ServiceManager.getService(ApiService.class).syncOrders(orderList);
        if (order.getUuid() == null) {
            syncRequestCall = new ApiSyncRequestCall(call);
            order.setUuid(syncRequestCall.getUuid());
            getMainActivity().getDaoSession().getOrderDao().update(order);
        } else {
            syncRequestCall = new ApiSyncRequestCall(order.getUuid(), call);
        }
        return syncRequestCall;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUuidRows o) {
        orderListAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncRequestCallFinished syncRequestCallFinished) {
        String uuid = syncRequestCallFinished.getUuid();
        Log.d(TAG, "FINISHED : " + uuid);
        Order order = getOrderByUuid(uuid);

        if (order != null) {
            orderListAdapter.remove(order);
            orderListAdapter.notifyDataSetChanged();

            order.resetOrderItemList();
            order.resetOrderPaymentList();

            List<OrderItem> orderItemList = order.getOrderItemList();
            List<OrderPayment> orderPaymentList = order.getOrderPaymentList();

            getMainActivity().getDaoSession().getOrderItemDao().deleteInTx(orderItemList);
            getMainActivity().getDaoSession().getOrderPaymentDao().deleteInTx(orderPaymentList);
            getMainActivity().getDaoSession().getOrderDao().delete(order);
        } else {
            Log.e(TAG, "FINISHED : uuid not found " + uuid);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncRequestCallError syncRequestCallError) {
        String uuid = syncRequestCallError.getUuid();
        Log.d(TAG, "ERROR : " + uuid);
        Order order = getOrderByUuid(uuid);

        if (order != null) {
            order.setUuid(null);
            getMainActivity().getDaoSession().getOrderDao().update(order);

            orderListAdapter.notifyDataSetChanged();
        } else {
            Log.e(TAG, "FINISHED : uuid not found " + uuid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncRequestCallFatalError syncRequestCallFatalError) {
        String uuid = syncRequestCallFatalError.getUuid();
        Log.d(TAG, "FATAL ERROR : " + uuid);

        orderListAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QueueExecuteFinished o) {
        Log.d(TAG, "QUEUE FINISHED");

        showButtons();

        if (getMainActivity().getDaoSession().getOrderDao().count() == 0) {
            Snackbar.make(getView(), getString(R.string.successful_sync), Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(getView(), getString(R.string.unsuccessful_sync), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The buttons are made unclickable as well as invisible while a sync or import runs.
     */
    private void hideButtons() {
        doOrder.setClickable(false);
        doOrder.setVisibility(View.INVISIBLE);
        importOrders.setClickable(false);
        importOrders.setVisibility(View.INVISIBLE);
        getFABButton().hide();
    }

    /**
     * True only when the remote setting exists and its value equals "true"; a missing setting
     * hides the import button.
     */
    private boolean showImportButton() {
        RemoteSetting remoteSetting = getMainActivity().getRemoteSetting(SampleSyncFragment.ORDER_PROPOSAL_IMPORT_ORDER);
        if (remoteSetting != null && Objects.equals(remoteSetting.getValue(), "true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Also ends the syncing fragment if one was started. The send button appears only when there
     * are orders; otherwise the empty-list text shows.
     */
    private void showButtons() {
        if (syncingFragment != null) {
            syncingFragment.stop();
        }
        importOrders.setClickable(true);
        importOrders.setVisibility(showImportButton() ? View.VISIBLE : View.INVISIBLE);

        if (orderListAdapter.getCount() > 0) {
            nothingToOrder.setVisibility(View.GONE);
            doOrder.setVisibility(View.VISIBLE);
            doOrder.setClickable(true);
        } else {
            nothingToOrder.setVisibility(View.VISIBLE);
            doOrder.setVisibility(View.INVISIBLE);
        }
        getFABButton().show();
    }

    /**
     * Returns the order holding this uuid, or null when none does.
     */
    private Order getOrderByUuid(final String uuid) {
        return getMainActivity().getDaoSession().getOrderDao().queryBuilder().where(OrderDao.Properties.Uuid.eq(uuid)).unique();
    }

    /**
     * Unlike getApiSyncRequestCall, this always attaches an invoice bitmap, whatever the print
     * setting says.
     */
    private List<ApiOrder> getApiOrderList(List<Order> orderList) {
        List<ApiOrder> apiOrderList = new ArrayList<>();
        for (Order order : orderList) {
            order.resetOrderItemList();
            order.resetOrderPaymentList();

            apiOrderList.add(DaoToApi.getApiOrder(order, zebraPrinter.createInvoiceBitmap(order)));
        }
        return apiOrderList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<Order> orderList = new ArrayList<>();
        orderList.addAll(getMainActivity().getDaoSession().getOrderDao().queryBuilder().list());

        orderListAdapter = new OrderListAdapter(getActivity(), R.layout.order_list_item, orderList);

        zebraPrinter = new ZebraPrinter(getContext(), getMainActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is guarded because EventBus rejects a second registration of the same
        // subscriber. onPause unregisters, so events posted while paused, such as queue results,
        // do not reach this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Crash.sendUnreportedErrorsIfOnline();

        if (autoSync) {
            // The flag is cleared first, so one setAutoSync(true) gives at most one sync, and none
            // when the list is empty.
            autoSync = false;

            if (orderListAdapter != null && orderListAdapter.getCount() > 0) {
                EventBus.getDefault().post(new PerformSync());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks for a sync on the next onResume.
     */
    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.order_list_title;
    }

    /**
     * Marker events that only this fragment posts and receives. They route work between the main
     * thread and background threads.
     */
    private class ExecuteQueue {
    }

    private class PerformSync {
    }

    private class ImportOrders {
    }

    private class UpdateUuidRows {
    }

    private class ExecuteImportOrder {
    }

    private class ImportOrdersFinished {
        /**
         * An empty list means the import succeeded.
         */
        private List<ImportError> errorList;

        public ImportOrdersFinished(List<ImportError> errorList) {
            this.errorList = errorList;
        }
    }

    /**
     * Holds an import failure's message and the order it came from, or null for request-level
     * failures. toString feeds both the snackbar and the log.
     */
    private class ImportError {
        private final String string;
        private final ApiOrder apiOrder;

        public ImportError(String string, ApiOrder apiOrder) {
            this.string = string;
            this.apiOrder = apiOrder;
        }

        @Override
        public String toString() {
            return "ImportError{" +
                    "string='" + string + '\'' +
                    ", apiOrder=" + apiOrder +
                    '}';
        }
    }

}
