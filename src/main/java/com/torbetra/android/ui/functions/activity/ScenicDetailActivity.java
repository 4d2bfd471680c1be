/*
 * Shows the details of one scenic order and lets the user accept or refuse it. The order comes
 * from a serialized OrderListClass in the launching intent. If only an order id is given, a detail
 * request fetches it and the answer arrives as a RequestOrderDetailResultEvent; with neither, the
 * screen closes at once. The activity subscribes to App events in onResume and unsubscribes in
 * onPause. Both server calls show a wait dialog that the matching result handler closes. Accepting
 * returns ORDER_RECEIVE with the launching intent, while refusing hands off to
 * RefusedReasonActivity.
 */
package com.torbetra.android.ui.functions.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.customer_view.OrderDetailItemLayout;
import com.torbetra.android.data.Constants;
import com.torbetra.android.data.function.FunctionManager;
import com.torbetra.android.events.function.AcceptOrderResultEvent;
import com.torbetra.android.events.function.RefusedReasonActivity;
import com.torbetra.android.events.function.RequestOrderDetailResultEvent;
import com.torbetra.android.models.function.OrderItemClass;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.utils.ConnectionUtils;
import com.torbetra.android.utils.StringUtils;
import com.torbetra.android.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Scenic order detail
 * 
 */
public class ScenicDetailActivity extends ManagedActivity implements View.OnClickListener {

    // Views
    private LinearLayout              bottomContainer;

    /**
     * The bottom action buttons are looked up in initBottomViews, not in initViews.
     */
    private Button                    negativeBtn, positiveBtn;

    private OrderDetailItemLayout     titleIL, itemNameIL, sellingPriceIL, quantityIL, travelDateIL, contactNameIL, contactPhoneIL, idCardIL, orderIdIL;

    private OrderDetailItemLayout     createdAtIL, marketingItemTypeIL;

    // Data
    private OrderListClass            itemInfo;

