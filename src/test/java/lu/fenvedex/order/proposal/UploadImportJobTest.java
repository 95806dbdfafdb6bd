/*
 * Checks that saved orders are sent to the server and that the server's documents are imported.
 * saveOrder fills one quantity on a client's proposal and saves it with a document type. The
 * upload test removes a client on the server so that one of two orders is rejected, then replays
 * the recorded relay requests through Queue to check that the server keeps one answer per uuid.
 * The import test adds documents with an unknown article and an unknown client. The last test
 * turns on AUTO_SYNC_MODE so that saving uploads the order at once.
 */
package lu.fenvedex.order.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.Map;

import lu.fenvedex.dao.wiges.app.Setting;
import lu.fenvedex.dao.wiges.app.SyncRequestCall;
import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.dao.OrderItem;
import lu.fenvedex.wiges.app.api.queue.Queue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadImportJobTest extends AppHarness {

    /**
     * The quantity is typed as text into the article line's EditText. Spinner index 1 is the
     * document type that the upload test later reads back as FA.
     */
    private void saveOrder(String client, String article, String quantity) {
        View line = line(openProposal(client), article);
        ((EditText) line.findViewById(R.id.quantity_edittext)).setText(quantity);
        click(R.id.check_button);
        pick(view(R.id.document_type_spinner), 1);
        click(R.id.save_button);
    }

    @Test
    public void uploadStoresAcceptedOrdersOnceAndKeepsRejectedOnesEditable() {
        startWithSettings();
        syncMasterData();
        saveOrder("C001", "A100", "3");
        saveOrder("C003", "A201", "2");
        // The server no longer knows C003, so it rejects that order.
        server.table("client").removeIf(c -> c.get("client").getAsString().equals("C003"));

        String shown = shown(() -> {
            click(R.id.do_order_button);
            // One order left and the button clickable again means the upload is over: the accepted
            // order is gone locally and the rejected one remains.
            idleUntil(() -> dao().getOrderDao().count() == 1 && view(R.id.do_order_button).isClickable());
        });
        assertTrue(shown.contains(app.getString(R.string.unsuccessful_sync)));
        Order rejected = dao().getOrderDao().loadAll().get(0);
        assertEquals("C003", rejected.getClient().getClient());
        // The rejected order keeps no uuid and leaves no queued sync request call behind, so it
        // stays editable and can be sent again.
        assertNull(rejected.getUuid());
        assertEquals(0, activity.getSyncRequestCallDao().count());

        assertEquals(1, server.getReceivedOrders().size());
        JsonObject sent = server.getReceivedOrders().get(0);
        assertEquals("C001", sent.get("client").getAsString());
        assertEquals("FA", sent.get("documentType").getAsString());
        JsonObject line = sent.getAsJsonArray("list_article").get(0).getAsJsonObject();
        assertEquals("A100", line.get("article").getAsString());
        // 3 cases of form CS at 0.95 each; the floats are compared within 0.001.
        assertEquals(3f, line.get("quantite").getAsFloat(), 0.001);
        assertEquals("CS", line.get("unite_quantite").getAsString());
        assertEquals(0.95f, line.get("unite_prix").getAsFloat(), 0.001);

        // The accepted request sent again, as after a lost answer: the recorded answer, no new order.
        for (Map.Entry<String, JsonObject> request : server.getSyncRequests().entrySet()) {
            // Each recorded request keeps its uuid, method, sha1, payload and urn, so the queue
            // sends exactly what the server stored before.
            JsonObject r = request.getValue();
            activity.getSyncRequestCallDao().insert(new SyncRequestCall(null, request.getKey(), r.get("method").getAsString(),
                    r.get("sha1").getAsString(), r.get("payload").getAsString(), r.get("urn").getAsString(), null, null, null, null, null, null));
        }
        // The server's relay finds a stored answer for each uuid and returns it without running
        // syncOrders again. So the received orders stay at one and the queue empties.
        Queue.getInstance(activity).execute();
        idle();
        assertEquals(1, server.getReceivedOrders().size());
        assertEquals(0, activity.getSyncRequestCallDao().count());
    }

    @Test
    public void importStoresTheServersDocumentsAsOrders() {
        startWithSettings();
        syncMasterData();
        // Two deep copies of document 0 make three documents: the original, one whose second line
        // names A999, and one for client C999. Only the original should become an order.
        JsonObject unknownArticle = server.table("document").get(0).deepCopy();
        unknownArticle.getAsJsonArray("list_article").get(1).getAsJsonObject().addProperty("article", "A999");
        server.table("document").add(unknownArticle);
        JsonObject unknownClient = server.table("document").get(0).deepCopy();
        unknownClient.addProperty("client", "C999");
        server.table("document").add(unknownClient);
        assertEquals(View.VISIBLE, view(R.id.import_order_button).getVisibility());
        String shown = shown(() -> {
            // The server marks each document delivered as it serves it, so a later import receives
            // none of these three again.
            click(R.id.import_order_button);
            idleUntil(() -> dao().getOrderDao().count() == 1 && view(R.id.import_order_button).isClickable());
        });
        // The errors are listed, one message each, the last one showing.
        assertTrue(shown.contains(app.getString(R.string.client_unknown)));
        // The document with an unknown article leaves none of its items behind.
        assertEquals(2, dao().getOrderItemDao().count());

        Order order = dao().getOrderDao().loadAll().get(0);
        assertEquals("C001", order.getClient().getClient());
        assertEquals("SRV-F2026-0042", order.getSource());
        assertEquals("Livraison du mardi", order.getHeaderText());
        assertEquals(2, order.getOrderItemList().size());
        OrderItem lager = order.getOrderItemList().get(0);
        assertEquals("A100", lager.getArticle().getArticle());
        assertEquals("CS", lager.getPackagingForm());
        // The packaging quantity 24 of form CS is the factor that the total below multiplies in.
        assertEquals(24f, lager.getPackagingQuantity(), 0.001);
        // 3 x 0.95 x 24 + 2 x 0.70 x 6, VAT 17 % of 68.40 and 3 % of 8.40
        assertEquals(88.68f, order.getTotalOrder(), 0.001);
    }

    @Test
    public void withAutoSyncASavedOrderIsUploadedAtOnce() {
        startWithSettings();
        syncMasterData();
        // The setting is stored after the master-data sync and before the order is saved, so only
        // the save can trigger the upload.
        activity.getSettingDao().insert(new Setting(null, "AUTO_SYNC_MODE", "true"));
        saveOrder("C001", "A100", "1");
        // The order count falling to 0 shows that the saved order was sent and removed locally
        // without pressing the order button.
        idleUntil(() -> dao().getOrderDao().count() == 0);
        assertEquals(1, server.getReceivedOrders().size());
    }
}
