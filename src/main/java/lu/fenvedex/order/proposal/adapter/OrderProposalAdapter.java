/*
 * Binds a sectioned list of header rows and article proposal rows, where each proposal row lets
 * the user change the order quantity, packaging form, delivery date and comment. Each row's
 * listeners keep only an item identifier and look the proposal up in both currentList and
 * allItems, writing every change into both so the shown list and the full set agree. Listeners and
 * text watchers are created once per recycled view holder and re-targeted on each bind. Quantity
 * and packaging changes redraw the line total and recompute the grand total over currentList into
 * the view given by setParentView. The delivery date spinner is coloured by deliveryDateMissing
 * whenever the quantity or date changes.
 */
package lu.fenvedex.order.proposal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.dao.ArticlePackaging;
import lu.fenvedex.order.proposal.events.OpenContextMenu;
import lu.fenvedex.order.proposal.pojo.ArticleProposal;
import lu.fenvedex.wiges.app.adapter.BaseHeaderItemArrayListAdapter;
import lu.fenvedex.wiges.app.interfaces.ListViewHolder;
import lu.fenvedex.wiges.app.pojo.ArticleHeader;
import lu.fenvedex.wiges.app.pojo.ListObject;
import lu.fenvedex.wiges.app.utils.DecimalDigitsInputFilter;
import lu.fenvedex.wiges.app.utils.FabButton;
import lu.fenvedex.wiges.app.utils.ImageFolder;

import org.greenrobot.eventbus.EventBus;

public class OrderProposalAdapter extends BaseHeaderItemArrayListAdapter<ArticleHeader, ArticleProposal> {

	private static final String TAG = OrderProposalAdapter.class.getCanonicalName();
	/**
	 * Screen view holding the grand total; stays null until setParentView is called, and while
	 * null updateTotal writes nothing.
	 */
	private View parentView;
	/**
	 * Parses each article's delivery date list, which is stored as a JSON array of strings.
	 */
	private Gson gson = new Gson();
	/**
	 * Article images are read from this folder, one file per article, named after the article
	 * code.
	 */
	private File imageFolder = ImageFolder.getFolder();
	/**
	 * Resolved once from the accent colour; used both for search matches and for a missing
	 * delivery date.
	 */
	private int highlightColor;

	@Override
	protected int getListHeaderID() {
		return R.layout.list_header;
	}

	@Override
	public int getViewTypeCount() {
		// One view type for header rows and one for article rows, matching the two layouts above.
		return 2;
	}

	@Override
	public int getListItemID() {
		return R.layout.order_proposal_list_item;
	}
	
	public OrderProposalAdapter(final Context context, final int listItemId, final List<ListObject<ArticleHeader, ArticleProposal>> items) {
		super(context, listItemId, items);
		this.highlightColor = ContextCompat.getColor(context, R.color.colorAccent);
	}

