/*
 * Payment screen for one order: it shows the order's recorded payments and a set of configurable
 * payment-method buttons, captures a customer signature, and lets the user cancel, validate, or
 * validate and print. The order must be supplied through setObject before onCreate, which builds
 * both list adapters from it. onCreateView wires the views and registers the fragment on the
 * default EventBus. Button clicks and payment-row changes come back as events to this fragment's
 * subscribers, which write payments through the DAO session and then post UpdateDataEvent. That
 * event recomputes the totals and enables the validate buttons only once nothing remains to pay,
 * disabling the payment buttons at the same time.
 */
package lu.fenvedex.order.proposal.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import lu.fenvedex.dao.wiges.app.interfaces.AppSetting;
import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.activity.MainActivity;
import lu.fenvedex.order.proposal.adapter.OrderPaymentAdapter;
import lu.fenvedex.order.proposal.adapter.OrderPaymentButtonAdapter;
import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.dao.OrderPayment;
import lu.fenvedex.order.proposal.events.PayButtonClickedEvent;
import lu.fenvedex.order.proposal.helper.ZebraPrinter;
import lu.fenvedex.order.proposal.json.OrderData;
import lu.fenvedex.order.proposal.pojo.PaymentButton;
import lu.fenvedex.order.proposal.pojo.PaymentButtonList;
import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.interfaces.HasObject;
import lu.fenvedex.wiges.app.utils.DecimalDigitsInputFilter;
import lu.fenvedex.wiges.app.utils.KB;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderPayFragment extends MainFragment implements HasObject<Order>,
        AbsListView.OnScrollListener {
    private static final String TAG = OrderPayFragment.class.getCanonicalName();

    /**
     * Set through setObject and read by every lifecycle method and event handler, so it must be
     * non-null before onCreate runs.
     */
    private Order order;

    private ListView orderPaymentListView;
    private ListView orderPaymentButtonListView;
    private OrderPaymentAdapter orderPaymentAdapter;
    private OrderPaymentButtonAdapter orderPaymentButtonAdapter;
    private TextView totalTextView;
    private TextView totalOrderTextView;
    private Button validateButton;
    private Button cancelButton;

    private Button saveSignatureButton;
    private Button clearSignatureButton;

    private Button validatePrintButton;

    /**
     * Remote setting key; payment buttons are loaded from configuration only when its value is
     * exactly the string "true".
     */
    public final static String ORDER_PROPOSAL_PAYMENT_METHODS_ACTIVE = "ORDER_PROPOSAL_PAYMENT_METHODS_ACTIVE";
    /**
     * Remote setting key whose value is the JSON that Gson parses into a PaymentButtonList.
     */
    public final static String ORDER_PROPOSAL_PAYMENT_METHODS = "ORDER_PROPOSAL_PAYMENT_METHODS";

    private static final String ORDER_PROPOSAL_DOCUMENT_NAMES = "ORDER_PROPOSAL_DOCUMENT_NAMES";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter gets its own ArrayList copy of the order's payment list, and the list
        // reference is swapped later via setList after inserts and deletes.
        ArrayList<OrderPayment> orderPayments = new ArrayList<>(order.getOrderPaymentList());
        this.orderPaymentAdapter = new OrderPaymentAdapter(getContext(),
                R.layout.order_payment_list_item,
                orderPayments);

        PaymentButtonList paymentButtonList = getPaymentButtons(getMainActivity());

        this.orderPaymentButtonAdapter = new OrderPaymentButtonAdapter(getContext(),
                R.layout.order_payment_button_list_item,
                paymentButtonList);
    }

    /**
     * Returns an empty PaymentButtonList when the feature flag is not "true" or when no JSON is
     * configured, so the button list then shows no entries rather than failing.
     */
    public static PaymentButtonList getPaymentButtons(MainActivity mainActivity) {
        PaymentButtonList paymentButtonList = new PaymentButtonList();
        if ("true".equals(mainActivity.getRemoteSettingValue(ORDER_PROPOSAL_PAYMENT_METHODS_ACTIVE))) {
            Gson gson = new Gson();
            String appSettingValue = mainActivity.getRemoteSettingValue(ORDER_PROPOSAL_PAYMENT_METHODS);
            if (appSettingValue != null) {
                paymentButtonList = gson.fromJson(appSettingValue, PaymentButtonList.class);
            }
        }
        return paymentButtonList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each view lifetime registers exactly
        // once; EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.order_pay_fragment_main, container, false);
        // Registration happens here rather than in onCreate so that handlers which touch the text
        // views and buttons only run while those views exist.
        EventBus.getDefault().register(this);
        getFABButton().hide();

        this.orderPaymentListView = view.findViewById(R.id.order_pay_listview);
        // Both lists share this fragment as scroll listener so that dragging either one drops
        // focus from any amount field being edited.
        this.orderPaymentListView.setOnScrollListener(this);
        this.orderPaymentListView.setAdapter(this.orderPaymentAdapter);
        this.orderPaymentButtonListView = view.findViewById(R.id.order_pay_button_listview);
        this.orderPaymentButtonListView.setOnScrollListener(this);
        this.orderPaymentButtonListView.setAdapter(this.orderPaymentButtonAdapter);
        this.validatePrintButton = view.findViewById(R.id.validate_print_button);
        this.validateButton = view.findViewById(R.id.validate_button);
        this.cancelButton = view.findViewById(R.id.cancel_button);
        this.saveSignatureButton = view.findViewById(R.id.save_signature_button);
        this.clearSignatureButton = view.findViewById(R.id.clear_signature_button);

        final SignaturePad signaturePad = view.findViewById(R.id.signature_pad);

        clearSignatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                // Every completed stroke is saved straight to the order and persisted, so the
                // signature survives leaving the screen without pressing save.
                String signatureBase64 = encodeToBase64(signaturePad.getTransparentSignatureBitmap());
                order.setSignatureBase64(signatureBase64);
                order.update();
            }

            @Override
            public void onClear() {
                // Clearing the pad also clears the stored signature, keeping the order in step
                // with what is drawn.
                order.setSignatureBase64(null);
                order.update();
            }
        });

        saveSignatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String signatureBase64 = encodeToBase64(signaturePad.getTransparentSignatureBitmap());
                order.setSignatureBase64(signatureBase64);
                order.update();
            }
        });

        // INVISIBLE keeps the button's layout space while hiding it; saving already happens
        // automatically in onSigned.
        saveSignatureButton.setVisibility(View.INVISIBLE);

        // Restores a previously saved signature, so returning to the screen shows what the
        // customer already signed.
        if (order.getSignatureBase64() != null) {
            signaturePad.setSignatureBitmap(decodeBase64(order.getSignatureBase64()));
        }

        TextView dateTextView = view.findViewById(R.id.date_textview);
        TextView clientNameTextView = view.findViewById(R.id.client_name_textview);
        this.totalTextView = view.findViewById(R.id.total_textview);
        this.totalOrderTextView = view.findViewById(R.id.total_order_textview);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are posted as private event types so that the work runs in the matching
                // @Subscribe handler on the main thread rather than inline in the listener.
                EventBus.getDefault().post(new CancelButtonClicked());
            }
        });

        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ValidateButtonClicked());
            }
        });

        validatePrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ValidatePrintButtonClicked());
            }
        });

        clientNameTextView.setText(order.getClient().getFullName());
        dateTextView.setText(new SimpleDateFormat("dd-MM-yyyy").format(order.getDate()));

        // Posts UpdateDataEvent so totals and button states are filled in as soon as the view is
        // built.
        updateData();

        return view;

    }

    /**
     * PNG is lossless, so the quality argument has no effect and the transparent background of the
     * signature is kept; the bytes are then Base64-encoded with default flags for storage on the
     * order.
     */
    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Reverses encodeToBase64; flag 0 is Base64.DEFAULT, matching the encoder.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Goes through EventBus rather than calling the handler directly, so callers on a background
     * thread, such as the async text-change handler, still get the UI update on the main thread.
     */
    private void updateData() {
        EventBus.getDefault().post(new UpdateDataEvent());
    }

    @Override
    public void setObject(Order object) {
        this.order = object;
    }

    @Override
    public Order getObject() {
        return order;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger-driven scroll clears focus and hides the keyboard; a fling or programmatic
        // scroll does not.
        if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            clearCurrentFocus(true);
        }
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.order_pay_title;
    }

    /**
     * Adds one payment for the clicked method and refreshes the list and totals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayButtonClickedEvent event) {

        Log.d(TAG, event.getPaymentButton().getLabel());

        PaymentButton paymentButton = event.getPaymentButton();
        OrderData orderData = ZebraPrinter.getOrderData(order);
        Float escAmount = 0f;

        // An "ESC" button pays the discount: escompteAmount times the escompte percentage over
        // 100, rounded to two decimals; for example 200 with escompte "2.5" gives 5.00. A zero
        // percentage leaves the amount at 0. Any other type pays the whole remaining total.
        if (paymentButton.getType().equals("ESC")) {
            if (Float.parseFloat(orderData.getEscompte()) != 0) {
                escAmount = round(order.getEscompteAmount() * Float.parseFloat(orderData.getEscompte()) / 100, 2);
            }
        } else {
            escAmount = round(order.getRestTotal(), 2);
        }

        System.out.println("getTotalOrder() = " + order.getTotalOrder());
        System.out.println("paymentAmount = " + escAmount);

        // The id is passed as null before insert, and the new payment is tied to the order by its
        // id.
        OrderPayment payment = new OrderPayment(null, order.getId(), escAmount, paymentButton
                .getType(), paymentButton.getLabel(), null);
        getMainActivity().getDaoSession().getOrderPaymentDao().insert(payment);
        // After the insert the order's payment list is reset and handed to the adapter, so the new
        // row appears before the list scrolls to it.
        order.resetOrderPaymentList();
        orderPaymentAdapter.setList(order.getOrderPaymentList());
        orderPaymentAdapter.notifyDataSetChanged();
        scrollToItem(payment);

        updateData();
    }

    /**
     * Going through Float.toString avoids rounding the float's binary expansion: 2.345f becomes
     * the decimal "2.345" and rounds half-up to 2.35, whereas the exact binary value could round
     * down.
     */
    public static float round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Runs on a background thread so the database write does not block the UI; the refresh is then
     * handed back to the main thread through updateData.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TextChangedOrderPayment orderPayment) {
        orderPayment.getOrderPayment().update();
        updateData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteOrderPaymentEvent event) {
        // The payment is deleted on the entity itself, then the list is reloaded from the order
        // and the totals recomputed.
        event.getOrderPayment().delete();
        refreshList();
        updateData();
    }

    /**
     * Private marker event, so only this fragment posts and receives it.
     */
    private class UpdateDataEvent {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateDataEvent orderPayment) {

        // total is the order total and totalOrder the amount still to pay.
        Float total = order.getTotalOrder();
        Float totalOrder = order.getRestTotal();
        this.totalTextView.setText(DecimalDigitsInputFilter.getDefaultFilter().getDecimalNumber
                (total));
        this.totalOrderTextView.setText(DecimalDigitsInputFilter.getDefaultFilter()
                .getDecimalNumber(totalOrder));

        System.out.println("WIGES DEBUG -- restTotal " + totalOrder);

        // Exact float comparison: the rest total must be precisely 0 for validation to be allowed.
        // Paying 100 on a 100 order enables validate and disables payment; any remainder keeps
        // validate disabled and payment enabled.
        boolean enabled = totalOrder.floatValue() == 0;

        toggleValidateButtons(enabled);
        togglePaymentButtons(!enabled);
    }

    /**
     * Sets the enabled flag on each button model and redraws the list, leaving the adapter to
     * apply the flag to the rows.
     */
    private void togglePaymentButtons(boolean enabled) {
        List<PaymentButton> paymentButtonList = this.orderPaymentButtonAdapter.getList();
        for (PaymentButton pb : paymentButtonList) {
            pb.setEnabled(enabled);
        }
        this.orderPaymentButtonAdapter.notifyDataSetChanged();
    }

    private void toggleValidateButtons(boolean enabled) {
        this.validateButton.setEnabled(enabled);
        this.validatePrintButton.setEnabled(enabled);
    }

    private class CancelButtonClicked {
    }

    private class ValidateButtonClicked {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelButtonClicked cancelButtonClicked) {
        // Cancelling removes every payment recorded for the order before leaving; the validated
        // flag and signature are not changed here.
        order.resetOrderPaymentList();
        for (OrderPayment op : order.getOrderPaymentList()) {
            getMainActivity().getDaoSession().getOrderPaymentDao().delete(op);
        }
        // Reset again after the deletions, so that whatever reads the order next does not start
        // from the list that was just deleted.
        order.resetOrderPaymentList();
        goToHome();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValidateButtonClicked validateButtonClicked) {
        // Marks the order validated and persists it, then returns to the order list.
        validateOrder();
        goToHome();
    }

    private class ValidatePrintButtonClicked {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValidatePrintButtonClicked validatePrintButtonClicked) {
        // The print screen is started after the order list has been installed, so it opens on top
        // of the list and receives the validated order.
        validateOrder();
        goToHome();
        openPrintFragment();
    }

    private void openPrintFragment() {
        FragmentStarter.startFragment(getContext(), getFragmentManager(), new PrintFragment(),
                order, true);
    }

    private void validateOrder() {
        order.setValidated(true);
        order.update();
    }

    /**
     * Empties the whole back stack, then installs a fresh OrderListFragment as the only content of
     * the container.
     */
    private void goToHome() {
        // 1 = pop back stack inclusive
        getFragmentManager().popBackStack(null, 1);

        OrderListFragment orderListFragment = new OrderListFragment();
        AppSetting autoSyncSetting = getMainActivity().getAppSetting(OrderProposalSettingsFragment.AUTO_SYNC_MODE);
        // Auto sync is on only when the local setting exists and its value is exactly "true".
        boolean autoSyncMode = autoSyncSetting != null && "true".equals(autoSyncSetting.getValue());
        orderListFragment.setAutoSync(autoSyncMode);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, orderListFragment)
                .commit();

    }

    private void refreshList() {
        order.resetOrderPaymentList();
        orderPaymentAdapter.setList(order.getOrderPaymentList());
        orderPaymentAdapter.notifyDataSetChanged();
    }

    /**
     * Jumps the list to the new payment and, after the list has laid out, focuses that row's
     * amount field with its text selected and the keyboard open, so the proposed amount can be
     * overwritten directly.
     */
    private void scrollToItem(final OrderPayment orderPayment) {
        final Integer scrollToPosition = orderPaymentAdapter.getList().indexOf(orderPayment);
        if (scrollToPosition != null && scrollToPosition >= 0) {
            orderPaymentListView.setSelection(scrollToPosition);
            // Posted so it runs after the setSelection layout pass; before that the list may have
            // no child views to read.
            orderPaymentListView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "CHILDCOUNT : " + orderPaymentListView.getChildCount() + " " + String.valueOf
                            (scrollToPosition));
                    if (orderPaymentListView.getChildCount() > 0) {
                        // Child indexes cover only visible rows, so the position is clamped to the
                        // last visible child; for example position 7 with 5 children on screen
                        // reads child 4.
                        Integer firstPosition = scrollToPosition > orderPaymentListView.getChildCount() - 1 ? orderPaymentListView.getChildCount() - 1 : scrollToPosition;
                        View itemContent = orderPaymentListView.getChildAt(firstPosition);
                        EditText codeEditText = itemContent.findViewById(R.id
                                .amount_edittext);
                        // Focus is cleared without hiding the keyboard because KB.show reopens it
                        // for the new field right after.
                        clearCurrentFocus(false);
                        codeEditText.requestFocus();
                        codeEditText.selectAll();
                        KB.show(getContext(), codeEditText);
                    }
                }
            });
        }
    }

    private void clearCurrentFocus(boolean hideKeyboard) {
        clearFocus(getMainActivity().getCurrentFocus(), hideKeyboard);
    }

    /**
     * A null view, meaning nothing has focus, is ignored; the keyboard is hidden only when asked,
     * as after a touch scroll.
     */
    private void clearFocus(View currentFocus, boolean hideKeyboard) {
        if (currentFocus != null) {
            currentFocus.clearFocus();
            if (hideKeyboard) {
                KB.hide(getContext(), currentFocus);
            }
        }
    }

}
