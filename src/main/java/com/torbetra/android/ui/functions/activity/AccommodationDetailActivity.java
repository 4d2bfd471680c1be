/*
 * Shows one accommodation order and lets the user accept it or hand it off for refusal. The order
 * arrives either whole as a serialized extra or as an id whose details FunctionManager fetches.
 * Replies come back as Otto events on the app bus, and the activity is subscribed only between
 * onResume and onPause. initData fills the labelled rows and initBottomViews wires the two
 * buttons. A successful accept returns the launching intent as the result and closes the screen.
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

public class AccommodationDetailActivity extends ManagedActivity implements View.OnClickListener {

    /**
     * Order being shown. It is null until it comes from the intent or from requestDetailResult,
     * and every render and button action reads it.
     */
    private OrderListClass baseInfo;
    private OrderDetailItemLayout titleIL;
    private OrderDetailItemLayout itemNameIL;
    private OrderDetailItemLayout priceIL;
    private OrderDetailItemLayout liveDateIL;
    private OrderDetailItemLayout leaveDateIL;
    private OrderDetailItemLayout contactPhoneIL;
    private OrderDetailItemLayout orderIdIL;
    private OrderDetailItemLayout createTimeIL;
    private OrderDetailItemLayout refuseReasonIL;
    private OrderDetailItemLayout itemTypeIL;
    private OrderDetailItemLayout apartmentCountIL;
    private OrderDetailItemLayout remarkIL;
    private OrderDetailItemLayout contactNameIL;
    private Button negativeBtn;
    private Button positiveBtn;
    /**
     * Set only on the path where onResume registered nothing, so that onPause knows to skip
     * unregistering.
     */
    private boolean error;
    private FunctionManager functionManager;
    private ConnectionUtils utils;
    private LinearLayout bottomContainer;
    /**
     * Kept so that onAcceptResult can hand the launching intent back as result data.
     */
    private Intent fromIntent;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.order_list_title);
        setContentView(R.layout.accommodation_detail_activity);
        functionManager = FunctionManager.getInstance();
        utils = new ConnectionUtils();
        fromIntent = getIntent();
        // Either extra may be missing. onResume prefers the full order and falls back to the id
        // only when the order is null.
        baseInfo = (OrderListClass) fromIntent.getSerializableExtra(Constants.ORDER_ITEM);
        orderId = fromIntent.getStringExtra(Constants.ORDER_ID);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // This runs on every resume, so the rows are refilled each time. Once requestDetailResult
        // has stored baseInfo, later resumes take this branch instead of fetching again.
        if (baseInfo != null) {
            App.getInstance().registerSubscriber(this);
            initData();
            initBottomViews();
        } else if (orderId != null) {
            App.getInstance().registerSubscriber(this);
            requestInfo();
        } else {
            // With neither an order nor an id there is nothing to show, so the screen closes
            // without registering on the bus.
            error = true;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Otto's bus throws when asked to unregister an object it never registered, which is why
        // this is guarded.
        if (!error) {
            App.getInstance().unregisterSubscriber(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a wait dialog still showing when the screen closes before a reply arrives.
        utils.exitWaitProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen started from here, such as the refusal screen, closes this one too by answering
        // with result code 200.
        if (resultCode == 200) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_bottom_negative_btn:
                // Refusal happens on another screen, which gets the order id and the value 3 under
                // "order_status". It is started with request code 1 so that its answer reaches
                // onActivityResult.
                Intent intent = new Intent(this, RefusedReasonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.ORDER_ID, baseInfo.id);
                bundle.putInt("order_status", 3);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.order_bottom_positive_btn:
                sendAcceptMessage();
                break;
            default:
                break;
        }

    }

    private void initViews() {
        titleIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_title);
        itemNameIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_item_name);
        priceIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_price);
        apartmentCountIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_apartment_count);
        liveDateIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_live_date);
        leaveDateIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_leave_date);
        remarkIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_remark);
        contactNameIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_contact_name);
        contactPhoneIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_contact_phone);
        orderIdIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_order_id);
        createTimeIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_create_time);
        itemTypeIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_item_type);
        refuseReasonIL = (OrderDetailItemLayout) findViewById(R.id.accommodation_detail_refuse_reason);
        bottomContainer = (LinearLayout) findViewById(R.id.acd_order_bottom_container);
    }

    private void initData() {
        // Only the first order item is shown. orderItems must be non-null and hold at least one
        // entry, or this line throws.
        OrderItemClass itemInfo = baseInfo.orderItems.get(0);
        titleIL.setInfoDetail(Constants.RENMINBI + baseInfo.totalAmount);
        itemNameIL.setInfoDetail(itemInfo.itemName);
        // Prefixing an empty string turns the int into text, so a quantity of 2 shows as "2".
        apartmentCountIL.setInfoDetail("" + itemInfo.quantity);
        // The arrival date is formatted with the short pattern, while the leave date is shown as
        // the string it arrives as.
        liveDateIL.setInfoDetail(TimeUtils.formatNormalDate(baseInfo.travelDate, TimeUtils.shortSdf));
        leaveDateIL.setInfoDetail(baseInfo.leaveDate);
        remarkIL.setInfoDetail(baseInfo.remark);
        contactNameIL.setInfoDetail(baseInfo.contactName);
        contactPhoneIL.setInfoDetail(baseInfo.contactPhone);
        orderIdIL.setInfoDetail(baseInfo.id);
        createTimeIL.setInfoDetail(TimeUtils.formatNormalDate(baseInfo.createdAt));
        itemTypeIL.setInfoDetail(StringUtils.getOrderType(baseInfo.status));
        // The reason row is filled only for statuses StringUtils marks as carrying a reason.
        // Otherwise it is set to GONE so it takes no space.
        if (StringUtils.shouldShowRejectReason(baseInfo.status)) {
            refuseReasonIL.setInfoDetail(StringUtils.formatString(baseInfo.reason));
        } else {
            refuseReasonIL.setVisibility(View.GONE);
        }
    }

    private void initBottomViews() {
        // This method only ever shows the button bar and never hides it, and it attaches both
        // listeners whatever the status.
        if (StringUtils.shouldShowBottomView(baseInfo.status)) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
        negativeBtn = (Button) findViewById(R.id.order_bottom_negative_btn);
        positiveBtn = (Button) findViewById(R.id.order_bottom_positive_btn);
        negativeBtn.setText(R.string.refuse_order_btn);
        positiveBtn.setText(R.string.accept_order_btn);
        negativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
    }

    private void requestInfo() {
        // The dialog stays until requestDetailResult dismisses it, or until onDestroy does if the
        // screen closes first.
        utils.showWaitProgress(this);
        functionManager.requestOrderDetail(orderId);
    }

    private void sendAcceptMessage() {
        utils.showWaitProgress(this);
        functionManager.requestAcceptOrder(baseInfo.id);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void requestDetailResult(RequestOrderDetailResultEvent event) {
        utils.exitWaitProgress();
        if (event.isFail()) {
            finish();
        } else {
            baseInfo = event.getResult();
            if (baseInfo == null) {
                finish();
            } else {
                initBottomViews();
                initData();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onAcceptResult(AcceptOrderResultEvent event) {
        utils.exitWaitProgress();
        if (event.isFail()) {
            showToast(R.string.refuse_fail);
        } else {
            ErrorResponse response = event.getResult();
            // 88 tells the caller that the order was accepted; the launching intent goes back with
            // it, as on the other detail screens.
            if (response.requestResult) {
                setResult(Constants.ORDER_RECEIVE, fromIntent);
                finish();
            } else {
                showToast(R.string.refuse_fail);
            }
        }
    }
}
