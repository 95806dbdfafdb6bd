/*
 * Edits and stores the server address, username, password and settings PIN. onCreate loads the
 * four Setting entities through the activity, building unsaved defaults when none exist.
 * onCreateView copies their values into the edit fields. The save button runs saveSettings, which
 * checks the input in a fixed order, writes each Setting back through SettingDao and passes the
 * new credentials to the activity. Two remote flags, read through the activity, decide whether the
 * settings count as hidden.
 */
package lu.fenvedex.wiges.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

import lu.fenvedex.dao.wiges.app.RemoteSetting;
import lu.fenvedex.dao.wiges.app.Setting;
import lu.fenvedex.dao.wiges.app.SettingDao;
import lu.fenvedex.wiges.app.R;
import lu.fenvedex.wiges.app.interfaces.SecuredPage;

public class SampleSettingsFragment extends BaseFragment implements SecuredPage {
    /**
     * Matches one or more dot-separated labels, each 1 to 63 letters, digits or hyphens that does
     * not start or end with a hyphen, plus an optional ":port". It is applied after the scheme is
     * removed, so "host-1.local:8080" matches but "-host.local" and "host/api" do not.
     */
    private static final String validHostNameRegex = "^([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])(\\.([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9]))*(:[0-9]+)?$";
    private static final String TAG = SampleSettingsFragment.class.getCanonicalName();

    /**
     * These four names are the keys the Setting rows are stored and looked up under.
     */
    public static final String SERVER_ADDRESS = "SERVER_ADDRESS";
    public static final String SERVER_USERNAME = "SERVER_USERNAME";
    public static final String SERVER_PASSWORD = "SERVER_PASSWORD";
    public static final String SETTINGS_PIN = "SETTINGS_PIN";

    /**
     * Names of remote settings, looked up through getBaseActivity().getRemoteSetting.
     */
    public static final String OVERRIDE_APP_SETTINGS = "OVERRIDE_APP_SETTINGS";
    public static final String HIDE_APP_SETTINGS = "HIDE_APP_SETTINGS";

    /**
     * Source-only marker for the int returned by settingVisibility, which holds a View visibility
     * constant; it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility{}

    private EditText serverAddressEndpointEdit;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText pinEdit;

    protected Button saveButton;

    /**
     * Filled in onCreate and read by onCreateView and saveSettings, so onCreate must have run
     * before either of them.
     */
    Setting serverAddressSetting;
    Setting usernameSetting;
    Setting passwordSetting;
    Setting pinSetting;
    Setting imageTagSetting;
    private EditText imageTagEdit;