	@Override
	protected void updateViewHolderItem(ListViewHolder holder, ArticleProposal item) {
		ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
		String itemIdentifier = item.getIdentifier();
		// Chosen from the article's quantity decimal count; used both to restrict typed input and
		// to format the displayed quantity.
		DecimalDigitsInputFilter decimalFilter = DecimalDigitsInputFilter.getFilter(item.getArticle().getQuantityDecimalNumber());

		// Both the unit description area and the article name post the context menu event for this
		// row.
		itemViewHolder.clickFetcher.setOnClickListener(new ContextClickListener(itemIdentifier));
		itemViewHolder.articleName.setOnClickListener(new ContextClickListener(itemIdentifier));

		// A recycled holder already has its step listener, so only its target row is swapped; a
		// new listener is made only on the holder's first bind.
		if (itemViewHolder.removeQuantityClickListener != null) {
			itemViewHolder.removeQuantityClickListener.update(itemViewHolder, itemIdentifier);
		} else {
			// The remove button steps the quantity by -1 and the add button by +1.
			itemViewHolder.removeQuantityClickListener = new QuantityClickListener(itemViewHolder, itemIdentifier, -1f);
			itemViewHolder.removeButton.setOnClickListener(itemViewHolder.removeQuantityClickListener);	
		}

		if (itemViewHolder.addQuantityClickListener != null) {
			itemViewHolder.addQuantityClickListener.update(itemViewHolder, itemIdentifier);
		} else {
			itemViewHolder.addQuantityClickListener = new QuantityClickListener(itemViewHolder, itemIdentifier, 1f);
			itemViewHolder.addButton.setOnClickListener(itemViewHolder.addQuantityClickListener);	
		}

		// Glide loads the image file named after the article code asynchronously into the row's
		// image view.
		File file = new File(imageFolder, item.getArticle().getArticle());
		Glide.with(getContext()).load(file).into(itemViewHolder.articleImageView);


		// TextWatchers add up instead of replacing each other, so attaching a new one on every
		// bind would make a recycled row fire several watchers; the existing one is re-targeted
		// instead.
		if (itemViewHolder.proposalTextWatcher != null) {
			itemViewHolder.proposalTextWatcher.setItemIdentifier(itemIdentifier);
		} else {
			itemViewHolder.proposalTextWatcher = new ProposalTextWatcher(itemViewHolder, itemIdentifier);
			itemViewHolder.quantity.addTextChangedListener(itemViewHolder.proposalTextWatcher);
		}

		if (itemViewHolder.commentTextWatcher != null) {
			itemViewHolder.commentTextWatcher.setItemIdentifier(itemIdentifier);
		} else {
			itemViewHolder.commentTextWatcher = new CommentTextWatcher(itemViewHolder, itemIdentifier);
			itemViewHolder.inputComment.addTextChangedListener(itemViewHolder.commentTextWatcher);
		}

		// With more than one packaging the user picks one in a spinner; otherwise the single form
		// name is shown as fixed text.
		List<ArticlePackaging> packagingList = item.getArticle().getArticlePackagingList();
		if (packagingList.size() > 1) {
			ArticlePackagingAdapter formAdapter = new ArticlePackagingAdapter(getContext(), R.layout.packaging_form_spinner_item, packagingList);
			formAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			
			// The listener is set before the adapter and selection, so a selection event raised by
			// this bind writes the same packaging back and refreshes the totals.
			itemViewHolder.formSpinner.setOnItemSelectedListener(new FormClickListener(itemViewHolder, itemIdentifier, formAdapter));
			itemViewHolder.formSpinner.setAdapter(formAdapter);
			// The stored packaging is looked up by article code, form, packaging quantity and
			// drop-down name to restore the row's current choice.
			itemViewHolder.formSpinner.setSelection(formAdapter.indexOf(item.getArticle().getArticle(), 
					item.getPackagingForm(), item.getPackagingQuantity(), item.getPackagingDropDownName()));
			// INVISIBLE rather than GONE keeps the slot's space, so the spinner and the fixed text
			// take the same place in the row.
			itemViewHolder.formSpinner.setVisibility(View.VISIBLE);
			itemViewHolder.formTextView.setVisibility(View.INVISIBLE);
		} else {
			itemViewHolder.formTextView.setText(packagingList.get(0).getFormName());
			itemViewHolder.formTextView.setVisibility(View.VISIBLE);
			itemViewHolder.formSpinner.setVisibility(View.INVISIBLE);
		}		

		String deliveryDateDefinition = item.getArticle().getDeliveryDateList();
		// Example: a stored value of ["a","b"] parses to two dates; with the placeholder prepended
		// the spinner has three entries and position 0 means no date chosen.
		if (deliveryDateDefinition != null && deliveryDateDefinition.length() > 0) {
			Type deliveryDateListType = new TypeToken<ArrayList<String>>(){}.getType();
			List<String> deliveryDateList = gson.fromJson(deliveryDateDefinition, deliveryDateListType);
			if (deliveryDateList != null && deliveryDateList.size() > 0) {
				
				// The placeholder sits at position 0, which DeliveryDateClickListener treats as
				// clearing the date.
				deliveryDateList.add(0, getContext().getString(R.string.select_date));

				DeliveryDateAdapter dateAdapter = new DeliveryDateAdapter(getContext(), R.layout.delivery_date_spinner_item, deliveryDateList);
				dateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

				itemViewHolder.deliveryDateSpinner.setOnItemSelectedListener(new DeliveryDateClickListener(itemViewHolder, itemIdentifier, dateAdapter));
				itemViewHolder.deliveryDateSpinner.setAdapter(dateAdapter);
				
				if (item.getDeliveryDate() != null && item.getDeliveryDate().length() > 0) {
					// A stored date is restored by matching its string among the spinner's
					// entries.
					itemViewHolder.deliveryDateSpinner.setSelection(dateAdapter.indexOf(item.getDeliveryDate()));
				} else {
					// With no stored date, the placeholder is selected, so the date stays to be
					// chosen and a line with a quantity is highlighted.
					itemViewHolder.deliveryDateSpinner.setSelection(0);
				}
				itemViewHolder.deliveryDateSpinner.setVisibility(View.VISIBLE);
				// Called after the adapter is set, because highlightMissingDelivery only recolours
				// a spinner that has an adapter.
				highlightMissingDelivery(itemViewHolder, item);
			} else {
				itemViewHolder.deliveryDateSpinner.setVisibility(View.INVISIBLE);
			}
		} else {
			itemViewHolder.deliveryDateSpinner.setVisibility(View.INVISIBLE);
		}		

		// The filter is set on every bind because the allowed decimals depend on the article bound
		// to this row.
		itemViewHolder.quantity.setFilters(new InputFilter[]{ decimalFilter });	
		itemViewHolder.quantity.setFilters(new InputFilter[]{ decimalFilter });	
		// Line totals use the default filter, not the article's quantity filter.
		itemViewHolder.totalLine.setText(DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(item.getTotalLine()));
		
		String articleName = item.getArticle().getFullName();
		// searchHelper colours the parts of the name that match the current search text.
		itemViewHolder.articleName.setText(searchHelper.highlightSearchText(highlightColor, articleName));
		itemViewHolder.unitPriceDesc.setText(item.getUnitPriceDesc());
		// The old price appears in parentheses only when it differs; otherwise the text is cleared
		// so a recycled row does not keep an earlier article's old price.
		itemViewHolder.oldUnitPriceDesc.setText(item.hasDifferentOldPrice() ? "(" + getContext().getString(R.string.old_price) + " : " + item.getOldPrice() + ")" : "");
		// Setting this text reaches the already re-targeted ProposalTextWatcher, which parses it
		// back into the same proposal and recomputes the totals.
		itemViewHolder.quantity.setText(decimalFilter.getDecimalNumber(item.getQuantity()));
		itemViewHolder.lastOrder.setText(item.getLastOrder(2));
		// Likewise reaches CommentTextWatcher, which stores the same comment back into both lists.
		itemViewHolder.inputComment.setText(item.getComment());
	}

