package lu.fenvedex.order.proposal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import lu.fenvedex.order.proposal.activity.MainActivity;
import lu.fenvedex.order.proposal.fragments.OrderListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnTheOrderListWithTheDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(f instanceof OrderListFragment);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        for (int id : new int[]{R.id.nav_sync, R.id.nav_sync_images, R.id.nav_settings, R.id.nav_update, R.id.nav_device_info}) {
            assertNotNull(nav.getMenu().findItem(id));
        }
    }
}
