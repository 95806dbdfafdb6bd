/*
 * Base for screens hosted by a BaseActivity: on creation it turns on the options menu and home
 * button and turns off orientation changes, and it sets the action bar title when the activity is
 * created and on every resume. Subclasses supply a title resource, used only while no title has
 * been set.
 */
package lu.fenvedex.wiges.app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lu.fenvedex.wiges.app.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {

	private static final String TAG = BaseFragment.class.getCanonicalName();
	
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getBaseActivity().setHomeButtonEnabled(true);
		getBaseActivity().orientationEnabled(false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateTitle();
	}
	
	protected void updateTitle(String title) {
		this.title = title;
		this.updateTitle();
	}
	
	protected void updateTitle() {
		// A null title is looked up once from getTitleResourceId and cached, so a title given to
		// updateTitle(String) or setTitle takes precedence.
		if(title == null) {
			title = getString(getTitleResourceId());
		}
		getBaseActivity().getSupportActionBar().setTitle(title);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateTitle();
	}
	
	public FloatingActionButton getFABButton() {
		return getBaseActivity().getFABButton();
	}
	
	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	protected abstract int getTitleResourceId();

	public BaseFragment getBaseFragment() {
		return this;
	}

}
