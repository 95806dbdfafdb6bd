/*
 * Gives the updater library's update screen this app's build identity and hides the activity's
 * floating action button while the screen is shown; implementing SecuredPage marks it as a secured
 * page.
 */
package lu.fenvedex.wiges.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lu.fenvedex.updater.BuildInfo;
import lu.fenvedex.updater.UpdateAPK;
import lu.fenvedex.updater.fragment.SampleUpdateFragment;
import lu.fenvedex.wiges.app.activity.BaseActivity;
import lu.fenvedex.wiges.app.interfaces.SecuredPage;

public class UpdateFragment extends SampleUpdateFragment implements SecuredPage {

    @Override
    public UpdateAPK getUpdateAPK() {
        // Builds the update info from the host activity's app ID, version and version name, so the
        // fragment must be attached to a BaseActivity.
        return new UpdateAPK(new BuildInfo(getBaseActivity().getAppID(), getBaseActivity().getAppVersion(), getBaseActivity().getAppVersionName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        getBaseActivity().getFABButton().hide();
        return v;
    }

    /**
     * The cast assumes the host is a BaseActivity; any other host throws ClassCastException.
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

}
