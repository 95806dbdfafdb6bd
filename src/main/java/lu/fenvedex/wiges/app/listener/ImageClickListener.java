package lu.fenvedex.wiges.app.listener;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.io.File;

import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.fragments.ImageShowFragment;

/**
 * Start the ImageShowFragment from anywhere
 * can be update
 */
public class ImageClickListener implements View.OnClickListener {

    private File file;
    private String title;
    private FragmentManager fragmentManager;
    private Context context;

    /**
     * @param title           title of the FragmentShow
     * @param file            file to be shown in the FragmentShow
     * @param fragmentManager the FragmentManager
     */
    public ImageClickListener(final String title, final File file, final FragmentManager fragmentManager, final Context context) {
        this.title = title;
        this.file = file;
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ImageShowFragment imageShowFragment = new ImageShowFragment();
        imageShowFragment.setTitle(title);
        FragmentStarter.startFragment(context, fragmentManager, imageShowFragment, file, true);
    }

    /**
     * Use this method for update values
     *
     * @param file            file to be shown in the FragmentShow
     * @param fragmentManager the FragmentManager
     */
    public void update(final String title, final File file, final FragmentManager fragmentManager) {
        this.title = title;
        this.file = file;
        this.fragmentManager = fragmentManager;
    }
}
