/*
 * Shows packaging forms in a spinner, one text row per ArticlePackaging holding its form name. It
 * also finds the entry matching an article code, form, quantity and drop-down name, so a caller
 * can preset the spinner's selection.
 */
package lu.fenvedex.order.proposal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.dao.ArticlePackaging;
import lu.fenvedex.wiges.app.adapter.BaseArrayListAdapter;
import lu.fenvedex.wiges.app.interfaces.ListViewHolder;

public class ArticlePackagingAdapter extends BaseArrayListAdapter<ArticlePackaging>{

    public ArticlePackagingAdapter(Context context, int resource, List<ArticlePackaging> objects){
        super(context,resource,objects);
    }

    @Override
    public int getListItemID() {
        return R.layout.packaging_form_spinner_item;

    }

    @Override
    public void updateViewHolder(ListViewHolder holder, ArticlePackaging a) {
        ItemViewHolder h = (ItemViewHolder) holder;
        h.packagingForm.setText(a.getFormName());
    }

    @Override
    public ListViewHolder getViewHolderAndSetResourceIDs(View view) {
        ItemViewHolder holder =  new ItemViewHolder();
        holder.packagingForm = view.findViewById(R.id.packaging_form_textview);
        return holder;
    }

    private static class ItemViewHolder implements ListViewHolder {
        TextView packagingForm;
    }

    /**
     * Returns the position of the first entry for which equalsArticlePackaging holds. When nothing
     * matches, or the list is empty, it returns 0 rather than -1, so callers land on the first
     * entry.
     */
    public int indexOf(String articleCode, String form, float quantity, String dropDownName) {
        for (ArticlePackaging ap: currentList) {
            if (ap.equalsArticlePackaging(articleCode, form, quantity, dropDownName)) {
                return currentList.indexOf(ap);
            }
        }
        return 0;
    }
}
