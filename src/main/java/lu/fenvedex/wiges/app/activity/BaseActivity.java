/*
 * Abstract activity base that prepares databases, configuration and navigation before subclasses
 * add their content. onCreate opens the app's own greenDAO database, optionally a second subclass
 * database, and applies a remote-configured orientation. It then pushes server credentials and API
 * keys to ServiceManager and builds the toolbar, drawer and navigation menu. Settings come from a
 * local Setting table and a RemoteSetting table; getAppSetting chooses between them. A back-stack
 * listener swaps the drawer icon for a back arrow while fragments are stacked. Subclasses supply
 * the app id, version, module name and debug flag, and may plug in their own DAO classes through
 * the protected hooks.
 */
package lu.fenvedex.wiges.app.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

import lu.fenvedex.dao.wiges.app.DaoMaster;
import lu.fenvedex.dao.wiges.app.DaoSession;
import lu.fenvedex.dao.wiges.app.RemoteSetting;
import lu.fenvedex.dao.wiges.app.RemoteSettingDao;
import lu.fenvedex.dao.wiges.app.Setting;
import lu.fenvedex.dao.wiges.app.SettingDao;
import lu.fenvedex.dao.wiges.app.SyncRequestCallDao;
import lu.fenvedex.dao.wiges.app.interfaces.AppSetting;
import lu.fenvedex.updater.fragment.SampleUpdateFragment;
import lu.fenvedex.wiges.app.R;
import lu.fenvedex.wiges.app.dao.WigesAppHelper;
import lu.fenvedex.wiges.app.fragments.DeviceInformationFragment;
import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.fragments.SampleSettingsFragment;
import lu.fenvedex.wiges.app.fragments.UpdateFragment;
import lu.fenvedex.wiges.app.utils.WigesGradient;
import lu.fenvedex.wisol.api.ServiceManager;
import lu.fenvedex.wisol.api.pojo.ApiKeyGenerator;

