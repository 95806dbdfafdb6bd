/*
 * Shows a rendered bitmap of one order and sends it to a Zebra printer, with every step passed
 * through the default EventBus. The print button posts PrintButtonClicked, whose main-thread
 * handler opens a SyncingFragment progress dialog and posts PrintOrderImageEvent; that event is
 * handled on an EventBus background thread, which prints the bitmap. PrintFinishedEvent and
 * PrintErrorEvent come back on the main thread, close the dialog, and either return to the order
 * list or show a toast. setObject must supply the order before onCreateView runs, because the
 * bitmap is built from it there.
 */
package lu.fenvedex.order.proposal.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import lu.fenvedex.dao.wiges.app.interfaces.AppSetting;
import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.events.PrintErrorEvent;
import lu.fenvedex.order.proposal.events.PrintFinishedEvent;
import lu.fenvedex.order.proposal.helper.ZebraPrinter;
import lu.fenvedex.wiges.app.fragments.SyncingFragment;
import lu.fenvedex.wiges.app.interfaces.HasObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrintFragment extends MainFragment implements HasObject<Order> {

    private static final String TAG = PrintFragment.class.getSimpleName();

    private Order order;
    private ImageView imageView;
    private Bitmap orderBitmap;

    private SyncingFragment syncingFragment;

    private ZebraPrinter zebraPrinter;

    /**
     * Passed to createInvoiceBitmap. Only the boolean constructor sets it, so an instance made
     * with the no-argument constructor, as Android does when it recreates a fragment, renders with
     * false.
     */
    private boolean isPreview = false;

    /**
     * A print result that arrived after the activity saved its state, when no fragment transaction
     * may run. onResume posts it again.
     */
    private Object resultWhileStateSaved;

    public PrintFragment() {
    }

    public PrintFragment(boolean isPreview) {
        this.isPreview = isPreview;
    }

    /**
     * ******************************************************************
     * Fragment Methods
     * ******************************************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subscription lasts from onCreate to onDestroy, so results can arrive while the
        // fragment is stopped and its state is saved; the result handlers cover that case.
        EventBus.getDefault().register(this);

        zebraPrinter = new ZebraPrinter(getContext(), getMainActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is cleared before posting so a replayed result is delivered only once. It
        // reaches the handlers again now that transactions are allowed.
        if (resultWhileStateSaved != null) {
            Object result = resultWhileStateSaved;
            resultWhileStateSaved = null;
            EventBus.getDefault().post(result);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.print_fragment, container, false);

        getMainActivity().getFABButton().hide();

        imageView = view.findViewById(R.id.imageview);

        Button printButton = view.findViewById(R.id.print_button);
        Button cancelButton = view.findViewById(R.id.cancel_button);

        // The click is routed through the bus rather than handled here, so the dialog is started
        // by the main-thread subscriber.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new PrintButtonClicked());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToHome();
            }
        });

        // The bitmap is kept in a field because the background print handler prints exactly this
        // image.
        orderBitmap = zebraPrinter.createInvoiceBitmap(order, isPreview);
        imageView.setImageBitmap(orderBitmap);

        return view;
    }

    /**
     * ******************************************************************
     * EventBus Subscriptions
     * ******************************************************************
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintButtonClicked printButtonClicked) {
        // Kept in a field so the finished and error handlers can close this dialog.
        syncingFragment = SyncingFragment.instance(this)
                .withTitle(getString(R.string.print_fragment_title))
                .setLoadingText(getString(R.string.print_text))
                .start(getContext(), getFragmentManager());

        // A separate event with ThreadMode.ASYNC keeps the blocking printer call off the main
        // thread.
        EventBus.getDefault().post(new PrintOrderImageEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintFinishedEvent printFinishedEvent) {
        // After onSaveInstanceState, committing a fragment transaction throws an
        // IllegalStateException, so the result is stored and replayed in onResume. Only one result
        // is held, and a later one replaces an earlier one.
        if (isStateSaved()) {
            resultWhileStateSaved = printFinishedEvent;
            return;
        }
        stopSyncingFragment();
        goToHome();
    }

    private void stopSyncingFragment() {
        // This is null when a result arrives before any print was started from this instance.
        if (syncingFragment != null) {
            syncingFragment.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintErrorEvent errorEvent) {
        if (isStateSaved()) {
            resultWhileStateSaved = errorEvent;
            return;
        }
        stopSyncingFragment();

        // The fragment stays on screen after an error, so the user can press print again.
        Toast.makeText(getContext(), "Error Printing : " + errorEvent.getErrorMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * ******************************************************************
     * Async Events
     * ******************************************************************
     */

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(PrintOrderImageEvent printOrderImageEvent) {
        // This runs on an EventBus background thread and prints the same bitmap that the ImageView
        // shows.
        zebraPrinter.printBitMap(orderBitmap);
    }

    /**
     * ******************************************************************
     * Private methods
     * ******************************************************************
     */

    private void goToHome() {
        // The flag value 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, and with a null name every
        // back stack entry is popped before the order list replaces the container.
        getFragmentManager().popBackStack(null, 1);

        OrderListFragment fragment = new OrderListFragment();
        AppSetting appSetting = getMainActivity().getAppSetting(OrderProposalSettingsFragment.AUTO_SYNC_MODE);
        // Auto-sync is on only when the setting exists and its value is exactly "true"; a missing
        // setting or any other value gives false.
        boolean autoSync = appSetting != null && "true".equals(appSetting.getValue());
        fragment.setAutoSync(autoSync);

        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * ******************************************************************
     * Inner classes
     * ******************************************************************
     */

    private class PrintButtonClicked {
    }

    /**
     * Both event types are private to this fragment, so only it posts and receives them.
     */
    private class PrintOrderImageEvent {
    }

    /**
     * ******************************************************************
     * HasObject Methods
     * ******************************************************************
     */

    @Override
    public void setObject(Order order) {
        // This must be called before the view is created, because onCreateView renders this order.
        this.order = order;
    }

    @Override
    public Order getObject() {
        return order;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.print_fragment_title;
    }
}
