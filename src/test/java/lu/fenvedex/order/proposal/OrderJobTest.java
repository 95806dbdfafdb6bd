/*
 * Runs the order-taking screens end to end against the harness's server, after a master-data sync
 * in every test. The tests build an order from a client's proposal list and save it, and check
 * that an empty or undated proposal is refused. They add articles from the article list, refresh a
 * price from the server, and reopen, update and delete a saved order. They also search clients,
 * use the client sheet and use the per-line dialog. Proposal rows are found by article code
 * through line or row rather than by position. Lines are filled by setting EditText text directly
 * and by picking spinner positions.
 */
package lu.fenvedex.order.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.os.SystemClock;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;

import lu.fenvedex.order.proposal.dao.ArticleDao;
import lu.fenvedex.order.proposal.dao.Client;
import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.dao.OrderItem;
import lu.fenvedex.order.proposal.fragments.ArticleProposalShowFragment;
import lu.fenvedex.order.proposal.fragments.ClientListFragment;
import lu.fenvedex.order.proposal.fragments.ClientShowFragment;
import lu.fenvedex.order.proposal.fragments.OrderListFragment;
import lu.fenvedex.order.proposal.fragments.OrderOverViewFragment;
import lu.fenvedex.order.proposal.fragments.OrderProposalFragment;
import lu.fenvedex.order.proposal.json.OrderData;
import lu.fenvedex.order.proposal.pojo.ArticleArticlePrice;
import lu.fenvedex.wiges.app.events.FilteringEvent;
import lu.fenvedex.wiges.app.fragments.SyncingFragment;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderJobTest extends AppHarness {

    @Test
    public void anOrderBuiltFromTheClientsHistoryIsSavedAsEntered() throws Exception {
        startWithSettings();
        syncMasterData();
        ListView proposal = openProposal("C001");
        // Lines from the sales history, under family headers.
        assertEquals(4 + 4, proposal.getAdapter().getCount());

        // The add button is clicked before the quantity is typed; the saved quantity of 3 shows
        // that the typed text is what counts, not the click.
        View lager = line(proposal, "A100");
        click(lager.findViewById(R.id.add_fab_button));
        ((EditText) lager.findViewById(R.id.quantity_edittext)).setText("3");
        View cola = line(proposal, "A200");
        ((EditText) cola.findViewById(R.id.quantity_edittext)).setText("2");
        // Delivery-date position 2 becomes this item's delivery date asserted below; the other
        // lines keep none.
        pick(cola.findViewById(R.id.delivery_date_spinner), 2);
        View wine = line(proposal, "A300");
        // Form position 1 switches the wine to the CT form, packed by six, which the total and the
        // saved item use.
        pick(wine.findViewById(R.id.form_spinner), 1);
        ((EditText) wine.findViewById(R.id.quantity_edittext)).setText("1.5");
        ((EditText) wine.findViewById(R.id.comment_edittext)).setText("chilled");
        View crate = line(proposal, "A900");
        // Two clicks on remove with no quantity typed give a line of -2, at 3.00 for a packaging
        // of one.
        click(crate.findViewById(R.id.remove_fab_button));
        click(crate.findViewById(R.id.remove_fab_button));
        // 3 x 0.95 x 24 + 2 x 1.60 x 6 + 1.5 x 8.50 x 6 - 2 x 3.00 x 1
        assertTrue(texts(view(R.id.total_textview)).contains("158.10"));

        // The terms of the total checked above are 68.40, 19.20, 76.50 and -6.00, which add up to
        // 158.10.
        click(R.id.check_button);
        // Back from the pay screen, the overview still takes the picked date.
        click(R.id.pay_button);
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof OrderOverViewFragment);
        click(R.id.date_supply_textview);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 11 is the twelfth month, as shown in the
        // text checked below.
        picker.updateDate(2026, 11, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("24-12-2026", ((android.widget.TextView) view(R.id.date_supply_textview)).getText().toString());
        ((EditText) view(R.id.header_edittext)).setText("Before noon");
        // Document type position 1 is saved as code FA and printed with the label Invoice.
        pick(view(R.id.document_type_spinner), 1);
        click(R.id.save_button);
        assertTrue(screen() instanceof OrderListFragment);

        Order order = dao().getOrderDao().loadAll().get(0);
        assertEquals("C001", order.getClient().getClient());
        assertEquals("24-12-2026", new SimpleDateFormat("dd-MM-yyyy").format(order.getDateSupply()));
        assertEquals("Before noon", order.getHeaderText());
        assertEquals("FA", order.getDocumentType());
        // What its invoice prints: the type's label and code, the header text and the dates.
        OrderData data = new Gson().fromJson(order.getData(), OrderData.class);
        assertEquals("Invoice", data.getLabel_document());
        assertEquals("FA", data.getDocument());
        assertEquals("Before noon", data.getTexte_tete());
        assertEquals("2026-12-24 00:00:00.000", data.getDate_livraison());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(order.getDate()), data.getDateheure_creation());
        // Each of the four proposal lines was touched, so each becomes an item; the default case
        // covers the crate line, the only other article.
        assertEquals(4, order.getOrderItemList().size());
        for (OrderItem item : order.getOrderItemList()) {
            switch (item.getArticle().getArticle()) {
                case "A100": assertItem(item, 3, "CS", 24, 0.95f, null); break;
                case "A200": assertItem(item, 2, "PK", 6, 1.60f, "2026-12-22"); break;
                case "A300": assertItem(item, 1.5f, "CT", 6, 8.50f, null); assertEquals("chilled", item.getComment()); break;
                default: assertItem(item, -2, "CR", 1, 3.00f, null);
            }
        }
        // The order list shows the same 158.10 total once the order is saved.
        assertTrue(texts(view(R.id.oder_listview).getRootView()).contains("158.10"));
    }

    /**
     * Float fields are compared within 0.001; the delivery date is compared as text and is null
     * where none was picked.
     */
    private static void assertItem(OrderItem item, float quantity, String form, float packagingQuantity, float unitPrice, String deliveryDate) {
        assertEquals(quantity, item.getQuantity(), 0.001);
        assertEquals(form, item.getPackagingForm());
        assertEquals(packagingQuantity, item.getPackagingQuantity(), 0.001);
        assertEquals(unitPrice, item.getUnitPrice(), 0.001);
        assertEquals(deliveryDate, item.getDeliveryDate());
    }

    @Test
    public void theCheckRefusesALineWithoutItsDeliveryDateAndAnEmptyProposal() {
        startWithSettings();
        syncMasterData();
        ListView proposal = openProposal("C001");
        // The first check runs before any quantity is typed.
        assertTrue(shown(() -> click(R.id.check_button)).contains(app.getString(R.string.order_proposal_no_items)));
        View cola = line(proposal, "A200");
        ((EditText) cola.findViewById(R.id.quantity_edittext)).setText("2");
        // No date was chosen yet, and one chosen can be taken back.
        assertTrue(shown(() -> click(R.id.check_button)).contains(app.getString(R.string.missing_delivery_date)));
        // Picking a date and then going back to position 0 clears it, so position 0 counts as no
        // date.
        pick(cola.findViewById(R.id.delivery_date_spinner), 1);
        pick(cola.findViewById(R.id.delivery_date_spinner), 0);
        assertTrue(shown(() -> click(R.id.check_button)).contains(app.getString(R.string.missing_delivery_date)));
        // After each refusal the proposal stays open.
        assertTrue(screen() instanceof OrderProposalFragment);
    }

    @Test
    public void anArticleFromTheArticleListIsAddedWithItsStockFetched() {
        startWithSettings();
        syncMasterData();
        ListView proposal = openProposal("C001");
        click(activity.getFABButton());
        ListView articles = view(R.id.article_listview);
        idleUntil(() -> articles.getAdapter().getCount() > 0);
        // Every price of the client's category, under family headers.
        assertEquals(6 + 6, articles.getAdapter().getCount());
        // The stock button of A101 fetches from the server; the wait is on the stored stock, and
        // then the button text must show the same value.
        click(row(articles, a -> ((ArticleArticlePrice) a).getArticle().getArticle().equals("A101")).findViewById(R.id.update_stock_button));
        idleUntil(() -> "48".equals(dao().getArticleDao().queryBuilder().where(ArticleDao.Properties.Article.eq("A101")).unique().getStockQuantity()));
        assertEquals("48", ((Button) row(articles, a -> ((ArticleArticlePrice) a).getArticle().getArticle().equals("A101"))
                .findViewById(R.id.update_stock_button)).getText().toString());

        click(row(articles, a -> ((ArticleArticlePrice) a).getArticle().getArticle().equals("A101")).findViewById(R.id.add_fab_button));
        // Adding from the list returns to the proposal, which then holds more than its eight rows.
        idleUntil(() -> screen() instanceof OrderProposalFragment && proposal.getAdapter().getCount() > 8);
        // The new line shows the article name followed by its code in parentheses.
        assertTrue(texts(line(proposal, "A101")).contains("Pils 25cl (A101)"));
    }

    /** Lager x 2 for a client, saved from the overview; returns to the order list. */
    private void saveLagerOrder(String client) {
        View lager = line(openProposal(client), "A100");
        ((EditText) lager.findViewById(R.id.quantity_edittext)).setText("2");
        click(R.id.check_button);
        // Position 1 is the document type that reopens as FA in the update test.
        pick(view(R.id.document_type_spinner), 1);
        click(R.id.save_button);
    }

    @Test
    public void aPriceCheckAppliesTheServersPrice() {
        startWithSettings();
        syncMasterData();
        View water = line(openProposal("C002"), "A201");
        ((EditText) water.findViewById(R.id.quantity_edittext)).setText("2");
        click(R.id.check_button);
        // C002 buys at P2: 0.63 a bottle, 7.56 for two packs of six; the server now asks 1.00.
        assertTrue(texts(view(R.id.total_textview)).contains("7.56"));
        // The price is changed only in the server table, after the order was checked, so only the
        // price check can bring it into the order.
        for (JsonObject price : server.table("article_price")) {
            if (price.get("article").getAsString().equals("A201") && price.get("priceCategory").getAsString().equals("P2")) {
                price.addProperty("unitPrice", "1.00");
            }
        }
        click(R.id.check_price_button);
        // Two packs of six at 1.00 give 12.00.
        idleUntil(() -> texts(view(R.id.total_textview)).contains("12.00"));
        click(R.id.save_button);
        // Saving keeps the refreshed unit price on the stored item.
        assertEquals(1.00f, dao().getOrderItemDao().loadAll().get(0).getUnitPrice(), 0.001);

        // The user leaves the reopened order before the answer arrives.
        ListView orders = view(R.id.oder_listview);
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        idle();
        // The price check is started and the screen is left at once, before its answer is
        // processed.
        view(R.id.check_price_button).performClick();
        activity.onBackPressed();
        // The wait ends when no SyncingFragment remains; the late answer must not take the app
        // away from the order list.
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SyncingFragment));
        assertTrue(screen() instanceof OrderListFragment);
    }

    @Test
    public void aSavedOrderReopensWithItsValuesAndIsUpdatedThenDeleted() {
        startWithSettings();
        syncMasterData();
        saveLagerOrder("C003");
        ListView orders = view(R.id.oder_listview);
        // Tapping a saved order opens its overview, not the proposal.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        idle();
        assertTrue(screen() instanceof OrderOverViewFragment);
        // The spinner comes back at the document type saved before.
        assertEquals(1, ((Spinner) view(R.id.document_type_spinner)).getSelectedItemPosition());
        assertTrue(texts(line(view(R.id.over_view_listview), "A100")).contains("Lager 33cl (A100)"));
        ((EditText) view(R.id.header_edittext)).setText("Ring twice");
        click(R.id.save_button);
        Order order = dao().getOrderDao().loadAll().get(0);
        assertEquals("Ring twice", order.getHeaderText());
        assertEquals("FA", order.getDocumentType());

        orders = view(R.id.oder_listview);
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        idle();
        click(R.id.delete_button);
        // Deletion goes through a confirmation dialog, and its positive button confirms it.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen() instanceof OrderListFragment);
        assertEquals(0, dao().getOrderDao().count());
        // The items go with their order, so both tables end empty.
        assertEquals(0, dao().getOrderItemDao().count());
    }

    @Test
    public void theClientSearchFiltersAndTheClientSheetStartsAProposal() {
        startWithSettings();
        syncMasterData();
        click(activity.getFABButton());
        ListView clients = view(R.id.client_listview);
        // All three clients are listed before filtering.
        assertEquals(3, clients.getAdapter().getCount());
        // The filter text is posted on the event bus and matches only C003.
        EventBus.getDefault().post(new FilteringEvent("ettel"));
        idleUntil(() -> clients.getAdapter().getCount() == 1);
        assertEquals("C003", ((Client) clients.getAdapter().getItem(0)).getClient());

        click(clients.getAdapter().getView(0, null, clients));
        assertTrue(screen() instanceof ClientShowFragment);
        // Scrolling the sheet keeps it; a tap closes it.
        View sheet = view(R.id.html_to_display_webview);
        // Both gestures share one time base; the first drags from y 300 to y 100 over 100 ms,
        // which counts as a scroll and keeps the sheet.
        long t = SystemClock.uptimeMillis();
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
        assertTrue(screen() instanceof ClientShowFragment);
        // Down and up at the same point 50 ms apart make a tap, which returns to the client list.
        sheet.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 200, MotionEvent.ACTION_DOWN, 100, 300, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 250, MotionEvent.ACTION_UP, 100, 300, 0));
        idle();
        assertTrue(screen() instanceof ClientListFragment);

        // A client whose sheet was not synced shows an empty one.
        dao().getClientHTMLDao().deleteAll();
        // With the sheet rows deleted the sheet still opens, and its select button starts the
        // proposal for that client.
        click(clients.getAdapter().getView(0, null, clients));
        assertTrue(screen() instanceof ClientShowFragment);
        click(R.id.select_client_button);
        idleUntil(() -> screen() instanceof OrderProposalFragment && ((ListView) view(R.id.proposal_listview)).getAdapter().getCount() > 0);
        assertTrue(texts(view(R.id.client_name_textview)).contains("Épicerie Schmit"));
    }

    @Test
    public void theLineDialogShowsInfoAndCopiesLinesTheSearchNarrowsAndBackAsksFirst() {
        startWithSettings();
        syncMasterData();
        ListView proposal = openProposal("C001");
        click(line(proposal, "A100").findViewById(R.id.article_name_textview));
        // Dialog item 1 copies the line; item 2 below copies it at price 0.
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        click(line(proposal, "A100").findViewById(R.id.article_name_textview));
        dialog().getListView().performItemClick(null, 2, 2);
        idle();
        // Two more Lager lines, the free one at price 0
        assertEquals(8 + 2, proposal.getAdapter().getCount());
        // Row 3 holds the 0.00 price.
        assertTrue(texts(proposal.getAdapter().getView(3, null, proposal)).contains("0.00"));

        click(line(proposal, "A300").findViewById(R.id.article_name_textview));
        // Dialog item 0 opens the article's info screen, whose last-order text contains 12.
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        assertTrue(screen() instanceof ArticleProposalShowFragment);
        assertTrue(texts(view(R.id.last_order_textview)).contains("12"));
        activity.onBackPressed();
        idle();

        EventBus.getDefault().post(new FilteringEvent("wine"));
        // The wine filter leaves two rows.
        idleUntil(() -> proposal.getAdapter().getCount() == 2);
        // Back from the filtered proposal asks first: the proposal stays until the positive
        // button, which leads to the client list.
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof OrderProposalFragment);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen() instanceof ClientListFragment);
    }
}
