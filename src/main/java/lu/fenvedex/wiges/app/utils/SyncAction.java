/*
 * Holds the configuration and paging state for one synchronisation, whose Retrofit call a subclass
 * builds in setupSyncAction. Each paging request rebuilds search from startIndex, itemsCount and
 * apiClass before calling setupSyncAction, so the subclass must read those fields rather than
 * reuse an old call. enqueueCall then sends the call asynchronously with an ApiCallBack tied to
 * this action.
 */
package lu.fenvedex.wiges.app.utils;

import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.dao.AbstractDaoSession;

import java.util.Date;

import lu.fenvedex.wisol.api.calloptions.Search;

import retrofit2.Call;

public abstract class SyncAction {
    public String imageTag;
    public String moduleName;
    /**
     * Null until setupSyncAction assigns it; Sync.search and enqueueCall use it right after that
     * call.
     */
    public Call call; // known when done implementing abstract method
    public Class daoClass;
    public Class apiClass;
    public AbstractDaoSession abstractDaoSession;
    public Integer itemsCount;
    public Integer startIndex;
    public Search search;
    public Date newestDocumentDate;
    public TextView loadingTextView;
    public ProgressBar loadingProgressBar;
    public String initLoading;
    public String done;
    public String error;

    private static final Integer startIndexDefault = 0;
    private static final Integer itemsCountDefault = -1;

    /**
     * Leaves startIndex and search null, unlike the single-argument constructor.
     */
    public SyncAction(Class daoClass, Class apiClass, AbstractDaoSession abstractDaoSession, Integer itemsCount, final TextView loadingTextView, final ProgressBar loadingProgressBar, String initLoading, String done, String error) {
        this.daoClass = daoClass;
        this.apiClass = apiClass;
        this.abstractDaoSession = abstractDaoSession;
        this.itemsCount = itemsCount;
        this.loadingTextView = loadingTextView;
        this.loadingProgressBar = loadingProgressBar;
        this.initLoading = initLoading;
        this.done = done;
        this.error = error;
    }

    public SyncAction(Class apiClass) {
        this.apiClass = apiClass;
        // Defaults are 0 and -1, and the search is built at once so Sync.search with only the
        // action has one ready.
        startIndex = startIndexDefault;
        itemsCount = itemsCountDefault;
        search = getSearch(startIndex, itemsCount, apiClass);
    }

    /**
     * Start fetching (next) chunk of data.
     *
     * @param startIndex start index of chunk
     */
    public void enqueueCall(Integer startIndex) {
        this.startIndex = startIndex;
        ApiCallBack apiCallBack = new ApiCallBack(this);
        // The search is recreated for the new startIndex before setupSyncAction, so the built call
        // asks for this chunk.
        search = getSearch(startIndex, itemsCount, apiClass);
        setupSyncAction();
        call.enqueue(apiCallBack);
    }

    public abstract void setupSyncAction();

    public static Search getSearch(Integer startIndex, Integer itemsCount, Class apiClass) {
        Search search = new Search();
        // Fields come from apiClass, and the limit uses the start index and count passed here
        // unchanged.
        search.setFields(apiClass);
        search.setLimit(startIndex, itemsCount);
        return search;
    }

    public static Search getSearch(Class apiClass) {
        return getSearch(startIndexDefault, itemsCountDefault, apiClass);
    }
}
