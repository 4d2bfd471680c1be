/*
 * Shows one catering order, with one inflated row per ordered item, and lets the user accept it or
 * hand it off for refusal. The order comes either as a serialized extra or as an id that
 * FunctionManager fetches. Replies arrive as Otto events on the app bus, which the activity
 * listens to only while resumed. initData rebuilds the item rows and fills the summary rows, and
 * initBottomViews wires the buttons. A successful accept returns the launching intent as the
 * result and closes the screen.
 */
package com.torbetra.android.ui.functions.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CateringDetailActivity extends ManagedActivity implements View.OnClickListener {

    private LinearLayout typeContainer;
    private OrderDetailItemLayout titleIL;
    private OrderDetailItemLayout arriveTimeIL;
    private OrderDetailItemLayout peopleNumIL;
    private OrderDetailItemLayout remarkIL;
    private OrderDetailItemLayout contactNameIL;
    private OrderDetailItemLayout contactPhoneIL;
    private OrderDetailItemLayout orderIdIL;
    private OrderDetailItemLayout orderTimeIL;
    private OrderDetailItemLayout orderStatusIL;
    /**
     * Order being rendered. It is null until it comes from the intent or from requestDetailResult,
     * and the buttons read its id.
     */
    private OrderListClass baseInfo;
    /**
     * Set only when onResume closed the screen without registering, so that onPause skips
     * unregistering.
     */
    private boolean error;
    private FunctionManager functionManager;
    private ConnectionUtils utils;
    private LinearLayout bottomContainer;
    /**
     * Kept so that onAcceptResult can return the launching intent as result data.
     */
    private Intent fromIntent;
    private Button negativeBtn;
    private Button positiveBtn;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.order_list_title);
        setContentView(R.layout.catering_detail_activity);
        functionManager = FunctionManager.getInstance();
        utils = new ConnectionUtils();
        fromIntent = getIntent();
        baseInfo = (OrderListClass) fromIntent.getSerializableExtra(Constants.ORDER_ITEM);
        // Either extra may be absent. onResume uses the full order first and the id only when the
        // order is null.
        orderId = fromIntent.getStringExtra(Constants.ORDER_ID);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume. After requestDetailResult stores baseInfo, later resumes re-render
        // from it instead of fetching again.
        if (baseInfo != null) {
            App.getInstance().registerSubscriber(this);
            initData();
            initBottomViews();
        } else if (orderId != null) {
            App.getInstance().registerSubscriber(this);
            requestInfo();
        } else {
            error = true;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Unregistering an object Otto never registered throws, hence the guard.
        if (!error) {
            App.getInstance().unregisterSubscriber(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a wait dialog still up when the screen closes before a reply arrives.
        utils.exitWaitProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 from a screen launched here, such as the refusal screen, closes
        // this one as well.
        if (resultCode == 200) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_bottom_negative_btn:
                // The refusal screen gets the order id and the value 2 under "order_status". It is
                // started with request code 1 so that its answer comes back to onActivityResult.
                Intent intent = new Intent(this, RefusedReasonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.ORDER_ID, baseInfo.id);
                bundle.putInt("order_status", 2);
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
        typeContainer = (LinearLayout) findViewById(R.id.catering_detail_items_container);
        titleIL = (OrderDetailItemLayout) findViewById(R.id.catering_detail_title);
        arriveTimeIL = (OrderDetailItemLayout) findViewById(R.id.catering_detail_arrive_time);
        peopleNumIL = (OrderDetailItemLayout) findViewById(R.id.catering_detail_people_num);
        remarkIL = (OrderDetailItemLayout) findViewById(R.id.catering_detail_remark);
        contactNameIL = (OrderDetailItemLayout) findViewById(R.id.catering_detail_contact_name);
        contactPhoneIL = (OrderDetailItemLayout) findViewById(R.id.catering_detail_contact_phone);
        orderIdIL = (OrderDetailItemLayout) findViewById(R.id.catering_detail_order_id);
        orderTimeIL = (OrderDetailItemLayout) findViewById(R.id.catering_detail_order_created_at);
        orderStatusIL = (OrderDetailItemLayout) findViewById(R.id.catering_detail_marketing_item_type);
        bottomContainer = (LinearLayout) findViewById(R.id.catering_order_bottom_container);
    }

    private void initData() {
        // Rows are cleared first because initData runs on every resume and after a fetch. Without
        // this, each call would append another copy of every item.
        typeContainer.removeAllViews();
        // An order with no item list, which the order list shows too, gets no item rows.
        List<OrderItemClass> itemList = baseInfo.orderItems == null ? new ArrayList<OrderItemClass>() : baseInfo.orderItems;
        for (OrderItemClass item : itemList) {
            // Each row is inflated without a parent and then added to the container below.
            View child = getLayoutInflater().inflate(R.layout.catering_detail_type_adapter, null);
            AutofitTextView cateringName = (AutofitTextView) child.findViewById(R.id.catering_detail_type_name);
            TextView cateringCount = (TextView) child.findViewById(R.id.catering_detail_type_account);
            TextView cateringPrice = (TextView) child.findViewById(R.id.catering_detail_type_price);
            cateringName.setText(item.itemName);
            // For an item with quantity 2 and unitPrice 30, the row shows PRODUCT_SIGN followed by
            // "2" and RENMINBI followed by "30".
            cateringCount.setText(Constants.PRODUCT_SIGN + item.quantity);
            cateringPrice.setText(Constants.RENMINBI + item.unitPrice);
            typeContainer.addView(child);
        }
        titleIL.setInfoDetail(baseInfo.totalAmount);
        arriveTimeIL.setInfoDetail(TimeUtils.formatNormalDate(baseInfo.travelDate));
        // Concatenating with an empty string turns the int count into text, so 4 shows as "4".
        peopleNumIL.setInfoDetail("" + baseInfo.personCount);
        // A missing remark shows as an empty row rather than passing null.
        remarkIL.setInfoDetail(baseInfo.remark == null ? "" : baseInfo.remark);
        contactNameIL.setInfoDetail(baseInfo.contactName);
        contactPhoneIL.setInfoDetail(baseInfo.contactPhone);
        orderIdIL.setInfoDetail(baseInfo.id);
        orderTimeIL.setInfoDetail(TimeUtils.formatNormalDate(baseInfo.createdAt));
        orderStatusIL.setInfoDetail(StringUtils.getOrderType(baseInfo.status));
    }

    private void initBottomViews() {
        // This method only ever makes the button bar visible and never hides it. Listeners are
        // attached whatever the status.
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
        // The dialog stays until requestDetailResult dismisses it, or until onDestroy does.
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
            if (response.requestResult) {
                setResult(Constants.ORDER_RECEIVE, fromIntent);
                finish();
            } else {
                showToast(R.string.refuse_fail);
            }
        }
    }
}
