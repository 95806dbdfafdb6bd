/*
 * Detail view for one ArticleProposal: the article's image from the image folder, its full name,
 * its unit price text and its last-order text. When the proposal reports a different old price,
 * that price is appended to the price text. A tap anywhere pops the back stack. A tap on the image
 * opens it through ImageClickListener only if the file exists. setObject must run before
 * onCreateView, which reads the proposal without a null check.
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
import lu.fenvedex.order.proposal.pojo.ArticleProposal;
import lu.fenvedex.wiges.app.interfaces.HasObject;
import lu.fenvedex.wiges.app.listener.ImageClickListener;
import lu.fenvedex.wiges.app.utils.ImageFolder;

public class ArticleProposalShowFragment extends MainFragment implements HasObject<ArticleProposal> {

    private ArticleProposal articleProposal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.article_proposal_show_fragment_main, container, false);

        ImageView showImageView = view.findViewById(R.id.show_imageview);
        // The image file is named by the article's code inside ImageFolder; Glide is asked to load
        // it even when the file is missing.
        final File articleImageFile = new File(ImageFolder.getFolder(), articleProposal.getArticle().getArticle());
        Glide.with(getContext()).load(articleImageFile).into(showImageView);

        TextView nameTextView = view.findViewById(R.id.article_name_textview);
        nameTextView.setText(articleProposal.getArticle().getFullName());

        String unitPriceDesc = articleProposal.getUnitPriceDesc();
        // With the old price differing, the text becomes unitPriceDesc + " (" + the old_price
        // label + " : " + oldPrice + ")"; otherwise the description is shown unchanged.
        if (articleProposal.hasDifferentOldPrice()) {
            unitPriceDesc += " (" + getString(R.string.old_price) + " : " + articleProposal.getOldPrice() + ")";
        }

        TextView priceTextView = view.findViewById(R.id.unit_price_desc_textview);
        priceTextView.setText(unitPriceDesc);

        TextView lastOrderTextView = view.findViewById(R.id.last_order_textview);
        lastOrderTextView.setText(articleProposal.getLastOrder(Integer.MAX_VALUE));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // Without a file, a tap on the image acts like a tap on the background and returns to the
        // previous screen.
        if (articleImageFile.exists()) {
            showImageView.setOnClickListener(new ImageClickListener(articleProposal.getArticle().getFullName(), articleImageFile, getFragmentManager(), getContext()));
        } else {
            showImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The floating button is hidden as early as onCreate, before any view of this fragment
        // exists.
        getFABButton().hide();
    }

    @Override

    public void setObject(ArticleProposal articleProposal) {
        this.articleProposal = articleProposal;
    }

    @Override
    public ArticleProposal getObject() {
        return this.articleProposal;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.article_proposal_list_title;
    }

    @Override
    protected void updateTitle() {
        // The title shows the article's full designation once a proposal is set; otherwise it
        // falls back to the generic proposal list title.
        if (articleProposal != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(articleProposal.getArticle().getFullDesignation());
        } else {
            super.updateTitle();
        }
    }
}