	@Override
	protected void updateViewHolderHeader(ListViewHolder holder, ArticleHeader header) {
		HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
		headerViewHolder.text.setText(searchHelper.highlightSearchText(highlightColor, header.getText()));
	}

	@Override
	protected ListViewHolder getViewHolderAndSetResourceIDsItem(View base) {
		ItemViewHolder viewHolder = new ItemViewHolder();
		viewHolder.clickFetcher = base.findViewById(R.id.unit_desc_layout);
		viewHolder.articleName = base.findViewById(R.id.article_name_textview);
		viewHolder.articleImageView = base.findViewById(R.id.article_imageview);
		viewHolder.formTextView = base.findViewById(R.id.packaging_form_textview);
		viewHolder.formSpinner = base.findViewById(R.id.form_spinner);
		viewHolder.deliveryDateSpinner = base.findViewById(R.id.delivery_date_spinner);
		viewHolder.unitPriceDesc = base.findViewById(R.id.unit_price_desc_textview);
		viewHolder.oldUnitPriceDesc = base.findViewById(R.id.old_unit_price_desc_textview);
		viewHolder.lastOrder = base.findViewById(R.id.last_order_textview);
		viewHolder.quantity = base.findViewById(R.id.quantity_edittext);
		viewHolder.totalLine = base.findViewById(R.id.total_line_textview);
		viewHolder.addButton = base.findViewById(R.id.add_fab_button);
		viewHolder.removeButton = base.findViewById(R.id.remove_fab_button);
		// Both floating buttons get their margins adjusted for the current context before first
		// use.
		FabButton.adaptMargin(viewHolder.removeButton, getContext());
		FabButton.adaptMargin(viewHolder.addButton, getContext());
		viewHolder.inputComment = base.findViewById(R.id.comment_edittext);

		viewHolder.view = base;

		return viewHolder;
	}

	@Override
	protected ListViewHolder getViewHolderAndSetResourceIDsHeader(View base) {
		HeaderViewHolder viewHolder = new HeaderViewHolder();
		viewHolder.text = base.findViewById(R.id.header_textview);
		return viewHolder;
	}

