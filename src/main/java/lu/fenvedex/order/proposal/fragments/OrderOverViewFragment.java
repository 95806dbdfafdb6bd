/*
 * Shows an order preview (client, order and supply dates, header text, document type and the
 * sorted article lines with their total) and lets the user edit it, check prices remotely, save,
 * delete, pay or print it. The OrderPreview must be given through setObject before onCreateView
 * runs, because building the view reads it directly. Every edit lands in that preview, and
 * saveOrder copies it into the local Order, OrderItem and OrderPayment tables. The pay and print
 * paths save first, then hand the stored Order to the next fragment. EventBus registration spans
 * onCreateView to onDestroyView so that supply date picks reach onEvent.
 */
package lu.fenvedex.order.proposal.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lu.fenvedex.dao.wiges.app.RemoteSetting;
import lu.fenvedex.dao.wiges.app.interfaces.AppSetting;
import lu.fenvedex.order.proposal.R;
import lu.fenvedex.order.proposal.adapter.OrderOverViewAdapter;
import lu.fenvedex.order.proposal.adapter.OrderProposalAdapter;
import lu.fenvedex.order.proposal.api.ApiService;
import lu.fenvedex.order.proposal.api.pojo.ApiOrderPriceCheck;
import lu.fenvedex.order.proposal.api.pojo.ApiOrderPriceItem;
import lu.fenvedex.order.proposal.apidao.ApiToDao;
import lu.fenvedex.order.proposal.apidao.DaoToApi;
import lu.fenvedex.order.proposal.dao.Order;
import lu.fenvedex.order.proposal.dao.OrderItem;
import lu.fenvedex.order.proposal.dao.OrderPayment;
import lu.fenvedex.order.proposal.helper.ZebraPrinter;
import lu.fenvedex.order.proposal.pojo.ArticleProposal;
import lu.fenvedex.order.proposal.json.OrderData;
import lu.fenvedex.order.proposal.pojo.DocumentType;
import lu.fenvedex.order.proposal.pojo.DocumentTypeList;
import lu.fenvedex.order.proposal.pojo.OrderPreview;
import lu.fenvedex.wiges.app.events.DatePickedEvent;
import lu.fenvedex.wiges.app.fragments.FragmentStarter;
import lu.fenvedex.wiges.app.fragments.SyncingFragment;
import lu.fenvedex.wiges.app.interfaces.HasObject;
import lu.fenvedex.wiges.app.utils.DatePickerFragment;
import lu.fenvedex.wiges.app.utils.ListConverter;
import lu.fenvedex.wisol.api.ServiceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Through HasObject, the preview passed in by setObject is the one the view is built from, and
 * getObject returns whichever preview updateOrderPreviewView last stored.
 */
public class OrderOverViewFragment extends MainFragment implements HasObject<OrderPreview> {

    private static final String TAG = OrderOverViewFragment.class.getCanonicalName();
    /**
     * Key of the remote setting whose value is a JSON list of document types, read by Gson into a
     * DocumentTypeList to fill the spinner.
     */
    private static final String ORDER_PROPOSAL_DOCUMENT_NAMES = "ORDER_PROPOSAL_DOCUMENT_NAMES";

