/*
 * Shows a client's stored HTML page in a WebView and lets the user pick that client for a new
 * order proposal. The client comes from setObject, which has to be called before the view is
 * built, because onCreateView reads it to look up the page. A single tap on the page pops this
 * fragment off the back stack. The select button also pops it, then starts the order proposal
 * fragment with the same client. The action bar title is the client's full name when one is set.
 */
package lu.fenvedex.order.proposal.fragments;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.order.proposal.dao.ClientHTML;
import lu.fenvedex.order.proposal.dao.ClientHTMLDao;
import lu.fenvedex.wiges.app.activity.BaseActivity;
import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.interfaces.HasObject;

public class ClientShowFragment extends MainFragment implements HasObject<Client> {

    /**
     * Set through setObject. It must be non-null by the time onCreateView runs, since the page
     * lookup reads its client code.
     */
    private Client client;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.client_show_fragment_main, container, false);

        // Matches the stored page on the client's code; unique() yields the single match or null
        // when there is none.
        ClientHTML clientHTML = getMainActivity().getDaoSession().getClientHTMLDao().
                queryBuilder().where(ClientHTMLDao.Properties.Client.eq(client.getClient())).unique();

        WebView wv = view.findViewById(R.id.html_to_display_webview);
        // A client without a stored page shows an empty one. The HTML is given as is, so a "#" or
        // "%" in it is not read as part of an address.
        if (clientHTML != null) {
            wv.loadDataWithBaseURL(null, clientHTML.getHtmlToDisplay(), "text/html; charset=utf-8", "UTF-8", null);
        }

        // Reports only a completed single tap. Returning true here makes onTouchEvent return true
        // for the finger-up event of a tap, while a move or fling stays false.
        final GestureDetector tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        wv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap that ends on the page closes it, a scroll does not. Returning false still
                // lets the WebView handle the touch itself, so scrolling keeps working.
                if (tapDetector.onTouchEvent(event)) {
                    getFragmentManager().popBackStack();
                }

                return false;
            }
        });

        Button selectClientButton = view.findViewById(R.id.select_client_button);
        selectClientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The show page is popped first, so it is not left underneath the order proposal
                // fragment on the back stack.
                FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
                fragmentManager.popBackStack();

                FragmentStarter.startFragment(getContext(), fragmentManager, new OrderProposalFragment(), client, true);
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The floating button has no use on this page, so it stays hidden while the page is shown.
        getFABButton().hide();
    }

    @Override
    public void setObject(Client object) {
        this.client = object;
    }

    @Override
    public Client getObject() {
        return client;
    }

    @Override
    protected void updateTitle() {
        // With no client set, the title falls back to the resource title that getTitleResourceId
        // gives.
        if (client != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(client.getFullName());
        } else {
            super.updateTitle();
        }
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.client_list_title;
    }

}
