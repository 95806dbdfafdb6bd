package lu.fenvedex.order.proposal.activity;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;

import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.dao.DaoMaster;
import lu.fenvedex.order.proposal.dao.DaoSession;
import lu.fenvedex.order.proposal.dao.OrderProposalHelper;
import lu.fenvedex.order.proposal.fragments.MainFragment;
import lu.fenvedex.order.proposal.fragments.OrderListFragment;
import lu.fenvedex.order.proposal.fragments.OrderProposalSettingsFragment;
import lu.fenvedex.order.proposal.fragments.SyncArticleImagesFragment;
import lu.fenvedex.order.proposal.fragments.SyncFragment;
import lu.fenvedex.wiges.app.activity.BaseActivity;
import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.fragments.SampleSettingsFragment;
import lu.fenvedex.wiges.app.fragments.SampleSyncFragment;
import lu.fenvedex.wiges.app.interfaces.FragmentOnBackPressedListener;
import lu.fenvedex.wiges.app.utils.ImageFolder;

public class MainActivity extends BaseActivity {
	private static final String TAG = MainActivity.class.getCanonicalName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called only for its effect at start-up; the returned folder is not kept here.
		ImageFolder.getFolder();
		// Check that layout fragment container
		if (findViewById(R.id.fragment_container) != null) {
			// However, if we're being restored from a previous state,
			// then we don't
			// need to do anything and should return or else we could end
			// up
			// with overlapping fragments.
			if (savedInstanceState != null) {
				return;
			}
			// Create a new Fragment to be placed in the activity layout
			OrderListFragment orderListFragment = new OrderListFragment();
			// In case this activity was started with special instructions
			// from an intent, pass the intent's extras to the fragment as
			// arguments
			orderListFragment.setArguments(getIntent().getExtras());
			// Add the fragment to the 'fragment_container' FrameLayout
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container, orderListFragment).commit();
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		final int id = item.getItemId();

		// Only the two sync entries get extra handling; every item, these included, is still
		// passed on to the base class afterwards.
		switch (id) {
			case R.id.nav_sync:
				autoSync();
				break;
			case R.id.nav_sync_images:
				autoSyncImages();
				break;
		}
		return super.onNavigationItemSelected(item);
	}

	@Override
	protected SQLiteOpenHelper getSQLiteOpenHelper() {
		return new OrderProposalHelper(this);
	}
	@Override
	protected AbstractDaoMaster getDaoMaster(SQLiteDatabase db) {
		return new DaoMaster(db);
	}
	@Override
	protected AbstractDaoSession getDaoSession(AbstractDaoMaster daoMaster) {
		// The cast holds because getDaoMaster above always builds a DaoMaster.
		return ((DaoMaster)daoMaster).newSession();
	}
	@Override
	public DaoSession getDaoSession() {
		// The cast relies on getDaoSession(AbstractDaoMaster) above always returning a DaoSession
		// from newSession().
		return (DaoSession) super.getDaoSession();
	}
	@Override
	public SampleSettingsFragment getSettingsFragment() {
		return new OrderProposalSettingsFragment();
	}
	@Override
	public Integer getAppVersion() {
		// Hard-coded version code, reported to the base class together with the name from
		// getAppVersionName().
		return 31;
	}
	@Override
	public Boolean isDebug() {
		return false;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_main;
	}

	/**
	 * The fragment gets AUTO_SYNC set to true in its arguments. The last argument to
	 * startFragment is true, as in autoSync.
	 */
	public void autoSyncImages() {
		SyncArticleImagesFragment f = new SyncArticleImagesFragment();
		Bundle b = new Bundle();
		b.putBoolean(SampleSyncFragment.AUTO_SYNC,true);
		f.setArguments(b);
		FragmentStarter.startFragment(this,getSupportFragmentManager(),f,true);
	}

	/**
	 * Same pattern as autoSyncImages, but opens the data sync fragment with the AUTO_SYNC flag
	 * set.
	 */
	public void autoSync() {
		SyncFragment f = new SyncFragment();
		Bundle b = new Bundle();
		b.putBoolean(SampleSyncFragment.AUTO_SYNC,true);
		f.setArguments(b);
		FragmentStarter.startFragment(this,getSupportFragmentManager(),f,true);
	}

	@Override
	public void onBackPressed() {
		// Back goes to the newest MainFragment only when the back stack is not empty and that
		// fragment implements FragmentOnBackPressedListener. A null result fails instanceof, so no
		// MainFragment also means default handling.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		Fragment lastFragment = getLastOnBackPressedFragment(getSupportFragmentManager().getFragments());
		if (count == 0 || (!(lastFragment instanceof FragmentOnBackPressedListener))) {
			super.onBackPressed();
		} else {
			((FragmentOnBackPressedListener)lastFragment).onBackPressed();
		}
	}

	/**
	 * Walks the list from its end, so the most recently added MainFragment wins. Null entries are
	 * skipped, and an empty list or no match gives null.
	 */
	private Fragment getLastOnBackPressedFragment(List<Fragment> fragments) {
		int i = fragments.size() -1;
		while (i >= 0) {
			Fragment fragment = fragments.get(i);
			if (fragment != null && fragment instanceof MainFragment) return fragment;
			i--;
		}
		return null;
	}

	@Override
	public String getAppID() {
		return "lu.fenvedex.order.proposal";
	}

	@Override
	public String getAppVersionName() {
		return "1.6.2";
	}

	@Override
	public String getModuleName() {
		return "orderproposal";
	}
}
