/*
 * Checks payment and printing of orders. payImportedOrder imports the server's document and opens
 * its pay screen, pay taps a payment button by its label, and rest reads the remaining amount. The
 * tests pay with escompte and cash, sign and validate. They then print through the PrintConnect
 * stub, whose runStartedJobs stands in for the print app handling the job files written to the
 * public documents folder. Both the error and the success answers of a print are checked,
 * including an answer that arrives while the activity is stopped.
 */
package lu.fenvedex.order.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.dao.OrderPayment;
import lu.fenvedex.order.proposal.fragments.OrderListFragment;
import lu.fenvedex.order.proposal.fragments.OrderOverViewFragment;
import lu.fenvedex.order.proposal.fragments.OrderPayFragment;
import lu.fenvedex.order.proposal.fragments.PrintFragment;
import lu.fenvedex.order.proposal.pojo.PaymentButton;
import lu.fenvedex.stubs.PrintConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayPrintJobTest extends AppHarness {

    /** Imports the server's document and opens its payment screen from the order list. */
    private void payImportedOrder() {
        startWithSettings();
        syncMasterData();
        click(R.id.import_order_button);
        // The import is done once the order is stored and the import button is clickable again.
        idleUntil(() -> dao().getOrderDao().count() == 1 && view(R.id.import_order_button).isClickable());
        ListView orders = view(R.id.oder_listview);
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        idle();
        assertTrue(screen() instanceof OrderOverViewFragment);
        click(R.id.pay_button);
        assertTrue(screen() instanceof OrderPayFragment);
    }

    private void pay(String label) {
        // Buttons are found by label, so their order in the list does not matter.
        click(row(view(R.id.order_pay_button_listview), b -> ((PaymentButton) b).getLabel().equals(label)).findViewById(R.id.pay_button));
    }

    private String rest() {
        return ((TextView) view(R.id.total_order_textview)).getText().toString();
    }

    @Test
    public void anOrderIsPaidWithEscompteSignedAndValidated() {
        payImportedOrder();
        // Back from a drawer screen, the pay screen's buttons still work.
        nav(R.id.nav_device_info);
        activity.onBackPressed();
        idle();
        assertEquals("88.68", ((TextView) view(R.id.total_textview)).getText().toString());
        // Validation stays off until the rest reaches zero.
        assertFalse(view(R.id.validate_button).isEnabled());
        // Escompte 2 % of 88.68
        pay("Escompte");
        // 2 % of 88.68 is 1.7736, stored as 1.77, which leaves 88.68 - 1.77 = 86.91.
        assertEquals("86.91", rest());
        // Cash covers the whole rest, which enables validation.
        pay("Cash");
        assertEquals("0.00", rest());
        assertTrue(view(R.id.validate_button).isEnabled());

        SignaturePad pad = view(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        // A short stroke across the pad gives the signature that is stored as base64.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 60, 0));
        click(R.id.validate_button);
        assertTrue(screen() instanceof OrderListFragment);

        Order order = dao().getOrderDao().loadAll().get(0);
        assertTrue(order.getValidated());
        assertNotNull(order.getSignatureBase64());
        assertEquals(2, order.getOrderPaymentList().size());
        // Payments keep their order, so the first one is the escompte, of type ESC.
        OrderPayment escompte = order.getOrderPaymentList().get(0);
        assertEquals("ESC", escompte.getType());
        assertEquals(1.77f, escompte.getAmount(), 0.001);
        assertEquals(0f, order.getRestTotal(), 0.001);
    }

    @Test
    public void aValidatedOrderPrintsOnTheSuccessOfThePrintAppAndStaysOnItsError() throws Exception {
        payImportedOrder();
        pay("Cash");
        click(R.id.validate_print_button);
        assertTrue(screen() instanceof PrintFragment);

        // The print app finds no label in the job it was handed.
        click(R.id.print_button);
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        // Each job file is overwritten before the stub runs it, so the print fails; its error
        // reaches a toast and the print screen stays.
        for (File job : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).listFiles()) {
            try (FileWriter w = new FileWriter(job)) {
                w.write("garbage");
            }
        }
        // Each print click starts exactly one job.
        assertEquals(1, PrintConnect.runStartedJobs(app));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Not a ZPL label"));
        assertTrue(screen() instanceof PrintFragment);

        // The print app answers while the app is in the background; the order list shows on return.
        click(R.id.print_button);
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        // The activity is paused, its state saved and stopped before the job runs, so the answer
        // arrives after the state was saved, when a fragment change cannot be committed.
        controller.pause().saveInstanceState(new Bundle()).stop();
        assertEquals(1, PrintConnect.runStartedJobs(app));
        idle();
        // Only after the restart does the order list show.
        controller.start().resume();
        idle();
        assertTrue(screen() instanceof OrderListFragment);
    }

    @Test
    public void anOrderMadeInTheAppIsPaidAndPrinted() throws Exception {
        startWithSettings();
        // A price that the backend sent without its data.
        server.table("article_price").stream().filter(p -> p.get("article").getAsString().equals("A201") && p.get("priceCategory").getAsString().equals("P1")).findFirst().get().remove("data");
        syncMasterData();
        ListView proposal = openProposal("C003");
        ((EditText) line(proposal, "A100").findViewById(R.id.quantity_edittext)).setText("2");
        ((EditText) line(proposal, "A201").findViewById(R.id.quantity_edittext)).setText("1");
        click(R.id.check_button);
        click(R.id.pay_button);
        // 2 x 0.95 x 24 + 1 x 0.70 x 6, no escompte
        pay("Escompte");
        // The rest is 45.60 + 4.20 = 49.80, and tapping Escompte leaves it unchanged.
        assertEquals("49.80", rest());
        pay("Cash");
        click(R.id.validate_print_button);
        assertTrue(screen() instanceof PrintFragment);
        printAndRunJob();
        assertTrue(screen() instanceof OrderListFragment);
    }

    /** Print, then the print app runs the job it was handed: the invoice as a PNG in base64. */
    private void printAndRunJob() throws Exception {
        click(R.id.print_button);
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        for (File job : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).listFiles()) {
            // Each job must download the logo as a ZPL graphic: group 1 is the declared byte count
            // and group 2 the base64 data, which must decode to exactly that many bytes.
            Matcher image = Pattern.compile("~DYE:logo.PNG,p,p,(\\d+),40,:B64:([^:]*):[0-9a-f]+\\^").matcher(new String(Files.readAllBytes(job.toPath())));
            assertTrue(image.find());
            assertEquals(Integer.parseInt(image.group(1)), Base64.getDecoder().decode(image.group(2)).length);
        }
        // Only after this check does the stub run the job; its success leads to the order list.
        assertEquals(1, PrintConnect.runStartedJobs(app));
        idle();
    }
}
