/*
 * Shows one image file with a loading indicator and closes on a tap. The caller passes the file in
 * through setObject before the view is built. onCreateView then has Glide load it into the image
 * view, showing a progress bar until the load succeeds or fails. A tap anywhere on the screen pops
 * the back stack.
 */
package lu.fenvedex.wiges.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import lu.fenvedex.wiges.app.R;
import lu.fenvedex.wiges.app.interfaces.HasObject;

public class ImageShowFragment extends BaseFragment implements HasObject<File> {
    /**
     * Read only when onCreateView starts the Glide load, so it must be set before the view is
     * created; a later setObject does not reload the image.
     */
    private File file;

    public ImageShowFragment() {
        // required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.image_show_fragment_main, container, false);
        ImageView imageView = view.findViewById(R.id.show_imageview);
        final ProgressBar progressBar = view.findViewById(R.id.show_progressbar);
        // Both listener callbacks below hide this again, so it disappears whether the load
        // succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load(file).listener(new RequestListener<File, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide go on and show the ic_block_white error drawable set
                // below.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false leaves Glide to put the drawable into the ImageView itself.
                return false;
            }
        }).error(R.drawable.ic_block_white).into(imageView);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden in onCreate, so the activity's floating button is gone before this screen's view
        // appears.
        getFABButton().hide();
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.image_show_title;
    }

    @Override
    public void setObject(File object) {
        file = object;
    }

    @Override
    public File getObject() {
        return file;
    }
}
