/*
 * Tests the PIN-guarded settings screen. openSettings opens it from the drawer by typing a PIN
 * into the dialog. save fills the four fields, gives the PIN field the focus and returns the
 * result of shown around the save click. The tests check that a wrong PIN keeps the dialog open
 * and that each invalid field is refused with its own message before anything is stored. They also
 * check that valid settings are stored and let a sync reach the server, and that remote settings
 * disable or hide the local fields.
 */
package lu.fenvedex.order.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import lu.fenvedex.dao.wiges.app.RemoteSetting;
import lu.fenvedex.order.proposal.fragments.OrderProposalSettingsFragment;
import lu.fenvedex.wiges.app.R;
import lu.fenvedex.wiges.app.utils.KeyRecovery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends AppHarness {

    private void openSettings(String pin) {
        nav(lu.fenvedex.order.proposal.R.id.nav_settings);
        ((EditText) dialog().findViewById(R.id.pin_edittext)).setText(pin);
        // The dialog is confirmed with its positive button; whether the settings open depends on
        // the PIN typed.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private String save(String address, String user, String password, String pin) {
        ((EditText) view(R.id.server_address_endpoint_edittext)).setText(address);
        ((EditText) view(R.id.username_edittext)).setText(user);
        ((EditText) view(R.id.password_edittext)).setText(password);
        EditText pinEdit = view(R.id.pin_edittext);
        pinEdit.setText(pin);
        // The user typed into the field; Robolectric tracks the focused view apart from the views.
        shadowOf(activity).setCurrentFocus(pinEdit);
        return shown(() -> click(R.id.save_button));
    }

    @Test
    public void aWrongPinKeepsTheDialogAndTheStoredPinOrRecoveryKeyOpensTheSettings() {
        start();
        openSettings("12345");
        // A wrong PIN only shows a toast and leaves the dialog open, so the dialog is dismissed
        // before the next try.
        assertEquals(app.getString(R.string.invalid_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        dialog().dismiss();

        // The recovery key opens the settings just as the PIN does.
        openSettings(KeyRecovery.getRecoveryKey());
        assertTrue(screen() instanceof OrderProposalSettingsFragment);
        activity.onBackPressed();
        idle();
        // With nothing saved yet, 00000 is accepted.
        openSettings("00000");
        assertTrue(screen() instanceof OrderProposalSettingsFragment);
    }

    @Test
    public void saveRefusesEachInvalidFieldAndStoresValidSettings() {
        start();
        openSettings("00000");
        String notEmpty = app.getString(R.string.settings_not_empty);
        // Save tapped while no field has the focus.
        assertTrue(shown(() -> click(R.id.save_button)).contains(app.getString(R.string.server_address) + " " + notEmpty));
        // Each save below breaks one field of an otherwise valid set, so the message shows which
        // check caught it: empty address, a scheme other than http, a trailing slash, a bad host,
        // then each empty credential and the empty PIN.
        assertTrue(save("", "u", "p", "1").contains(app.getString(R.string.server_address) + " " + notEmpty));
        assertTrue(save("ftp://host", "u", "p", "1").contains(app.getString(R.string.server_address_needs_http)));
        assertTrue(save("http://host/", "u", "p", "1").contains(app.getString(R.string.server_address_ends_with_escape)));
        assertTrue(save("http://bad host", "u", "p", "1").contains(app.getString(R.string.server_address_invalid)));
        assertTrue(save("http://host", "", "p", "1").contains(app.getString(R.string.settings_username) + " " + notEmpty));
        assertTrue(save("http://host", "u", "", "1").contains(app.getString(R.string.settings_password) + " " + notEmpty));
        assertTrue(save("http://host", "u", "p", "").contains(app.getString(R.string.settings_pin) + " " + notEmpty));
        // None of the refused saves stored the address.
        assertNull(activity.getSetting("SERVER_ADDRESS"));
        assertTrue(screen() instanceof OrderProposalSettingsFragment);

        ((EditText) view(lu.fenvedex.order.proposal.R.id.image_tag_edittext)).setText("ARTICLE_IMAGE");
        // This save passes, so it leaves the settings screen and stores every field, the typed
        // image tag included.
        save(server.getAddress(), USER, PASSWORD, "4321");
        assertFalse(screen() instanceof OrderProposalSettingsFragment);
        assertEquals(server.getAddress(), activity.getSetting("SERVER_ADDRESS").getValue());
        assertEquals(USER, activity.getSetting("SERVER_USERNAME").getValue());
        assertEquals("4321", activity.getPin());
        assertEquals("ARTICLE_IMAGE", activity.getSetting("IMAGE_TAG").getValue());
        // The pushed credentials reach the server: a sync now succeeds.
        syncMasterData();
        // Every client row on the server is stored locally.
        assertEquals(server.table("client").size(), dao().getClientDao().count());
    }

    @Test
    public void remoteSettingsDisableOrHideTheAppSettings() {
        start();
        // Remote settings are written straight into the remote table; with the override on, the
        // remote image tag replaces the local one and the fields are disabled.
        activity.getWigesAppDaoSession().getRemoteSettingDao().insert(new RemoteSetting(null, "OVERRIDE_APP_SETTINGS", "true"));
        activity.getWigesAppDaoSession().getRemoteSettingDao().insert(new RemoteSetting(null, "IMAGE_TAG", "REMOTE_TAG"));
        openSettings("00000");
        EditText imageTag = view(lu.fenvedex.order.proposal.R.id.image_tag_edittext);
        assertEquals("REMOTE_TAG", imageTag.getText().toString());
        assertFalse(imageTag.isEnabled());
        assertFalse(view(lu.fenvedex.order.proposal.R.id.autosync_switch).isEnabled());
        activity.onBackPressed();
        idle();

        // The hide flag is added while the override row stays, and the fields are then gone from
        // the layout.
        activity.getWigesAppDaoSession().getRemoteSettingDao().insert(new RemoteSetting(null, "HIDE_APP_SETTINGS", "true"));
        openSettings("00000");
        assertEquals(View.GONE, view(lu.fenvedex.order.proposal.R.id.image_tag_edittext).getVisibility());
        assertEquals(View.GONE, view(lu.fenvedex.order.proposal.R.id.autosync_switch).getVisibility());
    }
}
