/*
 * Starts the app through AppHarness and checks the first screen and the navigation drawer: with no
 * settings stored, the order list shows its empty message and the drawer has five items; with
 * settings stored, each drawer item opens its own screen.
 */
package lu.fenvedex.order.proposal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import lu.fenvedex.order.proposal.fragments.OrderListFragment;
import lu.fenvedex.order.proposal.fragments.SyncArticleImagesFragment;
import lu.fenvedex.order.proposal.fragments.SyncFragment;
import lu.fenvedex.wiges.app.fragments.DeviceInformationFragment;
import lu.fenvedex.wiges.app.fragments.UpdateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppHarness {

    @Test
    public void startsOnTheOrderListWithTheDrawer() {
        // start leaves the server settings unset, and the order list opens empty.
        start();
        assertTrue(screen() instanceof OrderListFragment);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(app.getString(R.string.nothing_to_order)));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        for (int id : new int[]{R.id.nav_sync, R.id.nav_sync_images, R.id.nav_settings, R.id.nav_update, R.id.nav_device_info}) {
            assertNotNull(nav.getMenu().findItem(id));
        }
    }

    @Test
    public void eachDrawerScreenOpensFromItsItem() {
        startWithSettings();
        nav(R.id.nav_sync);
        assertTrue(screen() instanceof SyncFragment);
        nav(R.id.nav_sync_images);
        assertTrue(screen() instanceof SyncArticleImagesFragment);
        // The update item asks for a PIN in a dialog before its screen opens; the test fills the
        // field and presses the positive button.
        nav(R.id.nav_update);
        ((EditText) dialog().findViewById(R.id.pin_edittext)).setText("00000");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen() instanceof UpdateFragment);
        assertTrue(texts(view(R.id.info_textview)).contains("1.6.2"));
        nav(R.id.nav_device_info);
        assertTrue(screen() instanceof DeviceInformationFragment);
        String shown = texts(view(R.id.device_information_textview));
        // The device screen writes the version as code and name, "31 (1.6.2)", after the app ID.
        assertTrue(shown.contains("lu.fenvedex.order.proposal") && shown.contains("31 (1.6.2)"));
    }
}
