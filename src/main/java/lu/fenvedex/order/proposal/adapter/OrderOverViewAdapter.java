/*
 * Shows order proposals as a sectioned list in which header rows carry one text and item rows show
 * an article's name, packaging, unit price, an older price when it differs, its quantity, its line
 * total and an optional delivery date and comment. Each row kind has its own layout and view
 * holder: the holder stores the looked-up views once, and the update methods fill them for the
 * object being shown. Tapping an item row opens ArticleProposalShowFragment for that proposal
 * through FragmentStarter.
 */
package lu.fenvedex.order.proposal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.fragments.ArticleProposalShowFragment;
import lu.fenvedex.order.proposal.pojo.ArticleProposal;
import lu.fenvedex.wiges.app.activity.BaseActivity;
import lu.fenvedex.wiges.app.adapter.BaseHeaderItemArrayListAdapter;
import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.interfaces.ListViewHolder;
import lu.fenvedex.wiges.app.pojo.ArticleHeader;
import lu.fenvedex.wiges.app.pojo.ListObject;
import lu.fenvedex.wiges.app.utils.DecimalDigitsInputFilter;

public class OrderOverViewAdapter extends BaseHeaderItemArrayListAdapter<ArticleHeader, ArticleProposal> {

    /**
     * Holds the same list reference given to the superclass, so getCompleteList returns that list
     * itself and any change to it is seen through both.
     */
    private List<ListObject<ArticleHeader, ArticleProposal>> list;

    public OrderOverViewAdapter(Context context, int resource, List<ListObject<ArticleHeader, ArticleProposal>> objects) {
        super(context, resource, objects);
        this.list = objects;
    }

    protected ListViewHolder getViewHolderAndSetResourceIDsHeader(View view) {
        OrderOverViewAdapter.HeaderViewHolder viewHolder = new OrderOverViewAdapter.HeaderViewHolder();
        viewHolder.text = view.findViewById(R.id.header_textview);
        return viewHolder;
    }

    @Override
    public List<ListObject<ArticleHeader, ArticleProposal>> getCompleteList() {
        return this.list;
    }

    /**
     * The cast expects a holder built by getViewHolderAndSetResourceIDsHeader; a holder of the
     * item type would throw ClassCastException.
     */
    protected void updateViewHolderHeader(ListViewHolder genericViewHolder, ArticleHeader articleHeader) {
        final OrderOverViewAdapter.HeaderViewHolder viewHolder = (OrderOverViewAdapter.HeaderViewHolder) genericViewHolder;
        viewHolder.text.setText(articleHeader.getText());
    }

    @Override
    public int getListHeaderID() {
        return R.layout.list_header;
    }

    @Override
    public int getListItemID() {
        return R.layout.order_over_view_list_item;
    }

    @Override
    public ListViewHolder getViewHolderAndSetResourceIDsItem(View view) {
        ItemViewHolder viewHolder = new ItemViewHolder();
        viewHolder.view = view;
        viewHolder.articleName = view.findViewById(R.id.article_name_textview);
        viewHolder.form = view.findViewById(R.id.packaging_form_textview);
        viewHolder.unitPriceDesc = view.findViewById(R.id.unit_price_desc_textview);
        viewHolder.oldUnitPriceDesc = view.findViewById(R.id.old_unit_price_desc_textview);
        viewHolder.quantity = view.findViewById(R.id.quantity_edittext);
        viewHolder.totalLine = view.findViewById(R.id.total_line_textview);
        viewHolder.comment = view.findViewById(R.id.comment_textview);
        viewHolder.deliveryDate = view.findViewById(R.id.delivery_date_textview);
        return viewHolder;
    }

    @Override
    public void updateViewHolderItem(ListViewHolder genericViewHolder, final ArticleProposal articleProposal) {
        OrderOverViewAdapter.ItemViewHolder viewHolder = (OrderOverViewAdapter.ItemViewHolder) genericViewHolder;
        // The listener is set again on every bind, so a reused row opens the proposal it currently
        // shows, not one it showed before.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's context must be a BaseActivity to get its fragment manager; any
                // other context throws ClassCastException when the row is tapped.
                FragmentManager fm = ((BaseActivity) getContext()).getSupportFragmentManager();
                FragmentStarter.startFragment(getContext(), fm, new ArticleProposalShowFragment(), articleProposal, true);
            }
        });

        viewHolder.articleName.setText(articleProposal.getArticle().getFullName());
        viewHolder.form.setText(articleProposal.getPackagingDropDownName());
        viewHolder.unitPriceDesc.setText(articleProposal.getUnitPriceDesc());
        // Builds "(<old price label> : <old price>)" only when hasDifferentOldPrice is true;
        // otherwise it sets the empty string, which clears text left over from a reused row.
        viewHolder.oldUnitPriceDesc.setText(articleProposal.hasDifferentOldPrice() ? "(" + getContext().getString(R.string.old_price) + " : " + articleProposal.getOldPrice() + ")" : "");

        // Quantity is formatted with the decimal count stored on the article, while the line total
        // below uses the default filter, so the two values can show different precision.
        DecimalDigitsInputFilter filter = DecimalDigitsInputFilter.getFilter(articleProposal.getArticle().getQuantityDecimalNumber());
        viewHolder.quantity.setText(filter.getDecimalNumber(articleProposal.getQuantity()));

        viewHolder.totalLine.setText(DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(articleProposal.getTotalLine()));

        // A null or empty date hides the view. Both branches set the visibility, so a reused row
        // never keeps the visibility from its last item. A hidden view keeps its old text, and
        // that text is replaced before the view is shown again.
        if (articleProposal.getDeliveryDate() != null && articleProposal.getDeliveryDate().length() != 0) {
            viewHolder.deliveryDate.setVisibility(View.VISIBLE);
            viewHolder.deliveryDate.setText(articleProposal.getDeliveryDate());
        } else {
            viewHolder.deliveryDate.setVisibility(View.GONE);
        }
        // Applies the same null-or-empty rule as the delivery date: the comment is shown only when
        // it has text.
        if (articleProposal.getComment() != null && articleProposal.getComment().length() != 0) {
            viewHolder.comment.setVisibility(View.VISIBLE);
            viewHolder.comment.setText(articleProposal.getComment());
        } else {
            viewHolder.comment.setVisibility(View.GONE);
        }
    }

    /**
     * Filled once in getViewHolderAndSetResourceIDsItem. The root view is kept so that each bind
     * can attach the click listener to the whole row.
     */
    private static class ItemViewHolder implements ListViewHolder {
        View view;
        TextView articleName;
        TextView form;
        TextView unitPriceDesc;
        TextView oldUnitPriceDesc;
        TextView quantity;
        TextView totalLine;
        TextView comment;
        TextView deliveryDate;
    }

    private static class HeaderViewHolder implements ListViewHolder {
        TextView text;
    }

}
