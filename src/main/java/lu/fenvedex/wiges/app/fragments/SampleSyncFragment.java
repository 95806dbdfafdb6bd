/*
 * Base screen that downloads data through a chain of SyncActions and stores it in the local
 * database. sync() builds the action list and starts the first action. Each downloaded page
 * arrives as a SuccessfulApiCallEvent and is inserted in one async transaction, whose listener
 * posts either a SaveFinishedEvent or an UnsucessFulEvent. The SaveFinishedEvent handler asks for
 * the next page or moves on to the next action. When the last action finishes, runAllFinished
 * either shows the return button or re-enables sync. Subclasses supply the views, the list of
 * actions and the conversion from API objects to database objects.
 */
package lu.fenvedex.wiges.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.snackbar.Snackbar;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import lu.fenvedex.wiges.app.R;
import lu.fenvedex.wiges.app.events.SaveFinishedEvent;
import lu.fenvedex.wiges.app.events.SuccessfulApiCallEvent;
import lu.fenvedex.wiges.app.events.UnsucessFulEvent;
import lu.fenvedex.wiges.app.utils.SyncAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SampleSyncFragment extends BaseFragment {
    private static final String TAG = SampleSyncFragment.class.getCanonicalName();
    /**
     * Argument key; when true, the sync starts as soon as the view exists.
     */
    public static final String AUTO_SYNC = "AUTO_SYNC";
    public static final String OVERRIDE_APP_SETTINGS = "OVERRIDE_APP_SETTINGS";
    public static final String ORDER_PROPOSAL_IMPORT_ORDER = "ORDER_PROPOSAL_IMPORT_ORDER";

    /**
     * Set to true at each sync start and cleared by any failure event; runAllFinished uses it to
     * choose between showing the return button and re-enabling sync.
     */
    protected boolean allSuccessful;

    /**
     * Cap on the server-reported total, so a larger total ends the chain at 1,000,000 items.
     */
    private Integer maxLimit = 1000000;

    protected Button returnButton;
    protected Button syncButton;

    protected List<SyncAction> syncActionList;

    @Override
    protected int getTitleResourceId() {
        return R.string.sync_title;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration spans the view, onViewCreated to onDestroyView, so a sync screen left on the
        // back stack does not handle another screen's events. The handlers below are reached
        // through EventBus.
        EventBus.getDefault().register(this);
        // getArguments() must not be null here; a missing AUTO_SYNC key reads as false.
        if (getArguments().getBoolean(AUTO_SYNC)) {
            sync();
        }
        getBaseActivity().checkSyncable(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().setHomeButtonEnabled(false);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Only the key-up of Back is consumed, and only while the return button is
                    // hidden and sync is disabled, which is the state during a run. Every other
                    // key goes on to normal handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && View.GONE == returnButton.getVisibility() && !syncButton.isEnabled()) {
                        Snackbar.make(v, getString(R.string.sync_please_waite), Snackbar.LENGTH_LONG).show();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setupView(inflater, container, savedInstanceState, R.layout.sync_fragment_main);
    }

    /**
     * Order matters: findViews must run before reinitView, because reinitView calls
     * reinitPrivateViews on the subclass views and enables syncButton.
     */
    protected View setupView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState, int viewId) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(viewId, container, false);
        getFABButton().hide();
        findViews(view);
        syncButton = view.findViewById(R.id.sync_button);
        returnButton = view.findViewById(R.id.return_button);
        reinitView();
        // return back to previous fragment
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().getSupportFragmentManager().popBackStack();
            }
        });
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sync();
            }
        });
        return view;
    }

    protected void reinitView() {
        reinitPrivateViews();
        syncButton.setEnabled(true);
        syncButton.setText(getString(R.string.sync_button_sync));
    }

    protected void sync() {
        // Start process
        if (!getBaseActivity().checkSyncable(getView())) {
            return;
        }
        reinitView();
        // Stays disabled for the whole run; only the failure handler or runAllFinished enables it
        // again.
        syncButton.setEnabled(false);
        allSuccessful = true;
        // build the list of sync actions
        initSyncActionList();
        // Only the first action is started here; the rest are chained from the SaveFinishedEvent
        // handler. An empty list would make get(0) throw.
        runSyncAction(syncActionList.get(0));
    }


    /**
     * Runs on a background thread, so building the object list and opening the session stay off
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(SuccessfulApiCallEvent event) {
        SyncAction syncAction = event.syncAction;
        // Progress is the end of this page, clamped to the total. For example, startIndex 2000,
        // itemsCount 1000 and total 2500 gives 3000, which becomes 2500.
        Integer proceededDownloadedItems = syncAction.startIndex + syncAction.itemsCount;
        Integer totalCount = event.totalCount > maxLimit ? maxLimit : event.totalCount;
        if (proceededDownloadedItems >= totalCount) {
            proceededDownloadedItems = totalCount;
        }

        Log.d(TAG, "DOWNLOADED ITEMS " + proceededDownloadedItems + "/" + totalCount);

        List<Object> objectList = new ArrayList<>();
        // A page may be a list or a single object; both are turned into one flat list for the
        // transaction.
        if (event.apiObject instanceof List) {
            for (Object obj : (List<?>) event.apiObject) {
                objectList.add(obj);
            }
        } else {
            objectList.add(event.apiObject);
        }
        AsyncSession session = syncAction.abstractDaoSession.startAsyncSession();
        // The listener captures this page's progress numbers, so the event it posts refers to this
        // page.
        session.setListener(new AsyncOperationFinishedListener(proceededDownloadedItems, totalCount, syncAction));
        session.callInTx(new TXCallable(syncAction, objectList));
    }

    /**
     * Runs inside one transaction for a whole page. Objects for which getDataBaseObject returns
     * null are skipped. Each inserted row id is handed to addIdToMap. An exception thrown here
     * makes the operation fail, which is reported as an UnsucessFulEvent.
     */
    protected class TXCallable implements Callable {

        private SyncAction syncAction;
        private List<Object> objectList;

        public TXCallable(SyncAction syncAction, List<Object> objectList) {
            this.syncAction = syncAction;
            this.objectList = objectList;
        }

        @Override
        public Object call() throws Exception {
            for (Object obj : objectList) {
                Object dataBaseObject = getDataBaseObject(obj);
                if (dataBaseObject != null) {
                    Long id = syncAction.abstractDaoSession.insert(dataBaseObject);
                    addIdToMap(dataBaseObject, id);
                }
            }
            return null;
        }
    }

    protected class AsyncOperationFinishedListener implements AsyncOperationListener {
        private Integer proceededItems;
        private Integer totalCount;
        private SyncAction syncAction;

        public AsyncOperationFinishedListener(Integer proceededItems, Integer totalCount, SyncAction syncAction) {
            this.proceededItems = proceededItems;
            this.totalCount = totalCount;
            this.syncAction = syncAction;
        }

        @Override
        public void onAsyncOperationCompleted(AsyncOperation operation) {
            // This is called from the async session, not the main thread; EventBus delivers the
            // posted events on each subscriber's chosen thread.
            if (operation.isCompletedSucessfully()) {
                EventBus.getDefault().post(new SaveFinishedEvent(proceededItems, totalCount, syncAction));
            } else {
                EventBus.getDefault().post(new UnsucessFulEvent(syncAction, operation.getThrowable()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaveFinishedEvent event) {
        // The action is finished once progress reaches the total. For example, 2500/2500 moves on
        // to the next action, while 1000/2500 requests the page starting at offset 1000.
        if (event.proceededItems >= event.totalCount) {
            Log.d(TAG, "SAVING FINISHED " + event.syncAction.daoClass.getCanonicalName());
            event.syncAction.loadingProgressBar.setVisibility(View.GONE);
            event.syncAction.loadingTextView.setText(event.syncAction.initLoading + " " + event.syncAction.done);
            SyncAction sync = getNextSyncAction(event.syncAction);
            if (sync == null) {
                runAllFinished();
            } else {
                runSyncAction(sync);
            }
        } else {
            Log.d(TAG, "SAVED ITEMS " + event.proceededItems + "/" + event.totalCount);
            event.syncAction.loadingTextView.setText(event.syncAction.initLoading + " " + event.proceededItems + "/" + event.totalCount);
            if (event.proceededItems < event.totalCount) {
                // Requests the next page, using the stored count as the start offset.
                event.syncAction.enqueueCall(event.proceededItems);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnsucessFulEvent event) {
        // A failure stops the chain: no further page or action is requested, and the sync button
        // becomes a retry.
        event.syncAction.loadingProgressBar.setVisibility(View.GONE);
        event.syncAction.loadingTextView.setText(event.syncAction.initLoading + " " + event.syncAction.error);
        syncButton.setText(getString(R.string.sync_button_retry));
        syncButton.setEnabled(true);
        allSuccessful = false;
        // The event carries either a throwable or an HTTP response; the throwable is logged with
        // its stack trace.
        if (event.t != null) {
            String errorMessage = "ERROR : " + event.t.getMessage();
            Log.e(TAG, errorMessage, event.t);
        } else if (event.response != null) {
            String errorMessage = "ERROR : " + event.response.message();
            Log.e(TAG, errorMessage);
        }
    }

    protected void runAllFinished() {
        if (allSuccessful) {
            // show return button
            returnButton.setVisibility(View.VISIBLE);
        } else {
            // enable sync button
            syncButton.setEnabled(true);
        }
    }

    /**
     * Finds the action by indexOf, which uses equals, and returns the next one, or null when it is
     * the last.
     */
    protected SyncAction getNextSyncAction(SyncAction syncAction) {
        int index = syncActionList.indexOf(syncAction);
        if (index < syncActionList.size() - 1) {
            return syncActionList.get(index + 1);
        }
        return null;
    }

    protected void runSyncAction(SyncAction syncAction) {
        syncAction.loadingTextView.setVisibility(View.VISIBLE);
        syncAction.loadingTextView.setText(syncAction.initLoading);
        syncAction.loadingProgressBar.setVisibility(View.VISIBLE);
        // The target table is emptied before the first page is requested, so each sync replaces
        // its contents instead of merging.
        syncAction.abstractDaoSession.deleteAll(syncAction.daoClass);
        syncAction.enqueueCall(0);
    }

    /**
     * Must fill syncActionList in the order the actions should run.
     */
    protected abstract void initSyncActionList();

    protected abstract void reinitPrivateViews();

    protected abstract void findViews(View view);


    /**
     * Converts one API object into an entity to insert, or null to skip it.
     */
    protected abstract Object getDataBaseObject(Object object);

    /**
     * Receives each inserted entity with its new row id from inside the transaction.
     */
    protected abstract void addIdToMap(Object dbObject, Long id);

}
