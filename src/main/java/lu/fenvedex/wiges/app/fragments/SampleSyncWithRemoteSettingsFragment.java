/*
 * A concrete sync screen whose one action downloads remote settings into the RemoteSetting table,
 * with its own status text and progress bar. Because getDataBaseObject returns null, TXCallable
 * inserts nothing through this class and addIdToMap has no work to do.
 */
package lu.fenvedex.wiges.app.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import lu.fenvedex.dao.wiges.app.RemoteSetting;
import lu.fenvedex.wiges.app.R;
import lu.fenvedex.wiges.app.apidao.WigesAppSyncAction;
import lu.fenvedex.wisol.api.pojo.ApiRemoteSetting;

public class SampleSyncWithRemoteSettingsFragment extends SampleSyncFragment {

    private TextView remotesettingLoading;
    private ProgressBar remotesettingLoadingProgressBar;

    @Override
    protected void findViews(View view) {
        remotesettingLoading = view.findViewById(R.id.remotesetting_loading_textview);
        remotesettingLoadingProgressBar = view.findViewById(R.id.remotesetting_loading_progressbar);
    }

    @Override
    protected void reinitPrivateViews() {
        // Both views stay hidden until runSyncAction shows them for this action.
        remotesettingLoading.setVisibility(View.GONE);
        remotesettingLoading.setText(getString(R.string.sync_loading_remotesetting));
        remotesettingLoadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void initSyncActionList() {
        // Inserted at position 0, so this action runs before any actions already in the list. The
        // three strings become the loading, done and error labels that the base class shows on the
        // text view.
        syncActionList.add(0, new WigesAppSyncAction(getBaseActivity().getModuleName(), RemoteSetting.class, ApiRemoteSetting.class, getBaseActivity().getWigesAppDaoSession(), 10000, remotesettingLoading, remotesettingLoadingProgressBar, getString(R.string.sync_loading_remotesetting), getString(R.string.sync_done), getString(R.string.sync_error)));
    }

    @Override
    protected Object getDataBaseObject(Object object) {
        return null;
    }

    @Override
    protected void addIdToMap(Object dbObject, Long id) {

    }
}