    private OrderPreview orderPreview;
    private OrderOverViewAdapter orderOverViewAdapter;
    private ListView listView;
    private AppCompatSpinner documentTypeSpinner;
    private TextView documentTypeTextView;
    private Button modifyButton;
    private Button deleteButton;
    private Button checkPriceButton;
    private Button printLDButton;
    private Button payButton;
    private Button saveButton;
    private TextView dateTextView;
    private TextView clientTextView;
    private TextView supplyLabelTextView;
    private TextView supplyTextView;
    private EditText headerEditText;
    /**
     * Visibility the save button returns to on creation and on every header keystroke; when a
     * caller sets it to anything but VISIBLE, the print preview button of an unvalidated order is
     * enabled.
     */
    private int saveButtonVisibility = View.VISIBLE;
    /**
     * Kept in a field so the price check callbacks can stop the progress screen that the click
     * started; each price check replaces it.
     */
    private SyncingFragment syncingFragment;
    private ZebraPrinter zebraPrinter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance with an empty list and reattached in onCreateView, so
        // the same adapter serves every view; updateOrderPreviewView fills it.
        orderOverViewAdapter = new OrderOverViewAdapter(this.getActivity(), R.layout.order_proposal_list_item, new ArrayList<>());
        zebraPrinter = new ZebraPrinter(this.getContext(), this.getMainActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register call in onCreateView; EventBus rejects registering a subscriber
        // that is already registered, so a rebuilt view would fail without this.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.order_over_view_fragment_main, container, false);
        // Registered while the view exists (until onDestroyView) so date picker results arrive as
        // DatePickedEvent on the main thread.
        EventBus.getDefault().register(this);

        getFABButton().hide();

        listView = mainView.findViewById(R.id.over_view_listview);
        listView.setAdapter(orderOverViewAdapter);
        modifyButton = mainView.findViewById(R.id.modify_button);
        deleteButton = mainView.findViewById(R.id.delete_button);
        checkPriceButton = mainView.findViewById(R.id.check_price_button);
        printLDButton = mainView.findViewById(R.id.print_ld);
        payButton = mainView.findViewById(R.id.pay_button);
        saveButton = mainView.findViewById(R.id.save_button);
        dateTextView = mainView.findViewById(R.id.date_textview);
        clientTextView = mainView.findViewById(R.id.client_name_textview);
        supplyTextView = mainView.findViewById(R.id.date_supply_textview);
        supplyLabelTextView = mainView.findViewById(R.id.date_supply_label_textview);
        headerEditText = mainView.findViewById(R.id.header_edittext);
        documentTypeSpinner = mainView.findViewById(R.id.document_type_spinner);
        documentTypeTextView = mainView.findViewById(R.id.document_type_textview);

        // Only the exact string "true" hides the price check; a missing setting or any other value
        // keeps it, and the constant-first equals also handles a null value.
        if ("true".equals(getMainActivity().getRemoteSettingValue("ORDER_PROPOSAL_HIDE_CHECKPRICE"))) {
            checkPriceButton.setVisibility(View.GONE);
        }

        // The print preview button is the reverse case: shown only when this setting is exactly
        // "true".
        if (!"true".equals(getMainActivity().getRemoteSettingValue("ORDER_PROPOSAL_ENABLE_PREVIEW_PRINT"))) {
            printLDButton.setVisibility(View.GONE);
        }

        //////////////////////////////////////
        // DocumentType spinner
        //////////////////////////////////////

        RemoteSetting remoteSetting = getBaseActivity().getRemoteSetting(ORDER_PROPOSAL_DOCUMENT_NAMES);
        List<DocumentType> documentTypeList = null;

        if (remoteSetting != null) {
            documentTypeList = new Gson().fromJson(remoteSetting.getValue(), DocumentTypeList.class);
        }

        // With no setting, or a JSON list with no entries, the spinner is hidden and no document
        // type listener is attached, so the preview keeps whatever type it had.
        if (documentTypeList != null && documentTypeList.size() > 0) {
            ArrayAdapter<DocumentType> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, documentTypeList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            documentTypeSpinner.setAdapter(adapter);
            final List<DocumentType> finalDocumentTypeList = documentTypeList;
            // Selects the entry whose name matches the preview's document type; if several match
            // the last wins, and if none match the spinner stays on its first entry.
            for (int i = 0; i < documentTypeList.size(); i++) {
                if (documentTypeList.get(i).getName().equals(orderPreview.getDocumentType())) {
                    documentTypeSpinner.setSelection(i);
                }
            }
            documentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The chosen name goes into the preview only; saveOrder reads it from there
                    // for the order row but takes the spinner's current item for the JSON data.
                    DocumentType selected = finalDocumentTypeList.get(i);
                    if (selected != null) {
                        orderPreview.setDocumentType(selected.getName());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } else {
            documentTypeSpinner.setVisibility(View.GONE);
        }

        //////////////////////////////////////
        // End of DocumentType spinner
        //////////////////////////////////////

        clientTextView.setText(orderPreview.getClient().getFullName());
        // The dd-MM-yyyy pattern here matches the one getSupplyDate parses, so a date shown by
        // this fragment can be read back to the same day.
        dateTextView.setText((new SimpleDateFormat("dd-MM-yyyy").format(orderPreview.getDate())));

        // The supply date is optional; when it is null the text view keeps its layout text, which
        // getSupplyDate treats as no date when it equals the order_over_view_supply_date_text
        // string.
        if (orderPreview.getDateSupply() != null) {
            supplyTextView.setText((new SimpleDateFormat("dd-MM-yyyy").format(orderPreview.getDateSupply())));
        }

        headerEditText.setText(orderPreview.getHeaderText());

        // The listener is attached after setText above, so filling the field with the stored
        // header does not count as an edit.
        headerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke first restores the configured visibility, then forces the button
                // visible only when the stored header was non-null and really differs from the new
                // text.
                saveButton.setVisibility(saveButtonVisibility);
                if (orderPreview != null) {
                    String previousValue = orderPreview.getHeaderText();
                    orderPreview.setHeaderText(s.toString());
                    if (previousValue != null && !previousValue.equals(s.toString())) {
                        // The label follows whether the order is stored yet: save for a preview
                        // with no id, update for one that has a row.
                        if (orderPreview.getOrderId() == null) {
                            saveButton.setText(getString(R.string.order_over_view_save_button_text));
                        } else {
                            saveButton.setText(getString(R.string.order_over_view_update_button_text));
                        }
                        saveButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The label and the value both open the same picker; the picked date comes back through
        // onEvent, not through this listener.
        supplyLabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(getBaseActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        supplyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(getBaseActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        saveButton.setVisibility(saveButtonVisibility);
        // A preview with no id has nothing stored to delete, so the delete button reads as cancel
        // and, in its dialog, only leaves for the order list.
        if (orderPreview.getOrderId() == null) {
            saveButton.setText(getString(R.string.order_over_view_save_button_text));
            deleteButton.setText(getString(R.string.order_over_cancel_button_text));
        } else {
            saveButton.setText(getString(R.string.order_over_view_update_button_text));
            deleteButton.setText(getString(R.string.order_over_view_delete_button_text));
        }

        printLDButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // first save order and reload the order so we can use the assigned id
                Order order = saveOrder();
                // clear the back stack
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                // The order saved above carries its assigned id into PrintFragment, which is
                // started with a true flag; this button is enabled only for unvalidated orders
                // whose save button was set hidden.
                FragmentStarter.startFragment(getContext(), getFragmentManager(), new PrintFragment(true), order, true);
            }
        });

        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If an OrderProposalFragment is still held by the fragment manager, the preview
                // goes back to it and this screen is popped.
                OrderProposalFragment orderProposalFragment = getParentOrderProposalFragment();

                // Otherwise the stack is cleared and rebuilt as client list then proposal screen,
                // so pressing back from the proposal lands on the client list;
                // executePendingTransactions runs both commits at once.
                if (orderProposalFragment == null) {
                    ClientListFragment clientListFragment = new ClientListFragment();
                    OrderProposalFragment newOrderProposalFragment = new OrderProposalFragment();

                    // The preview is handed over before the fragment is attached, so its view is
                    // built from these lines.
                    newOrderProposalFragment.updateOrderView(orderPreview);

                    FragmentManager fragmentManager = getBaseActivity().getSupportFragmentManager();
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.beginTransaction().replace(R.id.fragment_container, clientListFragment).addToBackStack(null).commit();
                    fragmentManager.beginTransaction().replace(R.id.fragment_container, newOrderProposalFragment).addToBackStack(null).commit();
                    fragmentManager.executePendingTransactions();
                } else {
                    orderProposalFragment.updateOrderView(orderPreview);
                    getFragmentManager().popBackStack();
                }

            }
        });

        checkPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getBaseActivity().checkSyncable(getView())) {
                    // An empty article list sends no request and only shows a snackbar.
                    if (orderPreview.getArticleProposalList().size() > 0) {
                        // The progress screen starts before the call and each callback stops it
                        // before the view check, so it closes even when the user has already left.
                        syncingFragment = SyncingFragment.instance(getBaseFragment()).start(getContext(), getFragmentManager());
                        ApiOrderPriceCheck apiOrderPriceCheck = DaoToApi.getApiOrderPriceCheck(orderPreview);
                        Call<ApiOrderPriceCheck> call = ServiceManager.getService(ApiService.class).checkPrice(apiOrderPriceCheck);

                        call.enqueue(new Callback<ApiOrderPriceCheck>() {
                            @Override
                            public void onResponse(Call<ApiOrderPriceCheck> call, Response<ApiOrderPriceCheck> response) {
                                syncingFragment.stop();
                                // The user has left this screen: nothing is left to show it on.
                                if (getView() == null) {
                                    return;
                                }
                                // isSuccessful accepts any 2xx code, but only 200 is taken as a
                                // result; a 204, for example, shows the failure snackbar.
                                if (response.isSuccessful() && response.code() == 200) {
                                    ApiOrderPriceCheck apiOrderPriceCheck = response.body();
                                    // Each returned item is matched against every line by both
                                    // article code and quantity; a line with the same article but
                                    // a different quantity keeps its price, and every line
                                    // matching both gets the new one.
                                    for (ApiOrderPriceItem apiOrderPriceItem : apiOrderPriceCheck.getList_article()) {
                                        for (ArticleProposal articleProposal : orderPreview.getArticleProposalList()) {
                                            if (articleProposal.getArticle().getArticle().equals(apiOrderPriceItem.getArticle())
                                                    && articleProposal.getQuantity().equals(apiOrderPriceItem.getQuantite())) {
                                                articleProposal.setUnitPrice(Float.valueOf(apiOrderPriceItem.getUnite_prix()));
                                            }
                                        }
                                    }

                                    // The new prices live only in the preview until saved, so the
                                    // list and total are redrawn and the save button is shown.
                                    updateOrderPreviewView(orderPreview);
                                    OrderProposalAdapter.updateTotal(getView(), orderOverViewAdapter.getCompleteList(), R.id.total_textview);

                                    Snackbar.make(getView(), getString(R.string.successful_sync), Snackbar.LENGTH_LONG).show();
                                    saveButton.setVisibility(View.VISIBLE);
                                } else {
                                    Snackbar.make(getView(), getString(R.string.unsuccessful_sync), Snackbar.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiOrderPriceCheck> call, Throwable t) {
                                syncingFragment.stop();
                                if (getView() == null) {
                                    return;
                                }
                                Snackbar.make(getView(), getString(R.string.unsuccessful_sync), Snackbar.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Snackbar.make(getView(), getString(R.string.sync_empty_items_list), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The pay button is enabled only when OrderPayFragment reports at least one configured
        // payment button.
        if (OrderPayFragment.getPaymentButtons(getMainActivity()).hasButtons()) {
            payButton.setEnabled(true);
        } else {
            payButton.setEnabled(false);
        }

        // A stored order marked validated is locked: pay turns into print and the editing controls
        // are disabled.
        if (this.orderIsValidated()) {
            payButton.setText(getString(R.string.order_over_view_print));
            modifyButton.setEnabled(false);
            checkPriceButton.setEnabled(false);
            deleteButton.setEnabled(false);
            documentTypeSpinner.setEnabled(false);
            headerEditText.setEnabled(false);
            printLDButton.setEnabled(false);
        } else {
            payButton.setText(getString(R.string.order_over_view_pay));
            modifyButton.setEnabled(true);
            deleteButton.setEnabled(true);
            documentTypeSpinner.setEnabled(true);
            headerEditText.setEnabled(true);
            // For an unvalidated order the print preview button is enabled only when the caller
            // set the save button to anything other than VISIBLE.
            printLDButton.setEnabled(false);
            if(saveButtonVisibility != View.VISIBLE){
                printLDButton.setEnabled(true);
            }
        }

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // first save order and reload the order so we can use the assigned id
                Order order = saveOrder();

                // rebuild the preview from the saved order so that it carries the id
                orderPreview = new OrderPreview(order);
                updateOrderPreviewView(orderPreview);

                // Validation is read from the database under the id the save just gave the
                // preview; a validated order clears the stack and prints, otherwise the pay screen
                // opens on top of this one, so back returns here.
                if (orderIsValidated()) {
                    // clear the back stack
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentStarter.startFragment(getContext(), getFragmentManager(), new PrintFragment(), order, true);
                } else {
                    FragmentStarter.startFragment(getContext(), getFragmentManager(), new OrderPayFragment(), order, true);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After saving, the back stack is cleared and the order list opens, with auto sync
                // on only when the AUTO_SYNC_MODE app setting is exactly "true".
                saveOrder();

                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                OrderListFragment orderListFragment = new OrderListFragment();
                AppSetting appSetting = getMainActivity().getAppSetting(OrderProposalSettingsFragment.AUTO_SYNC_MODE);
                orderListFragment.setAutoSync(appSetting != null && "true".equals(appSetting.getValue()));
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, orderListFragment).commit();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setPositiveButton(getString(R.string.order_over_view_delete_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a stored order has rows to remove; its items and payments are
                        // deleted one by one before the order row itself.
                        if (orderPreview.getOrderId() != null) {
                            Order order = getMainActivity().getDaoSession().getOrderDao().load(orderPreview.getOrderId());

                            for (OrderItem orderItem : order.getOrderItemList()) {
                                orderItem.delete();
                            }
                            for (OrderPayment orderPayment : order.getOrderPaymentList()) {
                                orderPayment.delete();
                            }

                            order.delete();
                        }

                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new OrderListFragment()).commit();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setTitle(getString(R.string.order_over_view_delete_button_text));
                builder.setMessage(getString(R.string.confirm));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        updateOrderPreviewView(orderPreview);
        OrderProposalAdapter.updateTotal(mainView, orderOverViewAdapter.getCompleteList(), R.id.total_textview);

        return mainView;
    }

    /**
     * Reports false for a preview with no id or whose row is no longer found; otherwise returns
     * the stored validated flag.
     */
    private boolean orderIsValidated() {
        boolean isValidated = false;
        if (orderPreview.getOrderId() != null) {
            Order order = getMainActivity().getDaoSession().getOrderDao().load(orderPreview.getOrderId());
            if (order != null) {
                isValidated = order.getValidated();
            }
        }
        return isValidated;
    }

    /**
     * Reuses the stored row when the preview has an id, else starts a new unvalidated order;
     * header text and supply date are read from the widgets, the rest from the preview.
     */
    private Order saveOrder() {
        Order order = new Order();
        order.setValidated(false);

        if (orderPreview.getOrderId() != null) {
            order = getMainActivity().getDaoSession().getOrderDao().load(orderPreview.getOrderId());
        }

        order.setClient(orderPreview.getClient());
        order.setDate(orderPreview.getDate());
        // The supply date comes from the text view, not from the preview, so a date shown on
        // screen is saved even if the preview never got it.
        order.setDateSupply(getSupplyDate());
        order.setHeaderText(headerEditText.getText().toString());
        order.setDocumentType(orderPreview.getDocumentType());
        // An order made here has no server document, yet the invoice and the escompte read its
        // data: it gets the client's address, its document type's label and code, its header
        // text and dates, no escompte and no terms.
        if (order.getSource() == null) {
            OrderData orderData = new OrderData();
            orderData.setClient_ligne1(orderPreview.getClient().getFullName());
            orderData.setClient_ligne2(orderPreview.getClient().getStreet());
            orderData.setClient_ligne3(orderPreview.getClient().getZip() + " " + orderPreview.getClient().getCity());
            // The spinner's current item supplies the document label and code; when the spinner
            // has no adapter this is null, giving an empty label and a null document.
            DocumentType documentType = (DocumentType) documentTypeSpinner.getSelectedItem();
            orderData.setLabel_document(documentType != null ? documentType.toString() : "");
            orderData.setDocument(documentType != null ? documentType.getName() : null);
            orderData.setTexte_tete(order.getHeaderText());
            // Both timestamps use ApiToDao.DATE_FORMAT, and the modification time is set equal to
            // the creation time.
            SimpleDateFormat dateFormat = new SimpleDateFormat(ApiToDao.DATE_FORMAT);
            orderData.setDate_livraison(order.getDateSupply() != null ? dateFormat.format(order.getDateSupply()) : null);
            orderData.setDateheure_creation(dateFormat.format(order.getDate()));
            orderData.setDateheure_modif(orderData.getDateheure_creation());
            orderData.setLabel_cond_paiement("");
            orderData.setEscompte("0");
            order.setData(new Gson().toJson(orderData));
        }
        // insertOrReplace gives a new order its id here, which the item rows below need as their
        // foreign key.
        getMainActivity().getDaoSession().getOrderDao().insertOrReplace(order);

        // All existing item rows are deleted and rewritten from the preview, so lines removed in
        // the preview vanish and saving twice does not duplicate lines.
        for (OrderItem orderItem : order.getOrderItemList()) {
            orderItem.delete();
        }

        for (ArticleProposal articleProposal : orderPreview.getArticleProposalList()) {
            // One item row per proposal line, copying quantity, packaging, unit price, comment,
            // delivery date and data, linked to the order by its id.
            OrderItem orderItem = new OrderItem(null, order.getId(), articleProposal.getArticle().getId(), articleProposal.getQuantity(), articleProposal.getPackagingForm(), articleProposal.getPackagingDropDownName(), articleProposal.getPackagingQuantity(), articleProposal.getUnitPrice(), articleProposal.getComment(), articleProposal.getDeliveryDate(), articleProposal.getData());
            getMainActivity().getDaoSession().getOrderItemDao().insert(orderItem);
        }

        order.update();

        return order;
    }

    /**
     * Returns null when the text is empty or still equals the supply date placeholder string; any
     * other text is parsed as dd-MM-yyyy, and a parse failure is logged and also gives null.
     */
    private Date getSupplyDate() {
        Date supplyDate = null;

        String supplyDateText = supplyTextView.getText().toString();

        if (!supplyDateText.equals(getString(R.string.order_over_view_supply_date_text)) &&
                supplyDateText != null && supplyDateText.length() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                supplyDate = sdf.parse(supplyDateText);
            } catch (ParseException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        return supplyDate;
    }

    /**
     * Runs on the main thread; the picked date is written to the text view and read back through
     * getSupplyDate, so the preview holds the day only, with no time of day, exactly as saveOrder
     * will store it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DatePickedEvent event) {
        supplyTextView.setText(new SimpleDateFormat("dd-MM-yyyy").format(event.getDate()));
        if (orderPreview != null) {
            orderPreview.setDateSupply(getSupplyDate());
        }
        saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the given preview the current one, then rebuilds the adapter's list sorted and
     * headered by the ORDER_PROPOSAL_ORDERBY remote setting; callers refresh the total separately.
     */
    private void updateOrderPreviewView(OrderPreview orderPreview) {
        setObject(orderPreview);

        orderOverViewAdapter.setList(ListConverter.getSortedHeaderedArticleList(orderPreview.getArticleProposalList(), getMainActivity().getRemoteSettingValue("ORDER_PROPOSAL_ORDERBY")));
        orderOverViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.order_over_view_title;
    }

    @Override
    public void setObject(OrderPreview object) {
        this.orderPreview = object;
    }

    @Override
    public OrderPreview getObject() {
        return orderPreview;
    }

    /**
     * Must be set before the view is built to affect the initial state and the print preview
     * button; header edits reapply it on each keystroke.
     */
    public void setSaveButtonVisibility(int saveButtonVisibility) {
        this.saveButtonVisibility = saveButtonVisibility;
    }

    /**
     * Returns the first OrderProposalFragment the fragment manager holds, or null when there is
     * none.
     */
    private OrderProposalFragment getParentOrderProposalFragment() {
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof OrderProposalFragment) {
                return (OrderProposalFragment) fragment;
            }
        }
        return null;
    }
}