    /**
     * Owns the wait dialog shown while a request is pending. Each result handler dismisses it, and
     * onDestroy dismisses it again.
     */
    private ConnectionUtils           utils;
    private FunctionManager           functionManager;
    private String                    orderId;
    /**
     * Kept so its extras, such as a list position the caller put in, go back as the result data
     * when an order is accepted.
     */
    private Intent                    fromIntent;
    /**
     * Set only when the screen closes for lack of data. It tells onPause that no subscriber was
     * registered.
     */
    private boolean                   error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenic_detail_activity);
        setActivityTitle(R.string.order_list_title);
        functionManager = FunctionManager.getInstance();
        utils = new ConnectionUtils();
        fromIntent = getIntent();
        itemInfo = (OrderListClass) fromIntent.getSerializableExtra(Constants.ORDER_ITEM);
        orderId = fromIntent.getStringExtra(Constants.ORDER_ID);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // Runs on every resume. With data at hand the views are filled directly; otherwise the
        // order is fetched by id. Once a fetch succeeds itemInfo is set, so later resumes take the
        // first branch.
        if (itemInfo != null) {
            initInfo();
            initBottomViews();
        } else if (orderId != null) {
            requestInfo();
        } else {
            error = true;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skips unregistering when onResume never registered this activity, because an Otto bus
        // rejects unregistering an unknown subscriber.
        if (!error) {
            App.getInstance().unregisterSubscriber(this);
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a wait dialog that is still showing if the activity ends before a result arrives.
        utils.exitWaitProgress();
    }

    private void initInfo() {
        App.getInstance().registerSubscriber(this);
        initViews();
        initBottomViews();
        initInformation();
    }

    /**
     * Views are bound before the request so the result handler can fill them. The bottom bar waits
     * for the data because its visibility depends on the order status.
     */
    private void requestInfo() {
        App.getInstance().registerSubscriber(this);
        initViews();
        utils.showWaitProgress(this);
        functionManager.requestOrderDetail(orderId);
    }

    private void initViews() {
        titleIL = (OrderDetailItemLayout) findViewById(R.id.scenic_detail_title);
        itemNameIL = (OrderDetailItemLayout) findViewById(R.id.scenic_detail_item_name);
        sellingPriceIL = (OrderDetailItemLayout) findViewById(R.id.scenic_detail_selling_price);
        quantityIL = (OrderDetailItemLayout) findViewById(R.id.scenic_detail_quantity);
        travelDateIL = (OrderDetailItemLayout) findViewById(R.id.scenic_detail_travel_date);
        contactNameIL = (OrderDetailItemLayout) findViewById(R.id.scenic_detail_contact_name);
        contactPhoneIL = (OrderDetailItemLayout) findViewById(R.id.scenic_detail_contact_phone);
        idCardIL = (OrderDetailItemLayout) findViewById(R.id.scenic_detail_id_card);
        orderIdIL = (OrderDetailItemLayout) findViewById(R.id.scenic_detail_order_id);
        createdAtIL = (OrderDetailItemLayout) findViewById(R.id.scenic_detail_created_at);
        marketingItemTypeIL = (OrderDetailItemLayout) findViewById(R.id.scenic_detail_marketing_item_type);
        bottomContainer = (LinearLayout) findViewById(R.id.normal_order_bottom_container);
    }

    private void initBottomViews() {
        // The container is only ever made visible here, never hidden, so its hidden state comes
        // from the layout. The buttons get listeners either way.
        if (StringUtils.shouldShowBottomView(itemInfo.status)) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
        negativeBtn = (Button) findViewById(R.id.order_bottom_negative_btn);
        positiveBtn = (Button) findViewById(R.id.order_bottom_positive_btn);

        negativeBtn.setText(R.string.refuse_order_btn);
        positiveBtn.setText(R.string.accept_order_btn);

        negativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
    }

    private void initInformation() {
        // Only the first order item fills the item name and quantity rows; with an empty list
        // those rows stay as laid out. A null id card is shown as empty text.
        List<OrderItemClass> itemList = itemInfo.orderItems;

        titleIL.setInfoDetail(Constants.RENMINBI + itemInfo.totalAmount);
        travelDateIL.setInfoDetail(TimeUtils.formatNormalDate(itemInfo.travelDate, TimeUtils.shortSdf));
        contactNameIL.setInfoDetail(itemInfo.contactName);
        contactPhoneIL.setInfoDetail(itemInfo.contactPhone);
        idCardIL.setInfoDetail(itemInfo.idCard == null ? "" : itemInfo.idCard);
        orderIdIL.setInfoDetail(itemInfo.id);
        createdAtIL.setInfoDetail(TimeUtils.formatNormalDate(itemInfo.createdAt));
        marketingItemTypeIL.setInfoDetail(StringUtils.getOrderType(itemInfo.status));
        if (itemList.size() > 0) {
            itemNameIL.setHeader(itemList.get(0).itemName);
            quantityIL.setInfoDetail(itemList.get(0).quantity + "");
        }
    }

    // Handle click event
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.order_bottom_negative_btn:
            // Sends the order id and a status code of 1 to the refusal screen. Request code 1 is
            // not checked when the result comes back.
            Intent i = new Intent(this, RefusedReasonActivity.class);
            Bundle b = new Bundle();
            b.putString(Constants.ORDER_ID, itemInfo.id);
            b.putInt("order_status", 1);
            i.putExtras(b);
            startActivityForResult(i, 1);
            break;
        case R.id.order_bottom_positive_btn:
            sendAcceptMessage();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 from the refusal screen closes this detail screen too. Any other
        // code keeps it open.
        if (resultCode == 200) {
            finish();
        }
    }

    private void sendAcceptMessage() {
        utils.showWaitProgress(this);
        functionManager.requestAcceptOrder(itemInfo.id);
    }

    @Subscribe
    public void requestDetailResult(RequestOrderDetailResultEvent event) {
        // A failed request or a null order closes the screen, since there is nothing to show.
        utils.exitWaitProgress();
        if (event.isFail()) {
            finish();
        } else {
            itemInfo = event.getResult();
            if (itemInfo == null) {
                finish();
            } else {
                initBottomViews();
                initInformation();
            }
        }
    }

    @Subscribe
    public void onAcceptResult(AcceptOrderResultEvent event) {
        utils.exitWaitProgress();
        if (event.isFail()) {
            showToast(R.string.refuse_fail);
        } else {
            // The order counts as accepted only when the event succeeded and requestResult is
            // true. Otherwise a toast is shown and the screen stays open.
            ErrorResponse result = event.getResult();
            if (result.requestResult) {
                // OrderListActivity matches ORDER_RECEIVE and reads the item position from this
                // intent to refresh its row.
                setResult(Constants.ORDER_RECEIVE, fromIntent);
                finish();
            } else {
                showToast(R.string.refuse_fail);
            }
        }
    }
}
