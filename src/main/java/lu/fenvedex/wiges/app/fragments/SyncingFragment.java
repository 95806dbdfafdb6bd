/*
 * Shows a syncing placeholder that covers another fragment. instance() copies the covered
 * fragment's title and sets a wait text. start() adds the placeholder to the fragment container.
 * stop() removes it and puts the covered fragment's title back on the action bar. start() must run
 * before stop(), because stop() uses the FragmentManager that start() stores.
 */
package lu.fenvedex.wiges.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import lu.fenvedex.wiges.app.R;

/**
 * This fragment can replace all Fragment while wiges is syncing
 */
public class SyncingFragment extends BaseFragment {

    /**
     * The fragment being covered, whose title stop() restores; it stays null when the no-arg
     * constructor is used instead of instance().
     */
    private BaseFragment baseFragment;
    private FragmentManager fragmentManager;
    private String loadingText;

    public SyncingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.syncing_fragment_main, container, false /* attachToRoot */);

        TextView syncingTextView = view.findViewById(R.id.syncing_textview);
        // Be sure no listener touch to the view below
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do nothing
            }
        });

        // The text only applies if setLoadingText() ran before the view was built; later calls do
        // not change a view that is already shown.
        if (loadingText != null) {
            syncingTextView.setText(loadingText);
        }

        return view;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.syncing_title;
    }

    /**
     * Reads the title and a string resource from baseFragment, so baseFragment must already be
     * attached, because Fragment.getString needs a context.
     */
    public static SyncingFragment instance(BaseFragment baseFragment) {
        SyncingFragment syncingFragment = new SyncingFragment();
        syncingFragment.baseFragment = baseFragment;

        return syncingFragment
                .withTitle(baseFragment.getTitle())
                .setLoadingText(baseFragment.getString(R.string.syncing_wait_text));
    }

    public SyncingFragment withTitle(String title) {
        setTitle(title);
        return this;
    }

    public SyncingFragment setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        return this;
    }

    public SyncingFragment start(final Context context, FragmentManager fragmentManager) {
        // Kept so that stop() removes this fragment through the same manager that added it.
        this.fragmentManager = fragmentManager;

        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, this)
                .commit();

        return this;
    }

    public void stop() {
        fragmentManager.beginTransaction()
                .remove(this)
                .commit();

        // The title reset is posted to the UI thread. The activity is checked again inside the
        // runnable because it may have detached before the runnable runs.
        if (baseFragment != null && baseFragment.getBaseActivity() != null) {
            baseFragment.getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (baseFragment.getBaseActivity() != null && baseFragment.getBaseActivity().getSupportActionBar() != null) {
                        baseFragment.getBaseActivity().getSupportActionBar().setTitle(baseFragment.getTitle());
                    }
                }
            });
        }
    }
}
