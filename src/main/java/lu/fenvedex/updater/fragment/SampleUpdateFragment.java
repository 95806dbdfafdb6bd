/*
 * A base fragment that drives an update in three steps: check, download and install, with a
 * subclass supplying the UpdateAPK that does the work. Results come back as EventBus events, which
 * the fragment receives from onCreate until onDestroy. Each handler writes a status text and
 * enables only the button for the next valid step. The downloaded bytes are saved to tmpApkFile,
 * and the install button hands that file to the system package installer.
 */
package lu.fenvedex.updater.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;

import lu.fenvedex.updater.NewAppVersionEvent;
import lu.fenvedex.updater.NewAppVersionFailedEvent;
import lu.fenvedex.updater.NewVersionAvailableEvent;
import lu.fenvedex.updater.R;
import lu.fenvedex.updater.UpdateAPK;
import lu.fenvedex.updater.Version;
import lu.fenvedex.updater.VersionCheckFailedEvent;
import lu.fenvedex.updater.VersionIsLatestEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SampleUpdateFragment extends Fragment {

    // SDCard Path
    private static File SD_CARD_ROOT = Environment.getExternalStorageDirectory().getAbsoluteFile();
    private static final String TAG = SampleUpdateFragment.class.getCanonicalName();

    /**
     * Obtained in onCreate, which runs before onCreateView, so the click listeners and
     * getVersionText can use it.
     */
    private UpdateAPK updateAPK;
    private Button updateButton, checkButton, installButton;
    private TextView infoTextView;
    /**
     * Cleared by each check click and set again only when a new version is reported.
     */
    private Version version;
    /**
     * Set by the download handler. The handlers enable installation only after this file has been
     * written successfully.
     */
    private File tmpApkFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The abstract factory is called once per fragment creation, and that single instance
        // serves every button.
        updateAPK = getUpdateAPK();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sample_update_fragment, container, false);

        checkButton = view.findViewById(R.id.check_button);
        updateButton = view.findViewById(R.id.download_button);
        installButton = view.findViewById(R.id.install_button);
        infoTextView = view.findViewById(R.id.info_textview);

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the previous result first means a failed or "already latest" check
                // leaves no outdated version behind.
                version = null;
                updateAPK.checkVersionAvailable();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This text is replaced when one of the result handlers below runs.
                infoTextView.setText(getString(R.string.updater_downloading_new_version));
                updateAPK.downloadAPK();
            }
        });

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // From Android 7 the installer reads the app's private file through a content
                // address that it is granted; older installers take only a file address.
                Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".updates", tmpApkFile) : Uri.fromFile(tmpApkFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // Lets the installer read the content address, which it could not open otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext().startActivity(intent);
            }
        });

        infoTextView.setText(getVersionText());
        return view;
    }

    private String getVersionText() {
        // Shows the installed version as reported by UpdateAPK, not the newly found version.
        return getString(R.string.updater_current_version) + " : " + updateAPK.getVersionName();
    }

    /**
     * MAIN makes EventBus run this handler on the UI thread, so it can update views whichever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VersionCheckFailedEvent event) {

        infoTextView.setText(getString(R.string.updater_check_failed) + " " + getVersionText());
        checkButton.setEnabled(true);
        // Download and install stay disabled because no newer version is known.
        updateButton.setEnabled(false);
        installButton.setEnabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VersionIsLatestEvent event) {

        infoTextView.setText(getString(R.string.updater_not_available) + " " + getVersionText());
        checkButton.setEnabled(true);
        updateButton.setEnabled(false);
        installButton.setEnabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewVersionAvailableEvent event) {

        // Kept so the new version's name can be shown here.
        version = event.getVersion();
        infoTextView.setText(getVersionText() + " " + getString(R.string.updater_new_version) + " : " + version.getVersionName());
        checkButton.setEnabled(true);
        // Download is offered only in this state, after a newer version has been reported.
        updateButton.setEnabled(true);
        installButton.setEnabled(false);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewAppVersionEvent event) {
        try {
            // Kept in the app's private storage, where no other app can replace it, except on
            // installers older than Android 7, which can read only shared storage.
            tmpApkFile = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getContext().getCacheDir() : SD_CARD_ROOT, updateAPK.getFileName());

            // Removes any earlier download with the same name before writing the new bytes.
            if (tmpApkFile.exists()) {
                tmpApkFile.delete();
            }

            // Try-with-resources closes the stream even when the write throws, and that exception
            // then reaches the catch below.
            try (FileOutputStream fop = new FileOutputStream(tmpApkFile)) {
                fop.write(event.getBytes());

                fop.flush();
            }

            infoTextView.setText(getString(R.string.updater_download_finished));
            // Check and download are disabled while a saved file waits to be installed.
            checkButton.setEnabled(false);
            updateButton.setEnabled(false);
            installButton.setEnabled(true);

        } catch (Exception e) {
            // Any failure while saving is reposted as a failure event. This fragment's own handler
            // below receives it and shows the update-failed state.
            EventBus.getDefault().post(new NewAppVersionFailedEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewAppVersionFailedEvent event) {

        infoTextView.setText(getString(R.string.updater_update_failed));
        checkButton.setEnabled(true);
        // Only check stays enabled, so the user restarts from the first step after a failure.
        updateButton.setEnabled(false);
        installButton.setEnabled(false);
    }


    public abstract UpdateAPK getUpdateAPK();

}