	/**
	 * Stores the chosen delivery date in the row's proposal and recolours the spinner to show
	 * whether a date is still needed.
	 */
	private class DeliveryDateClickListener implements AdapterView.OnItemSelectedListener {

		private String itemIdentifier;
		private ItemViewHolder itemViewHolder;
		private DeliveryDateAdapter adapter;

		public DeliveryDateClickListener(ItemViewHolder itemViewHolder, String itemIdentifier, DeliveryDateAdapter adapter){
			this.itemViewHolder = itemViewHolder;
			this.itemIdentifier = itemIdentifier;
			this.adapter = adapter;
		}

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View base, int position, long l) {
			// The same proposal is fetched from the visible list and the full list so both copies
			// get the new date.
			ArticleProposal listArticleProposal = getArticleProposal(currentList, itemIdentifier);
			ArticleProposal allArticleProposal = getArticleProposal(allItems, itemIdentifier);

			if (listArticleProposal != null) {
				String deliveryDate = adapter.getItem(position);
				// Example: picking position 2 stores the second parsed date, while picking
				// position 0, the placeholder, stores null.
				if (position > 0 && deliveryDate != null) {
					listArticleProposal.setDeliveryDate(deliveryDate);
					allArticleProposal.setDeliveryDate(deliveryDate);
				} else {
					listArticleProposal.setDeliveryDate(null);
					allArticleProposal.setDeliveryDate(null);
				}
				// Recoloured right away, so choosing a date for a line with a quantity drops the
				// highlight.
				highlightMissingDelivery(itemViewHolder, listArticleProposal);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
	}
	
	/**
	 * Stores the chosen packaging in the row's proposal and refreshes the line total and grand
	 * total, since the packaging changes the line total.
	 */
	private class FormClickListener implements AdapterView.OnItemSelectedListener {

		private String itemIdentifier;
		private ArticlePackagingAdapter adapter;
		private ItemViewHolder itemViewHolder;

		public FormClickListener(ItemViewHolder itemViewHolder, String itemIdentifier, ArticlePackagingAdapter adapter){
			this.itemViewHolder = itemViewHolder;
			this.itemIdentifier = itemIdentifier;
			this.adapter = adapter;
		}

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View base, int position, long l) {
			ArticleProposal listArticleProposal = getArticleProposal(currentList, itemIdentifier);
			ArticleProposal allArticleProposal = getArticleProposal(allItems, itemIdentifier);
			
			if (listArticleProposal != null) {
				ArticlePackaging articlePackaging = adapter.getItem(position);
				if (articlePackaging != null) {
					listArticleProposal.setArticlePackaging(articlePackaging);
					allArticleProposal.setArticlePackaging(articlePackaging);
					
					// The line total is read after the packaging is stored so it reflects the new
					// choice.
					itemViewHolder.totalLine.setText(DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(allArticleProposal.getTotalLine()));
					updateTotal();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			
		}
	}
	/**
	 * Checks if the delivery date is missing. This is the case when the article has a delivery date list, the quantity is not 0 but the delivery date is not specified.
	 * @param item	The article proposal to check
	 * @return		True if the delivery date is missing
	 */
	public boolean deliveryDateMissing(ArticleProposal item) {
					// the quantity is not 0
		return (	item.getQuantity() != 0f
					//  the deliveryDateList has some entries
				&&	(item.getArticle().getDeliveryDateList() != null && item.getArticle().getDeliveryDateList().length() > 0)
					// but the deliveryDate is not found
				&&	(item.getDeliveryDate() == null || item.getDeliveryDate().length() == 0)
					); 
	}

	/**
	 * Highlights (or not) the delivery date spinner depending on whether the delivery date still has to be selected
	 * @param itemViewHolder	The parent view holder (required to get the view and the data)
	 * @param item				the article proposal
	 */
	public void highlightMissingDelivery(ItemViewHolder itemViewHolder, ArticleProposal item) {
		// Rows without a delivery date adapter have no spinner entries to recolour.
		if (itemViewHolder.deliveryDateSpinner.getAdapter() != null) {
			// Example: quantity 3, a non-empty date list and no stored date give the accent
			// colour; quantity 0 or a chosen date gives black.
			if (deliveryDateMissing(item)) {
				((DeliveryDateAdapter)itemViewHolder.deliveryDateSpinner.getAdapter()).highlightDeliveryDate(highlightColor);
			} else {
				((DeliveryDateAdapter)itemViewHolder.deliveryDateSpinner.getAdapter()).highlightDeliveryDate(Color.BLACK);
			}
		}
	}

	/**
	 * Adds a fixed step, -1 or +1, to the row's quantity when its button is pressed.
	 */
	private class QuantityClickListener implements View.OnClickListener {

		private ItemViewHolder itemViewHolder;
		private String itemIdentifier;
		private Float value;

		public QuantityClickListener(ItemViewHolder itemViewHolder, String itemIdentifier, Float value){
			this.itemViewHolder = itemViewHolder;
			this.itemIdentifier = itemIdentifier;
			this.value = value;
		}

		@Override
		public void onClick(View v) {
			ArticleProposal listArticleProposal = getArticleProposal(currentList, itemIdentifier);
			ArticleProposal allArticleProposal = getArticleProposal(allItems, itemIdentifier);

			// The current quantity is read from the full list; example: quantity 2 with the remove
			// button gives 1.
			Float quantity = allArticleProposal.getQuantity();
			// Each step resets the unit price to the article's original unit price in both copies.
			Float unitPrice = allArticleProposal.getOriginalUnitPrice();

			Float newQuantity = quantity + value;

			listArticleProposal.setQuantity(newQuantity);
			listArticleProposal.setUnitPrice(unitPrice);
			allArticleProposal.setQuantity(newQuantity);
			allArticleProposal.setUnitPrice(unitPrice);

			DecimalDigitsInputFilter decimalFilter = DecimalDigitsInputFilter.getFilter(allArticleProposal.getArticle().getQuantityDecimalNumber());

			itemViewHolder.unitPriceDesc.setText(allArticleProposal.getUnitPriceDesc());
			// Setting the text also reaches ProposalTextWatcher, which stores the same parsed
			// value and highlights a missing delivery date.
			itemViewHolder.quantity.setText(decimalFilter.getDecimalNumber(newQuantity));
			itemViewHolder.totalLine.setText(DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(allArticleProposal.getTotalLine()));
			updateTotal();
		}

		/**
		 * Re-targets the listener when a recycled holder is bound to another row; the step value
		 * is kept.
		 */
		public void update(ItemViewHolder itemViewHolder, String itemIdentifier) {
			this.itemViewHolder = itemViewHolder;
			this.itemIdentifier = itemIdentifier;
		}
	}

	/**
	 * Base for the row text watchers; it caches the proposal from both lists and re-fetches them
	 * only when the row's identifier has changed.
	 */
	private abstract class ItemTextWatcher implements TextWatcher {

		protected ItemViewHolder itemViewHolder;
		protected ArticleProposal listArticleProposal;
		protected ArticleProposal allArticleProposal;
		private String itemIdentifier;
		private boolean resetArticleProposal = true;

		public ItemTextWatcher(ItemViewHolder itemViewHolder, String itemIdentifier) {
			this.itemViewHolder = itemViewHolder;
			this.itemIdentifier = itemIdentifier;
			this.resetArticleProposal = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The flag starts true, so the first edit always fetches; after a rebind to the same
			// identifier it is false and the cached proposals are reused.
			if (resetArticleProposal) {
				allArticleProposal = getArticleProposal(allItems, itemIdentifier);
				listArticleProposal = getArticleProposal(currentList, itemIdentifier);
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}

		public void setItemIdentifier(String itemIdentifier) {
			// A different identifier means the holder now shows another row, so the next text
			// change must fetch that row's proposals.
			if (!this.itemIdentifier.equals(itemIdentifier)) {
				this.resetArticleProposal = true;
				this.itemIdentifier = itemIdentifier;
			} else {
				this.resetArticleProposal = false;
			}
		}
	}

	/**
	 * Posts an OpenContextMenu event on the default EventBus, carrying the row's identifier.
	 */
	private class ContextClickListener implements View.OnClickListener {

		private String itemIdentifier;

		ContextClickListener(String itemIdentifier) {
			this.itemIdentifier = itemIdentifier;
		}

		@Override
		public void onClick(View v) {
			EventBus.getDefault().post(new OpenContextMenu(itemIdentifier));
		}
	}
	/**
	 * Writes the comment text as typed, unchanged, into both copies of the proposal.
	 */
	private class CommentTextWatcher extends ItemTextWatcher {
		
		public CommentTextWatcher(ItemViewHolder itemViewHolder, String itemIdentifier) {
			super(itemViewHolder, itemIdentifier);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			super.onTextChanged(s, start, before, count);
			allArticleProposal.setComment(s.toString());
			listArticleProposal.setComment(s.toString());
		}
	}

	/**
	 * Parses the typed quantity, stores it in both copies, then refreshes the line total, the
	 * delivery highlight and the grand total.
	 */
	private class ProposalTextWatcher extends ItemTextWatcher {

		public ProposalTextWatcher(ItemViewHolder itemViewHolder, String itemIdentifier) {
			super(itemViewHolder, itemIdentifier);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			super.onTextChanged(s, start, before, count);

			Float quantity = allArticleProposal.getQuantity();
			// Example: "2.5" becomes 2.5; an empty field or a lone "." throws, so the quantity
			// read just above is kept.
			try {
				quantity = Float.valueOf(s.toString());
			} catch (NumberFormatException e) {
				// the entered quantity is not valid, keep the current one
			}
			allArticleProposal.setQuantity(quantity);
			listArticleProposal.setQuantity(quantity);
			itemViewHolder.totalLine.setText(DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(allArticleProposal.getTotalLine()));
			// Example: going from 0 to 1 with a date list and no date chosen turns the spinner to
			// the accent colour.
			highlightMissingDelivery(itemViewHolder, allArticleProposal);
			updateTotal();

		}
	}

	/**
	 * Holds the row's views plus its watchers and step listeners, so these survive recycling and
	 * can be re-targeted.
	 */
	private static class ItemViewHolder implements ListViewHolder {
		TextView articleName;
		ImageView articleImageView;
		TextView formTextView;
		Spinner formSpinner;
		Spinner deliveryDateSpinner;
		TextView unitPriceDesc;
		TextView oldUnitPriceDesc;
		TextView lastOrder;
		EditText quantity;
		TextView totalLine;
		FloatingActionButton removeButton;
		FloatingActionButton addButton;
		EditText inputComment;
		View view;
		RelativeLayout clickFetcher;
		CommentTextWatcher commentTextWatcher;
		ProposalTextWatcher proposalTextWatcher;
		QuantityClickListener addQuantityClickListener;
		QuantityClickListener removeQuantityClickListener;
	}

	private static class HeaderViewHolder implements ListViewHolder {
		TextView text;
	}
	
	/**
	 * The grand total covers only the rows in currentList, the list currently shown.
	 */
	private void updateTotal() {
		updateTotal(parentView, currentList, R.id.total_textview);
	}

	/**
	 * Sums getTotalLine over item entries and skips headers; example: two items with totals 10 and
	 * 2.5 give 12.5, formatted with the default filter. With a null parentView nothing happens.
	 */
	public static void updateTotal(View parentView, List<ListObject<ArticleHeader, ArticleProposal>> items, int totalResourceID) {
		if (parentView != null) {
			Float total = 0f;
			Integer precision = 0;
			
			for(ListObject<ArticleHeader, ArticleProposal> it: items) {
				if (it.isItem()) {
					total += it.getItem().getTotalLine();
					if (it.getItem().getArticle().getQuantityDecimalNumber() > precision) {
						precision = it.getItem().getArticle().getQuantityDecimalNumber();
					}
				}
			}
			TextView orderTotal = parentView.findViewById(totalResourceID);
			orderTotal.setText(DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber(total));
		}
	}
	
	/**
	 * Must be called with the view holding the total text before totals can be shown.
	 */
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}
	
	/**
	 * Returns the index in currentList, where header rows count too, so an item after one header
	 * is at 1; returns null when the item is null or not found.
	 */
	public Integer getItemPosition(ArticleProposal item) {
		for (ListObject<ArticleHeader, ArticleProposal> it : currentList) {
			if (item != null && it.isItem() && item.getIdentifier().equals(it.getItem().getIdentifier())) {
				return currentList.indexOf(it);
			}
		}
		return null;
	}
	
	/**
	 * Linear scan returning the first item entry with an equal identifier, or null if none
	 * matches.
	 */
	public ArticleProposal getArticleProposal(List<ListObject<ArticleHeader, ArticleProposal>> list, String identifier) {
		ArticleProposal result = null;
		for (ListObject<ArticleHeader, ArticleProposal> it : list) {
			if (it.isItem() && it.getItem().getIdentifier().equals(identifier)) {
				result = it.getItem();
				break;
			}
		}
		return result;
	}
}