    public SampleSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.settings_fragment_main, container, false);
        getFABButton().hide();
        serverAddressEndpointEdit = view.findViewById(R.id.server_address_endpoint_edittext);
        usernameEdit = view.findViewById(R.id.username_edittext);
        passwordEdit = view.findViewById(R.id.password_edittext);
        pinEdit = view.findViewById(R.id.pin_edittext);

        saveButton = view.findViewById(R.id.save_button);

        serverAddressEndpointEdit.setText(serverAddressSetting.getValue());
        usernameEdit.setText(usernameSetting.getValue());
        passwordEdit.setText(passwordSetting.getValue());
        pinEdit.setText(pinSetting.getValue());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On failure saveSettings has already shown its own snackbar and the screen stays
                // open; only a successful save confirms and pops the back stack.
                if (saveSettings(view)) {
                    Snackbar.make(view, getString(R.string.settings_saved), Snackbar.LENGTH_SHORT).show();
                    getBaseActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        return view;
    }

    protected
    @Visibility
    int settingVisibility() {
        // Gives View.GONE only when both remote flags below are set, and View.VISIBLE otherwise.
        return isHideSettings() ? View.GONE : View.VISIBLE;
    }

    protected boolean isHideSettings() {
        RemoteSetting remoteHideSetting = getRemoteHideSetting();
        RemoteSetting remoteOverrideSetting = getRemoteOverrideSetting();
        // Both remote settings must exist and hold exactly "true", compared case-sensitively. For
        // example, hide "true" with override "false" gives false, as does a missing setting.
        return (remoteHideSetting != null && "true".equals(remoteHideSetting.getValue())) && (remoteOverrideSetting != null && "true".equals(remoteOverrideSetting.getValue()));
    }

    protected RemoteSetting getRemoteHideSetting() {
        return getBaseActivity().getRemoteSetting(HIDE_APP_SETTINGS);
    }

    protected RemoteSetting getRemoteOverrideSetting() {
        return getBaseActivity().getRemoteSetting(OVERRIDE_APP_SETTINGS);
    }

    protected boolean isOverrideAppSettings() {
        // True only when the override setting exists and its value is exactly "true"; each call
        // looks the setting up again through the activity.
        return getRemoteOverrideSetting() != null && "true".equals(getRemoteOverrideSetting().getValue());
    }

    /**
     * Only the first failing check shows a message, so one save attempt reports at most one
     * problem. Returns true only after all four settings are stored.
     */
    protected boolean saveSettings(View view) {

        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        boolean isValid = true;
        Pattern pattern = Pattern.compile(validHostNameRegex);

        String newServerAddress = serverAddressEndpointEdit.getText().toString().trim().toLowerCase();
        String newUsername = usernameEdit.getText().toString().trim();
        String newPassword = passwordEdit.getText().toString().trim();
        String newPin = pinEdit.getText().toString().trim();
        if (newServerAddress.length() == 0) {
            isValid = false;
            Snackbar.make(view, getString(R.string.server_address) + " " + getString(R.string.settings_not_empty), Snackbar.LENGTH_SHORT).show();
        } else if (!(newServerAddress.startsWith("http://") || newServerAddress.startsWith("https://"))) {
            isValid = false;
            Snackbar.make(view, getString(R.string.server_address_needs_http), Snackbar.LENGTH_SHORT).show();
        } else if (newServerAddress.endsWith("/")) {
            isValid = false;
            Snackbar.make(view, getString(R.string.server_address_ends_with_escape), Snackbar.LENGTH_SHORT).show();
        } else if (!pattern.matcher(newServerAddress.replace("https://", "").replace("http://", "")).matches()) {
            isValid = false;
            Snackbar.make(view, getString(R.string.server_address_invalid), Snackbar.LENGTH_SHORT).show();
        } else if (newUsername.length() == 0) {
            isValid = false;
            Snackbar.make(view, getString(R.string.settings_username) + " " + getString(R.string.settings_not_empty), Snackbar.LENGTH_SHORT).show();
        } else if (newPassword.length() == 0) {
            isValid = false;
            Snackbar.make(view, getString(R.string.settings_password) + " " + getString(R.string.settings_not_empty), Snackbar.LENGTH_SHORT).show();
        } else if (newPin.length() == 0) {
            isValid = false;
            Snackbar.make(view, getString(R.string.settings_pin) + " " + getString(R.string.settings_not_empty), Snackbar.LENGTH_SHORT).show();
        }
        if (isValid) {
            // remove focus from the edit texts
            saveButton.requestFocus();
            SettingDao settingDao = getBaseActivity().getSettingDao();

            // Each value is set on the held entity and then written with insertOrReplace, so a
            // default Setting built in onCreate is stored here for the first time.
            serverAddressSetting.setValue(newServerAddress);
            settingDao.insertOrReplace(serverAddressSetting);
            usernameSetting.setValue(newUsername);
            settingDao.insertOrReplace(usernameSetting);
            passwordSetting.setValue(newPassword);
            settingDao.insertOrReplace(passwordSetting);
            pinSetting.setValue(newPin);
            settingDao.insertOrReplace(pinSetting);

            // update API
            getBaseActivity().updateCredentials(newServerAddress, newUsername, newPassword);
        }
        return isValid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSetting may return null, which the checks below turn into new defaults.
        serverAddressSetting = getBaseActivity().getSetting(SERVER_ADDRESS);
        usernameSetting = getBaseActivity().getSetting(SERVER_USERNAME);
        passwordSetting = getBaseActivity().getSetting(SERVER_PASSWORD);
        // Unlike the other three, the PIN comes straight from the DAO and is written at once when
        // missing, so it exists even if the user never saves.
        pinSetting = getAndSetDefaultPin(getBaseActivity().getSettingDao());
        // Generate default settings
        if (serverAddressSetting == null) {
            // The default value depends on isDebug; outside debug builds it is null until the user
            // saves.
            serverAddressSetting = new Setting(null, SERVER_ADDRESS, getBaseActivity().isDebug() ? "https://dev.server.example" : null);
        }
        if (usernameSetting == null) {
            usernameSetting = new Setting(null, SERVER_USERNAME, getBaseActivity().isDebug() ? "devuser" : null);
        }
        if (passwordSetting == null) {
            passwordSetting = new Setting(null, SERVER_PASSWORD, getBaseActivity().isDebug() ? "PASSWORD_PLACEHOLDER" : null);
        }
    }

    /**
     * Static, so other code can make sure a PIN row exists without this fragment. It finds the row
     * by name and inserts a fixed default when there is none.
     */
    public static Setting getAndSetDefaultPin(SettingDao settingDao) {
        Setting setting = settingDao.queryBuilder().where(SettingDao.Properties.Name.eq(SETTINGS_PIN)).unique();
        if (setting == null) {
            Log.d(TAG, "DEFAULT PASSWORD SAVED");
            setting = new Setting(null, SETTINGS_PIN, "00000");
            settingDao.insert(setting);
        }
        return setting;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.settings_title;
    }
}
