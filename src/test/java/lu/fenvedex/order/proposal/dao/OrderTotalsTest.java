/*
 * Stores a client, an article, an order with three items and a cash payment in the order-proposal
 * database. It then checks the line totals, the order total with VAT added per code on imported
 * lines, the rest after payment and the escompte amount. Two lines added at the end show which
 * lines add only their line total.
 */
package lu.fenvedex.order.proposal.dao;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTotalsTest {

    @Test
    public void totalsAddVatPerCodeOnImportedLinesAndSubtractPayments() {
        DaoSession session = new DaoMaster(new OrderProposalHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()).newSession();
        Client client = new Client(null, "C1", "P1", "Client", null, null, null, null, "#FFFFFF", null);
        session.getClientDao().insert(client);
        Article article = new Article(null, "A1", "Beer", "Beer", "Beer", "Beer", "CS", "Case", 0, "Drinks", "EUR", null, null, null);
        session.getArticleDao().insert(article);
        Order order = new Order(null, null, client.getId(), new Date(), null, null, null, null, null, false, null);
        session.getOrderDao().insert(order);

        // A line total is quantity × unit price × packaging quantity: 2 × 5 × 1 = 10 here and 3 ×
        // 2.5 × 2 = 15 below.
        OrderItem vat17 = item(order, article, 2, 5f, 1f, "{\"imported\":1,\"pu_net\":\"5\",\"tva_article\":\"A\",\"taux_tva\":\"17\"}");
        OrderItem vat3 = item(order, article, 3, 2.5f, 2f, "{\"imported\":1,\"pu_net\":\"5\",\"tva_article\":\"B\",\"taux_tva\":\"3\"}");
        // The return has no packaging quantity and gives -1 × 0.2 = -0.20. With imported 0 it adds
        // no VAT, so 24.80 net plus 1.70 + 0.45 gives 26.95.
        OrderItem returned = item(order, article, -1, 0.2f, null, "{\"imported\":0,\"tva_article\":\"A\"}");
        for (OrderItem i : new OrderItem[]{vat17, vat3, returned}) {
            session.getOrderItemDao().insert(i);
        }
        session.getOrderPaymentDao().insert(new OrderPayment(null, order.getId(), 20f, "ESP", "Cash", null));

        assertEquals(10f, vat17.getTotalLine(), 0.001);
        assertEquals(15f, vat3.getTotalLine(), 0.001);
        assertEquals(-0.2f, returned.getTotalLine(), 0.001);
        // 10 + 15 - 0.20 net, VAT 17 % of 10 = 1.70 and 3 % of 15 = 0.45
        assertEquals(26.95f, order.getTotalOrder(), 0.001);
        // 26.95 less the 20 cash payment.
        assertEquals(6.95f, order.getRestTotal(), 0.001);
        // The quantity is formatted with two decimals, followed by the packaging form.
        assertEquals("2.00 CS", vat17.getQuantityXPackageForm());

        // A line without data and an imported line without a net price add only their line totals.
        session.getOrderItemDao().insert(item(order, article, 1, 4f, 1f, null));
        session.getOrderItemDao().insert(item(order, article, 1, 3f, 1f, "{\"imported\":1,\"tva_article\":\"A\",\"taux_tva\":\"17\"}"));
        // 26.95 + 4 + 3.
        assertEquals(33.95f, order.getTotalOrder(), 0.001);
        // Net 10 + 15 plus the VAT 1.70 + 0.45
        assertEquals(27.15f, order.getEscompteAmount(), 0.001);
    }

    /**
     * Every item uses form CS with the label Case. data is the JSON text carrying the imported,
     * pu_net and VAT fields the totals read.
     */
    private static OrderItem item(Order order, Article article, float quantity, Float unitPrice, Float packagingQuantity, String data) {
        return new OrderItem(null, order.getId(), article.getId(), quantity, "CS", "Case", packagingQuantity, unitPrice, null, null, data);
    }
}
