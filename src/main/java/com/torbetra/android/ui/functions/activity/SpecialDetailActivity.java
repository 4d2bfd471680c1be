package com.torbetra.android.ui.functions.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.data.function.FunctionManager;
import com.torbetra.android.events.function.AcceptOrderResultEvent;
import com.torbetra.android.events.function.RefusedReasonActivity;
import com.torbetra.android.events.function.RequestDrawBackOfEntryEvent;
import com.torbetra.android.events.function.RequestDrawBackWithPackageEvent;
import com.torbetra.android.events.function.RequestOrderDetailResultEvent;
import com.torbetra.android.events.function.RequestReceivePackageEvent;
import com.torbetra.android.events.function.RequestSpecialExpressResultEvent;
import com.torbetra.android.models.function.LogisticsInfoClass;
import com.torbetra.android.models.function.OrderItemClass;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.models.function.OrderStatusDetailClass;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.utils.ConnectionUtils;
import com.torbetra.android.utils.PicassoUtils;
import com.torbetra.android.utils.StringUtils;
import com.torbetra.android.utils.TimeUtils;
import com.torbetra.android.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SpecialDetailActivity extends ManagedActivity {

    private OrderListClass       orderDetail;
    private LinearLayout         hideView;
    private TextView             statusTitleTV;
    private TextView             customerNameTV;
    private AutofitTextView      customerAddressTV;
    private TextView             specialCompanyNameTV;
    private LinearLayout         itemListContainer;
    private TextView             totalPrice;
    private TextView             orderIdTV;
    private TextView             customerMessage;
    private LinearLayout         orderStatusContainer;
    private Button               positiveBtn;
    private Button               negativeBtn;
    private Button               singleBtn;
    private FunctionManager      functionManager;
    private ConnectionUtils      utils;
    private EditText             expressNumber;
    private EditText             expressCompanyName;
    private DialogPlus           dialogPlus;
    private String               orderId;
    private Intent               fromIntent;
    private boolean              error;
    private int                  logisticsCompanyId;
    private int[]                logisticsCompanyIds = new int[] {-1, 1, 2, 3, 4, 5, 6, 7, 8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.special_detail_activity_title);
        setContentView(R.layout.special_detail_activity);
        functionManager = FunctionManager.getInstance();
        utils = new ConnectionUtils();
        fromIntent = getIntent();
        orderDetail = (OrderListClass) fromIntent.getSerializableExtra(Constants.ORDER_ITEM);
        orderId = fromIntent.getStringExtra(Constants.ORDER_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orderDetail != null) {
            App.getInstance().registerSubscriber(this);
            MobclickAgent.onResume(SpecialDetailActivity.this);
            initViews();
            initBaseData();
            initSpecialList();
            initOrderStatusDetail();
            initBottom();
        } else {
            if (orderId != null) {
                App.getInstance().registerSubscriber(this);
                MobclickAgent.onResume(SpecialDetailActivity.this);
                initViews();
                requestOrderDetail();
            } else {
                error = true;
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!error) {
            App.getInstance().unregisterSubscriber(this);
            MobclickAgent.onPause(SpecialDetailActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        utils.exitWaitProgress();
    }

    private void initViews() {
        statusTitleTV = (TextView) findViewById(R.id.special_status_detail);
        customerNameTV = (TextView) findViewById(R.id.special_name);
        customerAddressTV = (AutofitTextView) findViewById(R.id.special_address);
        specialCompanyNameTV = (TextView) findViewById(R.id.special_company_name);
        itemListContainer = (LinearLayout) findViewById(R.id.special_item_container);
        customerMessage = (TextView) findViewById(R.id.special_message);
        totalPrice = (TextView) findViewById(R.id.special_coast_amount);
        orderIdTV = (TextView) findViewById(R.id.special_order_id);
        orderStatusContainer = (LinearLayout) findViewById(R.id.special_info_adapter);
        
    }

    private void initBottom() {
        positiveBtn = (Button) findViewById(R.id.special_bottom_positive_btn);
        negativeBtn = (Button) findViewById(R.id.special_bottom_negative_btn);
        singleBtn = (Button) findViewById(R.id.special_bottom_single_btn);

        String status = orderDetail.status;
        switch (status) {
            case "unconfirmed":
                negativeBtn.setText(R.string.refuse_order_btn);
                positiveBtn.setText(R.string.accept_order_btn);
                negativeBtn.setVisibility(View.VISIBLE);
                positiveBtn.setVisibility(View.VISIBLE);
                negativeBtn.setOnClickListener(new unconfirmedNegativeBtnListener());
                positiveBtn.setOnClickListener(new unconfirmedPositiveBtnListener());
                break;
            case "paid":
                singleBtn.setText(R.string.send_special);
                singleBtn.setVisibility(View.VISIBLE);
                singleBtn.setOnClickListener(new paidBtnListener());
                break;
            case "to_receive":
                singleBtn.setText(R.string.accept_drawback);
                singleBtn.setVisibility(View.VISIBLE);
                singleBtn.setOnClickListener(new receivePackageBtnListener());
                break;
            case "refunding":
                negativeBtn.setText(R.string.refuse_order_btn);
                positiveBtn.setText(R.string.accept_drawback);
                negativeBtn.setVisibility(View.VISIBLE);
                positiveBtn.setVisibility(View.VISIBLE);
                negativeBtn.setOnClickListener(new unconfirmedNegativeBtnListener());
                positiveBtn.setOnClickListener(new refundingPositiveBtnListener());
                break;
            case "refunding_and_delivered":
                negativeBtn.setText(R.string.refuse_order_btn);
                positiveBtn.setText(R.string.accept_drawback);
                negativeBtn.setVisibility(View.VISIBLE);
                positiveBtn.setVisibility(View.VISIBLE);
                negativeBtn.setOnClickListener(new unconfirmedNegativeBtnListener());
                positiveBtn.setOnClickListener(new refundingAndDeliveredPositiveBtnListener());
                break;
            default:
                LinearLayout bottomContainer = (LinearLayout) findViewById(R.id.special_bottom_container);
                bottomContainer.setVisibility(View.GONE);
                break;
        }

    }

    private void initBaseData() {
        statusTitleTV.setText(StringUtils.getOrderType(orderDetail.status));
        LogisticsInfoClass infoClass = orderDetail.logisticsInfo;
        customerNameTV.setText(StringUtils.formatString(infoClass.receiverName) + " | " + StringUtils.formatString(infoClass.mobile));
        StringBuilder builder = new StringBuilder();
        builder.append(StringUtils.formatString(infoClass.province)).append(StringUtils.formatString(infoClass.city))
                .append(StringUtils.formatString(infoClass.district)).append(StringUtils.formatString(infoClass.address));
        customerAddressTV.setText(builder.toString());
        specialCompanyNameTV.setText(orderDetail.merchantName);
        customerMessage.setText(StringUtils.formatString(orderDetail.comment));
        totalPrice.setText(Constants.RENMINBI + orderDetail.totalAmount);
        orderIdTV.setText(orderDetail.id);
    }

    private void initSpecialList() {
        itemListContainer.removeAllViews();
        List<OrderItemClass> itemList = orderDetail.orderItems;
        for (OrderItemClass item : itemList) {
            View view = getLayoutInflater().inflate(R.layout.special_img_item_adapter, null);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.special_item_root);
            ImageView img = (ImageView) view.findViewById(R.id.special_item_img);
            TextView price = (TextView) view.findViewById(R.id.special_item_price);
            TextView count = (TextView) view.findViewById(R.id.special_item_count);
            TextView name = (TextView) view.findViewById(R.id.special_item_name);
            PicassoUtils.LoadSmallBackground(SpecialDetailActivity.this, item.picUrl, img);

            price.setText(item.unitPrice);
            count.setText(Constants.PRODUCT_SIGN + item.quantity);
            name.setText(item.itemName);
            itemListContainer.addView(view);
        }
    }

    private void initOrderStatusDetail() {
        orderStatusContainer.removeAllViews();
        List<OrderStatusDetailClass> statusDetailList = orderDetail.orderStatusDetail;
        for (OrderStatusDetailClass item : statusDetailList) {
            View view = getLayoutInflater().inflate(R.layout.special_status_info_adapter, null);
            TextView time = (TextView) view.findViewById(R.id.special_info_time);
            TextView info = (TextView) view.findViewById(R.id.special_info_status);

            time.setText(TimeUtils.formatNormalDate(item.createdAt));
            info.setText(item.orderOperator);
            orderStatusContainer.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            finish();
        }
    }

    //    在待确认和退货且已退货且以返款的时候，点击拒绝按钮
    private class unconfirmedNegativeBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SpecialDetailActivity.this, RefusedReasonActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(Constants.ORDER_ID, orderDetail.id);
            bundle.putInt("order_status", 5);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }

    }

  //    在待确认的时候，点击接收按钮
    private class unconfirmedPositiveBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            functionManager.requestAcceptOrder(orderDetail.id);
        }
    }

    @Subscribe
    public void onAcceptResult(AcceptOrderResultEvent event) {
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

//  在已付款的时候，点击发货按钮
    private class paidBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showExpressDialog();
        }
    }

    //在状态为退货已寄出（to_receive）时，点击确认收货按钮
    private class receivePackageBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            utils.showWaitProgress(SpecialDetailActivity.this);
            functionManager.receivePackage(orderDetail.id);
        }

    }

    private class refundingPositiveBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            utils.showWaitProgress(SpecialDetailActivity.this);
            functionManager.agreeDrawBackOfEntry(orderDetail.id);
            
        }
        
    }
    
    private class refundingAndDeliveredPositiveBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            utils.showWaitProgress(SpecialDetailActivity.this);
            functionManager.agreeDrawBackWithPackage(orderDetail.id);
        }
        
    }

    private void showExpressDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.send_express_dialog_adapter, null);
        hideView = (LinearLayout) view.findViewById(R.id.express_hide);
        expressNumber = (EditText) view.findViewById(R.id.express_number_et);
        expressCompanyName = (EditText) view.findViewById(R.id.express_name_et);
        Spinner spinner = (Spinner) view.findViewById(R.id.express_name_sp);

        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logisticsCompanyId = logisticsCompanyIds[position];
                if (position == 8) {
                    hideView.setVisibility(View.VISIBLE);
                } else {
                    if (hideView.getVisibility() == View.VISIBLE) {
                        hideView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Holder holder = new ViewHolder(view);

        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()) {
                    case R.id.express_submit:
                        checkExpressInfo();
                        break;
                    case R.id.dialog_plus_dismiss_btn:
                        dialog.dismiss();
                    default:
                        break;
                }
            }
        };

        OnItemClickListener itemClickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            }
        };

        OnDismissListener dismissListener = new OnDismissListener() {

            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        };

        OnCancelListener cancelListener = new OnCancelListener() {

            @Override
            public void onCancel(DialogPlus dialog) {
            }
        };

        boolean expanded = false;
        showCompleteDialog(holder, Gravity.BOTTOM, clickListener, itemClickListener, dismissListener, cancelListener, expanded);

    }

    private void checkExpressInfo() {
        boolean showName = false;
        String name = null;
        if (logisticsCompanyId == -1) {
            showToast("请先选择快递公司");
            return;
        } else {
            if (logisticsCompanyId == 8) {
                if (ViewUtils.isEmptyEditText(expressCompanyName)) {
                    showToast("请先填写快递公司名称");
                    return;
                } else {
                    showName = true;
                    name = expressCompanyName.getText().toString();
                }
            }
            if (ViewUtils.isEmptyEditText(expressNumber)) {
                showToast("请填写快递单号");
                return;
            } else {
                String number = expressNumber.getText().toString();
                sendExpress(name, number, showName);
            }
        }
    }

    private void sendExpress(String name, String number, boolean showName) {
        utils.showWaitProgress(this);
        functionManager.sendExpress(orderDetail.id, logisticsCompanyId, name, number, showName);
    }

    private void requestOrderDetail() {
        utils.showWaitProgress(this);
        functionManager.requestOrderDetail(orderId);
    }

    @Subscribe
    public void requestDetailResult(RequestOrderDetailResultEvent event) {
        utils.exitWaitProgress();
        if (event.isFail()) {
            finish();
        } else {
            orderDetail = event.getResult();
            if (orderDetail == null) {
                finish();
            } else {
                initBaseData();
                initSpecialList();
                initOrderStatusDetail();
                initBottom();
            }
        }
    }

    @Subscribe
    public void sendExpressResult(RequestSpecialExpressResultEvent event) {
        utils.exitWaitProgress();
        if (event.isFail()) {
            showToast("请求失败");
        } else {
            ErrorResponse response = event.getResult();
            if (response.requestResult) {
                dialogPlus.dismiss();
                this.setResult(Constants.ORDER_RECEIVE, fromIntent);
                finish();
            } else {
                showToast("送货失败");
            }
        }
    }

