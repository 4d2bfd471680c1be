/*
 * Form for adding a bank card, taking a holder name, branch, card number and a bank chosen from
 * R.array.BankList. It stays subscribed to the app bus from onCreate to onDestroy. When an
 * AddBankAccountEvent arrives, it validates the fields and, if they pass, sends a signed add
 * request with cash type "2" through FunctionManager. Failed validation or a failed server result
 * posts AddPaySuccessEvent(false), and success posts AddPaySuccessEvent(true).
 */
package com.torbetra.android.ui.functions.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.function.FunctionManager;
import com.torbetra.android.events.function.AddBankAccountEvent;
import com.torbetra.android.events.function.AddBankCardResultEvent;
import com.torbetra.android.events.function.AddPaySuccessEvent;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.function.AddCardsItemClass;
import com.torbetra.android.models.function.UserCardsClass;
import com.torbetra.android.utils.MD5;
import com.torbetra.android.utils.ToastUtils;
import com.torbetra.android.utils.ViewUtils;

public class AddBankCardFragment extends Fragment {
    private EditText userNameET, bankBranchET, cardNumberET;
    private Spinner spinner;
    private FunctionManager functionManager;
    /**
     * Loaded in onCreateView. The spinner's selected position is used as an index into it, so the
     * spinner's items must follow this array's order.
     */
    private String[] bankList;
    /**
     * Empty until the spinner reports a selection. setupComplete refuses the form while it is
     * empty.
     */
    private String bankName = "";
    private String userName;
    private String branchName;
    private String cardNumber;
    /**
     * Cash type "2" marks a bank card, as opposed to "1" on the other account form.
     */
    private String CASH_TYPE = "2";
    public static AddBankCardFragment newInstance() {
        AddBankCardFragment fragment = new AddBankCardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        functionManager = FunctionManager.getInstance();
        // Registering in onCreate, not onResume, keeps this fragment receiving bus events for its
        // whole lifetime.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_bank_card_fragment, container, false);
        // Sets a 50 px elevation on the root view so it draws a shadow above its container.
        ViewCompat.setElevation(rootView, 50);
        bankList = getResources().getStringArray(R.array.BankList);
        userNameET = (EditText) rootView.findViewById(R.id.add_bank_card_name);
        bankBranchET = (EditText) rootView.findViewById(R.id.add_bank_card_branch);
        cardNumberET = (EditText) rootView.findViewById(R.id.add_bank_card_number);
        spinner = (Spinner) rootView.findViewById(R.id.add_bank_card_spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Stores the bank's name, not its position, for use in the request.
                bankName = bankList[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return rootView;
    }

    @Subscribe
    public void addBankCard(AddBankAccountEvent event) {
        if (setupComplete()) {
            // Each request gets a fresh time, random number and signature.
            SHA1 sh1 = MD5.encryptToSHA();
            AddCardsItemClass item = new AddCardsItemClass();
            item.time = "" + sh1.time;
            item.randomNumber = "" + sh1.randomNumber;
            item.sign = sh1.signature;
            UserCardsClass card = new UserCardsClass();
            card.userName = userName;
            card.accountNum = cardNumber;
            card.bankName = bankName;
            // Only this form sends a branch name, which the alipay form leaves unset.
            card.branchName = branchName;
            card.cashType = CASH_TYPE;
            item.card = card;
            functionManager.addBankCards(item);
        } else {
            // Posts false so listeners learn that no request was sent.
            App.getInstance().postEvent(new AddPaySuccessEvent(false));
        }
    }

    @Subscribe
    public void addBankCardResult(AddBankCardResultEvent event) {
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
     * Checks name, branch, card number and bank, in that order. The first one that fails shows its
     * toast. Field texts are stored only when all four pass.
     */
    private boolean setupComplete() {
        if (ViewUtils.isEmptyEditText(userNameET)) {
            ToastUtils.showNormalToast(getContext(), "用户名不能为空");
            return false;
        }
        if (ViewUtils.isEmptyEditText(bankBranchET)) {
            ToastUtils.showNormalToast(getContext(), "开户行分行信息不能为空");
            return false;
        }
        if (ViewUtils.isEmptyEditText(cardNumberET)) {
            ToastUtils.showNormalToast(getContext(), "银行卡号不能为空");
            return false;
        }
        // Checked after the text fields, so an empty field's toast takes precedence over the bank
        // prompt.
        if (bankName.isEmpty()) {
            ToastUtils.showNormalToast(getContext(), "请先选择开户行");
            return false;
        }
        userName = userNameET.getText().toString();
        branchName = bankBranchET.getText().toString();
        cardNumber = cardNumberET.getText().toString();
        return true;
    }
}
