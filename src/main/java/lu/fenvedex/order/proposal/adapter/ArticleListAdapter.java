/*
 * Fills a sectioned article list where header rows show a highlighted caption and item rows show
 * an article's name, formatted unit price, stock quantity and image. The base adapter decides
 * which row type each position is and calls the matching holder factory and update method; this
 * class supplies the view lookups, the header layout and the binding. Buttons in each item row
 * talk to other screens through the default EventBus instead of callbacks, so the screens that
 * react must be subscribed to the posted events.
 */
package lu.fenvedex.order.proposal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.dao.Article;
import lu.fenvedex.order.proposal.events.ArticleSelected;
import lu.fenvedex.order.proposal.events.UpdateStockQuantity;
import lu.fenvedex.order.proposal.pojo.ArticleArticlePrice;
import lu.fenvedex.wiges.app.activity.BaseActivity;
import lu.fenvedex.wiges.app.adapter.BaseHeaderItemArrayListAdapter;
import lu.fenvedex.wiges.app.interfaces.ListViewHolder;
import lu.fenvedex.wiges.app.listener.ImageClickListener;
import lu.fenvedex.wiges.app.pojo.ArticleHeader;
import lu.fenvedex.wiges.app.pojo.ListObject;
import lu.fenvedex.wiges.app.utils.DecimalDigitsInputFilter;
import lu.fenvedex.wiges.app.utils.FabButton;
import lu.fenvedex.wiges.app.utils.ImageFolder;

import org.greenrobot.eventbus.EventBus;

public class ArticleListAdapter extends BaseHeaderItemArrayListAdapter<ArticleHeader, ArticleArticlePrice> {
    /**
     * Resolved once per adapter; every item row builds its image path inside this folder.
     */
    private File imageFolder = ImageFolder.getFolder();
    private int highlightColor;

    public ArticleListAdapter(Context context, int resource, List<ListObject<ArticleHeader, ArticleArticlePrice>> items){
        super(context, resource, items);
        // Keeps its own copy of the full item set, so later changes to the list passed in or to
        // the displayed list leave this copy as it is.
        allItems = new ArrayList<>(items);
        highlightColor = ContextCompat.getColor(context,R.color.colorAccent);
    }

    @Override
    public void updateViewHolderItem(ListViewHolder holder, ArticleArticlePrice a) {
        final ItemViewHolder h = (ItemViewHolder) holder;

        final Article article = a.getArticle();
        // The event is posted sticky so that a subscriber registering only after the back stack
        // pops, such as the screen returned to, still receives the chosen article; popping then
        // closes this list.
        h.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new ArticleSelected(article));
                FragmentManager fm = ((BaseActivity) getContext()).getSupportFragmentManager();
                fm.popBackStack();
            }
        });

        // The stock quantity becomes the button label, and tapping the button only posts an event,
        // so the stock change itself is up to whoever subscribes to UpdateStockQuantity.
        h.updateStockButton.setText(article.getStockQuantity());

        h.updateStockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EventBus.getDefault().post(new UpdateStockQuantity(article));
            }
        });

        String displayedText = article.getFullName();
        // Marks the parts of the full name that match the current search in the accent colour read
        // in the constructor.
        h.articleName.setText(searchHelper.highlightSearchText(highlightColor,displayedText));

        final String priceStr = DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(a.getArticlePrice().getUnitPrice());
        h.articlePrice.setText(priceStr);

        // The image is looked up under the article code as its exact file name inside the image
        // folder, with no extension added.
        File imageFile = new File(imageFolder,article.getArticle());
        Glide.with(getContext())
                .load(imageFile)
                .into(h.articleImageView);

        // Tapping the row passes the name and the same image file to ImageClickListener together
        // with the activity's fragment manager, so the context must be a BaseActivity or the cast
        // fails.
        h.view.setOnClickListener(new ImageClickListener(article.getFullName(),imageFile, ((BaseActivity) getContext()).getSupportFragmentManager(),getContext()));
    }


    /**
     * Renders one line of text into a bitmap just large enough for it. With an ascent of -20 and a
     * descent of 5, the baseline is 20 and the height 25, so glyph tops touch row 0. The width is
     * the measured text width truncated to an integer, so the text must measure at least one pixel
     * wide and high for createBitmap to accept it.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        float width = paint.measureText(text);
        float height = baseline + paint.descent();
        Bitmap image = Bitmap.createBitmap((int) (width + 0.0f), (int) (height + 0.0f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    @Override
    protected void updateViewHolderHeader(ListViewHolder holder, ArticleHeader header) {
        HeaderViewHolder h = (HeaderViewHolder) holder;
        String displayedText = header.getText();
        // Header captions get the same search highlighting as item names.
        h.text.setText(searchHelper.highlightSearchText(highlightColor,displayedText));
    }

    @Override
    protected ListViewHolder getViewHolderAndSetResourceIDsHeader(View view) {
        HeaderViewHolder holder =  new HeaderViewHolder();
        holder.text = view.findViewById(R.id.header_textview);
        return holder;
    }

    @Override
    public ListViewHolder getViewHolderAndSetResourceIDsItem(View view) {
        ItemViewHolder holder =  new ItemViewHolder();
        holder.articleName = view.findViewById(R.id.article_name_textview);
        holder.articlePrice = view.findViewById(R.id.articleprice_name_textview);
        holder.articleImageView = view.findViewById(R.id.article_imageview);
        holder.updateStockButton = view.findViewById(R.id.update_stock_button);
        holder.addButton = view.findViewById(R.id.add_fab_button);
        // The floating button's margin is adjusted once, when the holder is created, instead of on
        // every bind.
        FabButton.adaptMargin(holder.addButton,getContext());
        holder.view = view;
        return holder;
    }

    @Override
    protected int getListHeaderID() {
        return R.layout.list_header;
    }

    private static class ItemViewHolder implements ListViewHolder {

        public TextView articleName;
        public TextView articlePrice;
        ImageView articleImageView;
        View view;
        Button updateStockButton;
        FloatingActionButton addButton;
    }
    private static class HeaderViewHolder implements ListViewHolder {
        TextView text;
    }
}
