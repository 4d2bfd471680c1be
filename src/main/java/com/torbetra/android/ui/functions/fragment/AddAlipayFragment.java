/*
 * Form for adding a payment account of cash type "1" with a fixed bank name, holding a name and an
 * account number. It stays subscribed to the app bus from onCreate to onDestroy. When an
 * AddAlipayAccountEvent arrives, it validates both fields and, if they pass, sends a signed add
 * request through FunctionManager. Failed validation or a failed server result posts
 * AddPaySuccessEvent(false), and a successful result posts AddPaySuccessEvent(true), so listeners
 * learn the outcome either way.
 */
package com.torbetra.android.ui.functions.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.function.FunctionManager;
import com.torbetra.android.events.function.AddAlipayAccountEvent;
import com.torbetra.android.events.function.AddAlipayResultEvent;
import com.torbetra.android.events.function.AddPaySuccessEvent;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.function.AddCardsItemClass;
import com.torbetra.android.models.function.UserCardsClass;
import com.torbetra.android.utils.MD5;
import com.torbetra.android.utils.ToastUtils;
import com.torbetra.android.utils.ViewUtils;

public class AddAlipayFragment extends Fragment {
    private EditText userNameET, accountET;
    private FunctionManager functionManager;
    /**
     * Cash type "1" marks this kind of account. The bank card form sends "2".
     */
    private String CASH_TYPE = "1";//支付宝现金类型
    /**
     * Fixed, because this form offers no bank choice.
     */
    private String bankName = "支付宝";
    /**
     * userName and accountNumber are copied from the fields only after setupComplete passes.
     */
    private String userName;
    private String accountNumber;
    /**
     * Returns a new fragment on every call, so each host activity adds its own.
     */
    public static AddAlipayFragment newInstance() {
        AddAlipayFragment fragment = new AddAlipayFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate, not onResume, keeps this fragment receiving bus events for its
        // whole lifetime.
        App.getInstance().registerSubscriber(this);
        functionManager = FunctionManager.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_alipay_fragment, container, false);
        // Sets a 50 px elevation on the root view so it draws a shadow above its container.
        ViewCompat.setElevation(rootView, 50);
        userNameET = (EditText) rootView.findViewById(R.id.add_alipay_name_et);
        accountET = (EditText) rootView.findViewById(R.id.add_alipay_account_et);
        return rootView;
    }

    @Subscribe
    public void addAlipay(AddAlipayAccountEvent event) {
        if (setupComplete()) {
            // Each request gets a fresh time, random number and signature.
            SHA1 sh1 = MD5.encryptToSHA();
            AddCardsItemClass item = new AddCardsItemClass();
            item.time = "" + sh1.time;
            item.randomNumber = "" + sh1.randomNumber;
            item.sign = sh1.signature;
            UserCardsClass card = new UserCardsClass();
            card.userName = userName;
            card.accountNum = accountNumber;
            card.bankName = bankName;
            card.cashType = CASH_TYPE;
            item.card = card;
            functionManager.addBankCards(item);
        } else {
            // Posts false so listeners learn that no request was sent.
            App.getInstance().postEvent(new AddPaySuccessEvent(false));
        }
    }

    @Subscribe
    public void addAlipayResult(AddAlipayResultEvent event) {
        if (event.isFail()) {
            App.getInstance().postEvent(new AddPaySuccessEvent(false));
            // Shows the server's error message after posting the failure.
            ToastUtils.showNormalToast(getContext(), event.getEr().errormsg);
        } else {
            ToastUtils.showNormalToast(getContext(), "添加成功");
            App.getInstance().postEvent(new AddPaySuccessEvent(true));
        }
    }

    /**
     * Checks the name first and then the account. Only when both are non-empty are their texts
     * stored for the request.
     */
    private boolean setupComplete() {
        if (ViewUtils.isEmptyEditText(userNameET)) {
            ToastUtils.showNormalToast(getContext(), "用户名不能为空");
            return false;
        }
        if (ViewUtils.isEmptyEditText(accountET)) {
            ToastUtils.showNormalToast(getContext(), "账户不能为空");
            return false;
        }
        userName = userNameET.getText().toString();
        accountNumber = accountET.getText().toString();
        return true;
    }
}
