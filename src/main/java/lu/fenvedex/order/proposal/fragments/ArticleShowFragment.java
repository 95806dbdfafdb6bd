/*
 * Detail view for one Article: its image from the image folder and its full name. A tap on the
 * background pops the back stack. A tap on the image goes to ImageClickListener. The article must
 * be set through setObject before onCreateView runs.
 */
package lu.fenvedex.order.proposal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.dao.Article;
import lu.fenvedex.wiges.app.interfaces.HasObject;
import lu.fenvedex.wiges.app.listener.ImageClickListener;
import lu.fenvedex.wiges.app.utils.ImageFolder;

public class ArticleShowFragment extends MainFragment implements HasObject<Article> {

    private Article article;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.article_show_fragment_main, container, false);

        ImageView showImageView = view.findViewById(R.id.show_imageview);

        // The file name is the article's code; Glide is asked to load the file even if it does not
        // exist.
        final File articleImageFile = new File(ImageFolder.getFolder(), article.getArticle());

        Glide.with(getContext()).load(articleImageFile).into(showImageView);

        TextView nameTextView = view.findViewById(R.id.article_name_textview);
        nameTextView.setText(article.getFullName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // Unlike the proposal detail view, the image listener is attached here without first
        // checking that the file exists.
        showImageView.setOnClickListener(new ImageClickListener(article.getFullName(), articleImageFile, getFragmentManager(), getContext()));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFABButton().hide();
    }


    @Override
    public void setObject(Article article) {
        this.article = article;
    }

    @Override
    public Article getObject() {
        return this.article;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.article_list_title;
    }

    @Override
    protected void updateTitle() {
        // The title shows the article's full designation when one is set; otherwise it falls back
        // to the article list title.
        if (article != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(article.getFullDesignation());
        } else {
            super.updateTitle();
        }
    }
}
