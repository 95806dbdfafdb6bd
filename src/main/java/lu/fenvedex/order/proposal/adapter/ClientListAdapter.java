/*
 * Lists clients with their code, name, address and matchcode highlighted against the current
 * search, and filters them by text. A full copy of the clients is kept apart from the displayed
 * list. filterList searches that copy, setFilteringFinishedEvent swaps the displayed rows for a
 * finished result, and setList replaces both. Tapping a row opens the client's details and the add
 * button starts an order proposal for that client; both go through FragmentStarter with the client
 * passed along.
 */
package lu.fenvedex.order.proposal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.order.proposal.fragments.ClientShowFragment;
import lu.fenvedex.order.proposal.fragments.OrderProposalFragment;
import lu.fenvedex.wiges.app.activity.BaseActivity;
import lu.fenvedex.wiges.app.adapter.BaseArrayListAdapter;
import lu.fenvedex.wiges.app.events.FilteringFinishedEvent;
import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.interfaces.FilterAdapter;
import lu.fenvedex.wiges.app.interfaces.ListViewHolder;
import lu.fenvedex.wiges.app.utils.FabButton;
import lu.fenvedex.wiges.app.utils.SearchHelper;

public class ClientListAdapter extends BaseArrayListAdapter<Client> implements FilterAdapter {
    private final String TAG = ClientListAdapter.class.getCanonicalName();
    /**
     * Master list for filtering; filtering leaves it unchanged, and it is only replaced through
     * setList.
     */
    private List<Client> allItems;
    private SearchHelper searchHelper;
    private int highlightColor;

    public ClientListAdapter(Context context, int resource, List<Client> items){
        super(context, resource, items);
        allItems = new ArrayList<>(items);
        searchHelper = new SearchHelper();
        highlightColor = ContextCompat.getColor(context,R.color.colorAccent);
    }

    @Override
    public void updateViewHolder(ListViewHolder holder, final Client c) {
        final ItemViewHolder h = (ItemViewHolder) holder;
        // Listeners are set again on every bind because a recycled holder can move to another
        // client; each closure captures the client of its row.
        h.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
                FragmentStarter.startFragment(getContext(),fragmentManager, new ClientShowFragment(), c,true);
            }
        });

        h.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
                FragmentStarter.startFragment(getContext(),fragmentManager, new OrderProposalFragment(), c,true);
            }
        });

        String s = c.getClient();
        h.client.setText(searchHelper.highlightSearchText(highlightColor,s));
        s = c.getFullName();
        h.clientName.setText(searchHelper.highlightSearchText(highlightColor,s));
        s = c.getStreet();
        h.street.setText(searchHelper.highlightSearchText(highlightColor,s));
        s = c.getZip();
        h.zip.setText(searchHelper.highlightSearchText(highlightColor,s));
        s = c.getCity();
        h.city.setText(searchHelper.highlightSearchText(highlightColor,s));
        s = c.getMatchcode();
        h.matchcode.setText(searchHelper.highlightSearchText(highlightColor,s));
        // The client's colour string goes to Color.parseColor, which accepts forms such as #RRGGBB
        // or a known colour name and throws IllegalArgumentException for anything else.
        h.view.setBackgroundColor(Color.parseColor(c.getBackgroundColor()));
    }

    @Override
    public ListViewHolder getViewHolderAndSetResourceIDs(View view) {
        ItemViewHolder holder =  new ItemViewHolder();
        holder.client = view.findViewById(R.id.client_textview);
        holder.clientName = view.findViewById(R.id.client_name_textview);
        holder.street = view.findViewById(R.id.street_textview);
        holder.zip = view.findViewById(R.id.zip_textview);
        holder.city = view.findViewById(R.id.city_textview);
        holder.matchcode = view.findViewById(R.id.matchcode_textview);
        holder.addButton = view.findViewById(R.id.add_fab_button);
        holder.view = view;
        FabButton.adaptMargin(holder.addButton,getContext());
        return holder;
    }

    private static class ItemViewHolder implements ListViewHolder {
        TextView client;
        TextView clientName;
        TextView street;
        TextView zip;
        TextView city;
        TextView matchcode;
        FloatingActionButton addButton;
        View view;
    }

    @Override
    public List<Client> filterList(String filterText) {
        final List<Client> filteredItems = new ArrayList<>();
        // A null or empty filter returns the master list object itself, not a copy of it.
        if (filterText != null && filterText.length() != 0) {
            for (final Client c : allItems) {
                // Checked for each client so a run on a background thread stops soon after a newer
                // search interrupts it; null then tells the caller to drop this result.
                if (Thread.currentThread().isInterrupted()) return null;
                if (clientMatchesSearch(c, filterText)) filteredItems.add(c);
            }
            if (Thread.currentThread().isInterrupted()) return null;
            return filteredItems;
        }
        else return allItems;
    }

    @Override
    public void setList(List list) {
        // After this call the displayed list and the master copy both hold exactly the clients
        // passed in.
        super.setList(list);
        allItems.clear();
        allItems.addAll(list);
    }

    private boolean clientMatchesSearch(Client c, String filter) {
        // Joins every searched field followed by a space so containsAll sees one text. For
        // example, fields 12, Bar, Main St, 1234, Town and BAR become "12 Bar Main St 1234 Town
        // BAR ". A null field turns into the text null through string concatenation.
        String s = "";
        s += c.getClient() + " ";
        s += c.getFullName() + " ";
        s += c.getStreet() + " ";
        s += c.getZip() + " ";
        s += c.getCity() + " ";
        s += c.getMatchcode() + " ";
        return searchHelper.containsAll(s,filter);
    }

    @Override
    public void setFilteringFinishedEvent(FilteringFinishedEvent e) {
        // Hands the event to the search helper, then replaces the displayed rows with the event's
        // list and redraws; the master copy is left as it was.
        searchHelper.setFilteringFinishedEvent(e);
        List items = e.getList();
        this.clear();
        this.addAll(items);
        notifyDataSetChanged();
    }

    public SearchHelper getSearchHelper() {
        return searchHelper;
    }
}
