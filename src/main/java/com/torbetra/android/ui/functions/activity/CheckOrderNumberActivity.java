/*
 * Lets the user type a 12-character order code by hand, prefixes it with "TM", and sends it with a
 * time, random number and signature to FunctionManager.getOrderNumberResult. The answer comes back
 * as a ScanOrderNumberResultEvent on the app-wide bus. The activity is subscribed to the bus only
 * between onResume and onPause. A non-null result opens the detail screen that matches the order's
 * type, while lastInfo stops the same code from being sent twice in a row.
 */
package com.torbetra.android.ui.functions.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.customer_view.DrawableEditText;
import com.torbetra.android.data.Constants;
import com.torbetra.android.data.function.FunctionManager;
import com.torbetra.android.events.function.ScanOrderNumberResultEvent;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.models.function.ScanDimension;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.utils.MD5;
import com.umeng.analytics.MobclickAgent;

public class CheckOrderNumberActivity extends ManagedActivity implements View.OnClickListener {

    /**
     * functionManager is set here, before any click can reach sendOrderNumber.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.activity_input_dimension_code);
        setContentView(R.layout.check_order_number_activity);
        functionManager = FunctionManager.getInstance();
        initViews();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Registration is paired with the unregister in onPause, so results are handled only while
        // this screen is in front.
        App.getInstance().registerSubscriber(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        App.getInstance().unregisterSubscriber(this);
    }

    /**
     * The submit button is the only view given this activity as its click listener, which is why
     * onClick checks just that id.
     */
    private void initViews() {
        userInputET = (DrawableEditText) findViewById(R.id.check_order_number_input_et);
        Button submit = (Button) findViewById(R.id.check_order_number_submit);
        submit.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_order_number_submit:
                if (checkInfo()) {
                    sendOrderNumber();
                }
                break;
        }
    }

    /**
     * 进行必要的合法性校验
     * */
    private boolean checkInfo() {
        // Returns true only for non-empty text of exactly 12 characters, and as a side effect sets
        // sendInfo; for example "123456789012" becomes "TM123456789012". The length is taken from
        // the raw text, so spaces count toward the 12.
        boolean result = false;
        if (userInputET.getText() != null && !userInputET.getText().toString().isEmpty()) {
            if (userInputET.getText().toString().length() != 12) {
                showToast(R.string.order_identify_number_error);
            } else {
                sendInfo = tag + userInputET.getText().toString();
                result = true;
            }
        } else {
            showToast(R.string.order_identify_number_empty);
        }
        return result;
    }

    /**
     * 发送订单消费码
     * */
    private void sendOrderNumber() {
        // lastInfo holds the last code sent that is pending or had a null result. Sending the same
        // code again then only shows a toast; a failed send clears it, so the code can be retried.
        if (!lastInfo.equals(sendInfo)) {
            lastInfo = sendInfo;
            ScanDimension dimension = new ScanDimension();
            dimension.dimensionCode = sendInfo;
            // Each request gets its own time, random number and signature, all taken from one SHA1
            // value.
            SHA1 s = MD5.encryptToSHA();
            dimension.time = "" + s.time;
            dimension.randomNumber = "" + s.randomNumber;
            dimension.signature = s.signature;
            functionManager.getOrderNumberResult(dimension);
        } else {
            showToast(R.string.order_identify_number_wrong);
        }
    }

    /**
     * Handles three outcomes. A failure clears lastInfo so the code can be resent. A null result
     * keeps lastInfo, so submitting the same code again only shows the error toast. A non-null
     * result clears lastInfo and opens the detail screen.
     */
    @Subscribe
    public void checkOrderNumberResult(ScanOrderNumberResultEvent event) {
        if (event.isFail()) {
            lastInfo = "";
            showToast(R.string.send_fail);
        } else if (event.getResult() == null) {
            showToast(R.string.order_identify_number_wrong);
        } else {
            // Cleared on success too, so the same code can be checked again later.
            lastInfo = "";
            jumpToDetailActivity(event.getResult());
        }
    }

    /**
     * Chooses the detail screen from orderType and passes the whole order under
     * Constants.ORDER_ITEM. A type matching none of the three constants starts nothing.
     */
    private void jumpToDetailActivity(OrderListClass mOrder) {
        switch (mOrder.orderType) {
            case Constants.TYPE_SCENIC:
                Intent intentScenic = new Intent(CheckOrderNumberActivity.this, ScenicDetailActivity.class);
                intentScenic.putExtra(Constants.ORDER_ITEM, mOrder);
                startActivity(intentScenic);
                break;
            case Constants.TYPE_CATERING:
                Intent intentCatering = new Intent(CheckOrderNumberActivity.this, CateringDetailActivity.class);
                intentCatering.putExtra(Constants.ORDER_ITEM, mOrder);
                startActivity(intentCatering);
                break;
            case Constants.TYPE_ACCOMMODATION:
                Intent intentHotel = new Intent(CheckOrderNumberActivity.this, AccommodationDetailActivity.class);
                intentHotel.putExtra(Constants.ORDER_ITEM, mOrder);
                startActivity(intentHotel);
                break;
        }
    }

    private DrawableEditText userInputET;
    private FunctionManager functionManager;
    /**
     * Prefix put in front of the typed code before it is sent and compared.
     */
    private String tag = "TM";
    private String sendInfo;
    /**
     * Starts empty, so the first send always differs, because sendInfo is at least the
     * two-character tag.
     */
    private String lastInfo = "";
}
