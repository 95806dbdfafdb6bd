/*
 * Base for this app's fragments: getMainActivity casts the activity from getBaseActivity to
 * MainActivity, so it only works when MainActivity is the host.
 */
package lu.fenvedex.order.proposal.fragments;

import lu.fenvedex.order.proposal.activity.MainActivity;
import lu.fenvedex.wiges.app.fragments.BaseFragment;

public abstract class MainFragment extends BaseFragment {

    public MainActivity getMainActivity() {
        return (MainActivity) super.getBaseActivity();
    }

}
