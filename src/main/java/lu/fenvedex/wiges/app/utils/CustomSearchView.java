/*
 * Search view that posts each query change or submit as a FilteringEvent on EventBus. It also
 * posts ExpandSearchView when the action view opens and CollapseSearchView when it closes. The
 * listenChange flag mutes query events while the view expands.
 */
package lu.fenvedex.wiges.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.SearchView;

import lu.fenvedex.wiges.app.events.CollapseSearchView;
import lu.fenvedex.wiges.app.events.ExpandSearchView;
import lu.fenvedex.wiges.app.events.FilteringEvent;

import org.greenrobot.eventbus.EventBus;

public class CustomSearchView extends SearchView {
    /**
     * False only while onActionViewExpanded runs, so text changes caused by expanding are not
     * posted as filters.
     */
    private boolean listenChange = true;
    private final String TAG = CustomSearchView.class.getCanonicalName();

    public CustomSearchView(Context context) {
        super(context);
        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onActionViewExpanded() {
        Log.d("FILTER", "EXPAND");
        listenChange = false;
        // The expand event is posted before the superclass expands, while query events are already
        // muted.
        EventBus.getDefault().post(new ExpandSearchView());
        super.onActionViewExpanded();
        listenChange = true;
    }

    @Override
    public void onActionViewCollapsed() {
        Log.d("FILTER", "COLLAPSE");
        super.onActionViewCollapsed();
        // Posted after the superclass collapses; query changes fired during collapse are not muted
        // and still produce FilteringEvents.
        EventBus.getDefault().post(new CollapseSearchView());
    }

    private void init() {
        setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String s) {
                if (listenChange) {
                    EventBus.getDefault().post(new FilteringEvent(s));
                }

                // Returning true marks the event as handled, so SearchView skips its default
                // handling.
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String s) {
                if (listenChange) {
                    EventBus.getDefault().post(new FilteringEvent(s));
                }

                return true;
            }
        });
    }
}