public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = BaseActivity.class.getCanonicalName();

    public static final String DEFAULT_DATE_FORMAT = "dd-MM-yyyy";
    public static final String DEFAULT_DATE_FORMAT_WITH_TIME = "dd-MM-yyyy HH:mm:ss";

    private ActionBarDrawerToggle actionBarDrawerToggle;

    static {
        // The static block runs once, when the class is loaded, before any activity instance is
        // created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Read by the back-stack listener only: when false, the back-arrow icon is not set while
     * fragments are stacked, though the drawer icon is still hidden.
     */
    private boolean homeButtonEnabled = true;
    /**
     * The subclass database, master and session stay null unless getSQLiteOpenHelper returns a
     * helper and the two hook methods are overridden.
     */
    private AbstractDaoMaster abstractDaoMaster;
    private AbstractDaoSession abstractDaoSession;
    private SQLiteDatabase db;
    private DaoMaster wigesAppDaoMaster;
    private DaoSession wigesAppDaoSession;
    private SQLiteDatabase wigesAppDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app database is opened before super.onCreate because the default-pin setup and
        // orientationEnabled just below already query its Setting and RemoteSetting tables.
        wigesAppDb = new WigesAppHelper(this).getWritableDatabase();
        wigesAppDaoMaster = new DaoMaster(wigesAppDb);
        wigesAppDaoSession = wigesAppDaoMaster.newSession();
        SQLiteOpenHelper sqLiteOpenHelper = getSQLiteOpenHelper();
        if (sqLiteOpenHelper != null) {
            db = sqLiteOpenHelper.getWritableDatabase();
            abstractDaoMaster = getDaoMaster(db);
            abstractDaoSession = getDaoSession(abstractDaoMaster);
        }

        // Ensures a pin setting row exists before anything reads it; getPin relies on the same
        // helper.
        SampleSettingsFragment.getAndSetDefaultPin(getSettingDao());
        orientationEnabled(false);
        super.onCreate(savedInstanceState);
        // The boolean result is ignored here. The call matters for its side effect of passing
        // stored credentials to ServiceManager when all three are non-empty.
        credentialsValid();
        // The keys are refreshed even when the credentials check failed, so API keys are always
        // set after creation.
        ServiceManager.updateAPIKeys(ApiKeyGenerator.appKey(getAppID()), ApiKeyGenerator.deviceKey());

        // The chosen layout must contain toolbar, drawer_layout, wiges_gradient and nav_view,
        // since each lookup below is used without a null check.
        setContentView(getLayoutResource());
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        findViewById(R.id.wiges_gradient).setBackground(WigesGradient.getDrawable());

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.inflateMenu(R.menu.activity_main_drawer);
        navigationView.setNavigationItemSelectedListener(this);

        // Kept so the default drawer-toggle click behaviour can be restored when the back stack
        // empties again.
        final View.OnClickListener originalToolbarListener = actionBarDrawerToggle.getToolbarNavigationClickListener();

        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        // For example, pushing a first fragment (count 0 to 1) hides the
                        // hamburger, and toolbar clicks then go back through onBackPressed.
                        // Popping to 0 shows the hamburger and restores the original listener.
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            if (isHomeButtonEnabled()) {
                                actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.white_back_arrow);
                            }
                            // Remove hamburger
                            actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
                            // when DrawerToggle is disabled i.e. setDrawerIndicatorEnabled(false), navigation icon
                            // clicks are disabled i.e. the UP button will not work.
                            // We need to add a listener, as in below, so DrawerToggle will forward
                            // click events to this listener.
                            actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onBackPressed();
                                }
                            });
                            actionBarDrawerToggle.syncState();
                        } else {
                            // Show hamburger
                            actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
                            actionBarDrawerToggle.setToolbarNavigationClickListener(originalToolbarListener);
                        }
                    }
                });
    }

    /**
     * Subclasses return null to run without a second database, leaving getDaoSession() null.
     */
    protected abstract SQLiteOpenHelper getSQLiteOpenHelper();

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a closed drawer lets the back press pop fragments
        // or finish.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Unknown item ids still close the drawer and report the item as handled.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_settings) {
            FragmentStarter.startFragment(this, getSupportFragmentManager(), getSettingsFragment(), true);
        } else if (item.getItemId() == R.id.nav_update) {
            FragmentStarter.startFragment(this, getSupportFragmentManager(), getUpdateFragment(), true);
        } else if (item.getItemId() == R.id.nav_device_info) {
            FragmentStarter.startFragment(this, getSupportFragmentManager(), new DeviceInformationFragment(), true);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return actionBarDrawerToggle;
    }

    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    public DaoSession getWigesAppDaoSession() {
        return wigesAppDaoSession;
    }

    public SampleUpdateFragment getUpdateFragment() {
        return new UpdateFragment();
    }

    public SampleSettingsFragment getSettingsFragment() {
        return new SampleSettingsFragment();
    }

    /**
     * true allows sensor rotation. false reads the REQUESTED_ORIENTATION remote setting and maps
     * its name to a constant. A missing value becomes "DEFAULT", and that or any unlisted name
     * falls to NOSENSOR; for example, "SCREEN_ORIENTATION_PORTRAIT" gives PORTRAIT, while
     * "portrait" gives NOSENSOR because matching is case-sensitive.
     */
    public void orientationEnabled(boolean enabled) {
        if (enabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            String orientationName = getRemoteSettingValue("REQUESTED_ORIENTATION");
            if (orientationName == null) {
                orientationName = "DEFAULT";
            }

            switch (orientationName) {
                case "SCREEN_ORIENTATION_NOSENSOR":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    break;
                case "SCREEN_ORIENTATION_PORTRAIT":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "SCREEN_ORIENTATION_USER_PORTRAIT":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                    break;
                case "SCREEN_ORIENTATION_USER_LANDSCAPE":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    break;
                case "SCREEN_ORIENTATION_SENSOR":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case "SCREEN_ORIENTATION_LANDSCAPE":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    break;
            }

        }
    }

    /**
     * Joins app id and version name with a hyphen; for example, id "abc" and version "1.2" give
     * "abc-1.2".
     */
    private String getUserAgent() {
        return getAppID() + "-" + getAppVersionName();
    }

    public abstract String getAppID();

    public abstract Integer getAppVersion();

    public abstract String getAppVersionName();

    public SettingDao getSettingDao() {
        return wigesAppDaoSession.getSettingDao();
    }

    public SyncRequestCallDao getSyncRequestCallDao() {
        return wigesAppDaoSession.getSyncRequestCallDao();
    }

    public FloatingActionButton getFABButton() {
        return findViewById(R.id.fab);
    }

    public abstract String getModuleName();

    public abstract Boolean isDebug();

    public AbstractDaoSession getDaoSession() {
        return abstractDaoSession;
    }

    /**
     * Default hook returns null; override together with getDaoSession(AbstractDaoMaster) to expose
     * a subclass session.
     */
    protected AbstractDaoMaster getDaoMaster(SQLiteDatabase db) {
        return null;
    }

    protected AbstractDaoSession getDaoSession(AbstractDaoMaster daoMaster) {
        return null;
    }

    /**
     * Goes through the same helper as onCreate, so the pin row is fetched or created before its
     * value is read.
     */
    public String getPin() {
        AppSetting setting = SampleSettingsFragment.getAndSetDefaultPin(getSettingDao());
        if (setting != null) {
            return setting.getValue();
        }
        return null;
    }

    public String getRemoteSettingValue(final String name) {
        AppSetting setting = getRemoteSetting(name);
        if (setting != null)
            return setting.getValue();
        return null;
    }

    public RemoteSetting getRemoteSetting(final String name) {
        // greenDAO's unique() returns null when no row matches and throws when more than one row
        // has this name.
        return getWigesAppDaoSession().getRemoteSettingDao().queryBuilder().where(RemoteSettingDao.Properties.Name.eq(name)).unique();
    }

    public Setting getSetting(final String name) {
        return getSettingDao().queryBuilder().where(SettingDao.Properties.Name.eq(name)).unique();
    }

    /**
     * Remote values win only when the override flag's value is exactly "true" and a remote row
     * with this name exists. Otherwise, the local Setting is returned, which may itself be null.
     */
    public AppSetting getAppSetting(final String name) {
        RemoteSetting overrideAppSettings = getRemoteSetting(SampleSettingsFragment.OVERRIDE_APP_SETTINGS);
        if (overrideAppSettings != null && "true".equals(overrideAppSettings.getValue())) {
            final RemoteSetting remoteSetting = getRemoteSetting(name);
            if (remoteSetting != null) {
                return remoteSetting;
            }
        }
        return getSetting(name);
    }

    public boolean isHomeButtonEnabled() {
        return homeButtonEnabled;
    }

    public void setHomeButtonEnabled(boolean homeButtonEnabled) {
        this.homeButtonEnabled = homeButtonEnabled;
    }

    /**
     * A missing row makes getValue throw; the catch turns that, and any other exception, into
     * false. When the result is true, ServiceManager has just received the current credentials.
     */
    public Boolean credentialsValid() {
        try {
            Setting serverAddress = getSetting(SampleSettingsFragment.SERVER_ADDRESS);
            Setting username = getSetting(SampleSettingsFragment.SERVER_USERNAME);
            Setting password = getSetting(SampleSettingsFragment.SERVER_PASSWORD);

            if ((serverAddress.getValue() != null && serverAddress.getValue().length() != 0) &&
                    (username.getValue() != null && username.getValue().length() != 0) &&
                    (password.getValue() != null && password.getValue().length() != 0)) {
                updateCredentials(serverAddress.getValue(), username.getValue(), password.getValue());
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The user agent and debug flag go along with the credentials, and the keys are regenerated
     * after each update.
     */
    public void updateCredentials(String url, String username, String password) {
        ServiceManager.updateApiCredentials(url, username, password, getUserAgent(), isDebug());
        ServiceManager.updateAPIKeys(ApiKeyGenerator.appKey(getAppID()), ApiKeyGenerator.deviceKey());
    }

    /**
     * Checks run in order: a null view fails silently, then offline and then invalid credentials
     * each show a snackbar and fail. Passing also re-sends the credentials to ServiceManager as a
     * side effect of credentialsValid.
     */
    public boolean checkSyncable(final View v) {
        if (v == null)
            return false;

        if (!isNetworkAvailable()) {
            Snackbar.make(v, getString(R.string.sync_not_online), Snackbar.LENGTH_LONG).show();
            return false;
        }

        if (!credentialsValid()) {
            Snackbar.make(v, getString(R.string.sync_update_credentials_required), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.settings_update), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Inside the anonymous listener, this would be the listener, so the
                            // activity is reached through getBaseActivity.
                            FragmentStarter.startFragment(getBaseActivity(), getSupportFragmentManager(), getSettingsFragment(), true);
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null service, no active network or a network that is not connected each give false;
        // the active network is queried twice.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