//    转入转账退货
    @Subscribe
    public void sendDrawBackResult(RequestDrawBackOfEntryEvent event) {
        utils.exitWaitProgress();
        if (event.isFail()) {
            showToast("请求失败");
        } else {
            ErrorResponse response = event.getResult();
            if (response.requestResult) {
                if (dialogPlus != null) {
                    dialogPlus.dismiss();
                }
                this.setResult(Constants.ORDER_RECEIVE, fromIntent);
                finish();
            } else {
                showToast("送货失败");
            }
        }
    }
    
    //已收到退回物件
    @Subscribe
    public void sendDrawBackResult(RequestDrawBackWithPackageEvent event) {
        utils.exitWaitProgress();
        if (event.isFail()) {
            showToast("请求失败");
        } else {
            ErrorResponse response = event.getResult();
            if (response.requestResult) {
                if (dialogPlus != null) {
                    dialogPlus.dismiss();
                }
                this.setResult(Constants.ORDER_RECEIVE, fromIntent);
                finish();
            } else {
                showToast("送货失败");
            }
        }
    }

    
    @Subscribe
    public void sendReceivePackageResult(RequestReceivePackageEvent event) {
        utils.exitWaitProgress();
        if (event.isFail()) {
            showToast("请求失败");
        } else {
            ErrorResponse response = event.getResult();
            if (response.requestResult) {
                if (dialogPlus != null) {
                    dialogPlus.dismiss();
                }
                this.setResult(Constants.ORDER_RECEIVE, fromIntent);
                finish();
            } else {
                showToast("送货失败");
            }
        }
    }

    /**
     * 显示自定义Dialog
     */
    private void showCompleteDialog(Holder holder, final int showType, OnClickListener clickListener, OnItemClickListener onItemClickListener, OnDismissListener onDismissListener, OnCancelListener onCancelListener,
            boolean expanded) {
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
            dialogPlus = null;
        }

        dialogPlus = DialogPlus.newDialog(this).setContentHolder(holder).setHeader(R.layout.dialog_header).setFooter(R.layout.dialog_footer).setCancelable(true).setGravity(showType).setOnClickListener(clickListener)
                .setOnItemClickListener(onItemClickListener).setOnDismissListener(onDismissListener).setExpanded(expanded).setContentHeight(LayoutParams.WRAP_CONTENT).setOnCancelListener(onCancelListener)
                .setOverlayBackgroundResource(android.R.color.transparent).create();
        dialogPlus.show();
    }
}
