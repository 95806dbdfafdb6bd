/*
 * Specialises SyncAction for one module: the constructor forwards the DAO, counter and UI
 * arguments to the parent and records the module name, and setupSyncAction picks the remote
 * request from the API class, with ApiRemoteSetting as the only supported one.
 */
package lu.fenvedex.wiges.app.apidao;

import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.dao.AbstractDaoSession;

import lu.fenvedex.wiges.app.api.ApiService;
import lu.fenvedex.wiges.app.utils.SyncAction;
import lu.fenvedex.wisol.api.ServiceManager;
import lu.fenvedex.wisol.api.pojo.ApiRemoteSetting;

public class WigesAppSyncAction extends SyncAction {

    public WigesAppSyncAction(String moduleName, Class daoClass, Class apiClass,
                              AbstractDaoSession abstractDaoSession, Integer itemsCount,
                              TextView loadingTextView, ProgressBar loadingProgressBar,
                              String initLoading, String done, String error) {
        super(daoClass, apiClass, abstractDaoSession, itemsCount, loadingTextView, loadingProgressBar, initLoading, done, error);
        // Assigned after super returns, so the parent constructor cannot see moduleName yet.
        this.moduleName = moduleName;
    }

    @Override
    public void setupSyncAction() {
        if (ApiRemoteSetting.class.equals(apiClass)) {
            // The remote-setting request is filtered by moduleName; any other API class throws.
            call = ServiceManager.getWigesAppService(ApiService.class).searchRemoteSettings(moduleName);
        } else {
            throw new RuntimeException("unimplemented Object Class : " + apiClass.getCanonicalName());
        }
    }


}
