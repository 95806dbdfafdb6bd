/*
 * Lists every stored client through ClientListAdapter and filters the list with the search field.
 * Clients are read once in onCreate, so rebuilding the view reuses the same adapter and its filter
 * state. Each search event starts a FilterThread and interrupts the one still running. When
 * filtering finishes, the fragment keeps the result so the search text can be restored.
 */
package lu.fenvedex.order.proposal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.adapter.ClientListAdapter;
import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.wiges.app.events.FilteringEvent;
import lu.fenvedex.wiges.app.events.FilteringFinishedEvent;
import lu.fenvedex.wiges.app.utils.FilterThread;
import lu.fenvedex.wiges.app.utils.SearchViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClientListFragment extends MainFragment {

    private static final String TAG = ClientListFragment.class.getCanonicalName();
    private ClientListAdapter clientListAdapter;
    private SearchViewHelper searchViewHelper;
    private FilterThread filterThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All clients are loaded on the main thread in one call; the copy into a new ArrayList
        // gives the adapter its own list, separate from the DAO result.
        List<Client> clientList = getMainActivity().getDaoSession().getClientDao().loadAll();
        clientListAdapter = new ClientListAdapter(getActivity(), R.layout.client_list_item, new ArrayList<>(clientList));
        searchViewHelper = new SearchViewHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so filtering events reach
        // only a fragment that has a live view.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.client_list_fragment_main, container, false);
        ListView clientListView = view.findViewById(R.id.client_listview);
        clientListView.setAdapter(clientListAdapter);
        getFABButton().hide();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        searchViewHelper.collapseSearchView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the text of the last completed filter into the search view after the view is
        // rebuilt.
        searchViewHelper.refreshText(clientListAdapter.getSearchHelper().getFilteringFinishedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilteringEvent filtering) {

        // Only the newest search text should win, so a thread still filtering is interrupted
        // first.
        if (filterThread != null) {
            filterThread.interrupt();
        }
        filterThread = new FilterThread(filtering.getSearchText(), clientListAdapter);
        filterThread.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilteringFinishedEvent finishedEvent) {
        // Clearing the reference keeps a finished thread from being interrupted later; the kept
        // event is read back in onViewCreated.
        filterThread = null;
        clientListAdapter.setFilteringFinishedEvent(finishedEvent);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        searchViewHelper.createSearchView(menu, inflater);
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.client_list_title;
    }
}
