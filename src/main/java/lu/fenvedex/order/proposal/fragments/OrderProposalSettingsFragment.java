/*
 * Extends the shared settings screen with two local settings, an image tag text and an auto sync
 * switch, each stored as a Setting row keyed by its name. onCreate loads each one, seeding it from
 * the matching remote setting when absent, or overwriting it with the remote value when app
 * settings are overridden. onCreateView shows the values, hidden or disabled as the base class
 * decides, and saveSettings writes the edited values back.
 */
package lu.fenvedex.order.proposal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import lu.fenvedex.dao.wiges.app.RemoteSetting;
import lu.fenvedex.dao.wiges.app.Setting;
import lu.fenvedex.dao.wiges.app.SettingDao;
import lu.fenvedex.order.proposal.R;
import lu.fenvedex.wiges.app.fragments.SampleSettingsFragment;

public class OrderProposalSettingsFragment extends SampleSettingsFragment
{
    private static final String TAG = OrderProposalSettingsFragment.class.getCanonicalName();
    public static final String IMAGE_TAG = "IMAGE_TAG";
    public static final String AUTO_SYNC_MODE = "AUTO_SYNC_MODE";
    private EditText imageTagEdit;
    private SwitchCompat autoSyncSwitchCompat;
    Setting imageTagSetting;
    Setting autoSyncMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        final int visibility = settingVisibility();
        // Both fields are read-only while remote settings override the app's own.
        boolean enabled = !isOverrideAppSettings();

        this.imageTagEdit = view != null ? view.findViewById(R.id.image_tag_edittext) : null;
        // Relies on onCreate having already loaded imageTagSetting.
        this.imageTagEdit.setText(imageTagSetting.getValue());
        imageTagEdit.setVisibility(visibility);
        imageTagEdit.setEnabled(enabled);

        this.autoSyncSwitchCompat = view != null ? view.findViewById(R.id.autosync_switch) : null;
        // Boolean.valueOf gives true only for "true" ignoring case; any other value, including
        // null, leaves the switch off.
        this.autoSyncSwitchCompat.setChecked(Boolean.valueOf(autoSyncMode.getValue()));
        autoSyncSwitchCompat.setVisibility(visibility);
        autoSyncSwitchCompat.setEnabled(enabled);

        return view;
    }

    @Override
    protected boolean saveSettings(View view)
    {
        boolean saved = super.saveSettings(view);
        // Trimmed, so leading or trailing spaces are never stored.
        String imageTag = this.imageTagEdit.getText().toString().trim();
        SettingDao settingDao = getBaseActivity().getSettingDao();
        imageTagSetting.setValue(imageTag);
        settingDao.insertOrReplace(imageTagSetting);

        Boolean autoSync = autoSyncSwitchCompat.isChecked();
        this.autoSyncMode.setValue(autoSync.toString());
        settingDao.insertOrReplace(this.autoSyncMode);

        // The result reflects only the base class save; these two writes do not change it.
        return saved;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        boolean overrideAppSettings = isOverrideAppSettings();


        this.imageTagSetting = getBaseActivity().getSetting(IMAGE_TAG);
        RemoteSetting remoteImageTagSetting = getBaseActivity().getRemoteSetting(IMAGE_TAG);

        // A missing local setting is created from the remote value, or null if there is none, and
        // is not stored until saveSettings runs.
        if(this.imageTagSetting==null)
        {
            this.imageTagSetting = new Setting(null, IMAGE_TAG, remoteImageTagSetting!=null?remoteImageTagSetting.getValue():null);
        }
        else
        {
            // An existing local value is overwritten and stored at once, but only while overriding
            // is on and a remote value exists.
            if(overrideAppSettings && remoteImageTagSetting!=null)
            {
                imageTagSetting.setValue(remoteImageTagSetting.getValue());
                getBaseActivity().getSettingDao().insertOrReplace(this.imageTagSetting);
            }
        }

        this.autoSyncMode = getBaseActivity().getSetting(AUTO_SYNC_MODE);
        RemoteSetting remoteAutoSyncSetting = getBaseActivity().getRemoteSetting(AUTO_SYNC_MODE);

        if(this.autoSyncMode==null)
        {
            // Auto sync defaults to "false" when neither a local nor a remote value exists.
            this.autoSyncMode = new Setting(null, AUTO_SYNC_MODE, remoteAutoSyncSetting!=null?remoteAutoSyncSetting.getValue():"false");
        }
        else
        {
            if(overrideAppSettings && remoteAutoSyncSetting!=null)
            {
                autoSyncMode.setValue(remoteAutoSyncSetting.getValue());
                getBaseActivity().getSettingDao().insertOrReplace(this.autoSyncMode);
            }
        }
    }
}
