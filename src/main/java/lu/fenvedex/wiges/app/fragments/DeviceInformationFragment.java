/*
 * Builds a read-only screen listing the app's ID and version, the device's build fields and the
 * app and device keys, and a button that sends the app's ID and version through
 * ServiceManager.sendDeviceInformation. The values come from the hosting BaseActivity, Android's
 * Build constants and ApiKeyGenerator.
 */
package lu.fenvedex.wiges.app.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import lu.fenvedex.wiges.app.R;
import lu.fenvedex.wiges.app.activity.BaseActivity;
import lu.fenvedex.wisol.api.ServiceManager;
import lu.fenvedex.wisol.api.pojo.ApiKeyGenerator;

/**
 * Shows what the app knows of itself and the device, the values that
 * ServiceManager.sendDeviceInformation posts, and sends them on request.
 */
public class DeviceInformationFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.device_information_fragment_main, container, false);
        // Held final so the click listener can read it; Build.VERSION.CODENAME is "REL" on release
        // builds, not a version number.
        final BaseActivity activity = getBaseActivity();
        ((TextView) view.findViewById(R.id.device_information_textview)).setText(
                "App: " + activity.getAppID()
                        + "\nVersion: " + activity.getAppVersion() + " (" + activity.getAppVersionName() + ")"
                        + "\nModel: " + Build.MODEL
                        + "\nManufacturer: " + Build.MANUFACTURER
                        + "\nBootloader: " + Build.BOOTLOADER
                        + "\nBrand: " + Build.BRAND
                        + "\nHardware: " + Build.HARDWARE
                        + "\nDevice: " + Build.DEVICE
                        + "\nAndroid: " + Build.VERSION.CODENAME
                        + "\nApp key: " + ApiKeyGenerator.appKey(activity.getAppID())
                        + "\nDevice key: " + ApiKeyGenerator.deviceKey());
        view.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version code goes as a string, so 31 is sent as "31".
                ServiceManager.sendDeviceInformation(getContext(), activity.getAppID(),
                        String.valueOf(activity.getAppVersion()), activity.getAppVersionName());
                // Shown as soon as sendDeviceInformation returns, without waiting for any reply
                // from the server.
                Snackbar.make(v, R.string.device_information_sent, Snackbar.LENGTH_LONG).show();
            }
        });
        // The shared floating button stays hidden while this screen shows.
        getFABButton().hide();
        return view;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.device_information_title;
    }
}
