/*
 * Lets the user withdraw part of their account balance to one of their saved cards. On each resume
 * it joins the app event bus and requests the user's finance detail, signed with a fresh time,
 * random number and signature. The result event fills the remaining-withdrawal count, the balance
 * hint and the card spinner. A submit click runs setupComplete, which checks the input against
 * that detail and builds the request, and then sendRequest signs and sends it. A successful
 * withdrawal requests the detail again, so the count and balance shown are refreshed.
 */
package com.torbetra.android.ui.functions.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.function.FunctionManager;
import com.torbetra.android.events.function.RequestUserFinanceDetailResultEvent;
import com.torbetra.android.events.function.RequestWithDrawResultEvent;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.function.AccountVoucherClass;
import com.torbetra.android.models.function.UserCardsClass;
import com.torbetra.android.models.function.UserFinanceDetailClass;
import com.torbetra.android.models.function.WithDrawClass;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.utils.MD5;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WithDrawActivity extends ManagedActivity implements View.OnClickListener {
    /**
     * Taken from the latest finance detail. Spinner positions match its indices because
     * refreshSpinner adds one label per entry, in order.
     */
    private List<UserCardsClass> cardsList;
    /**
     * Null until the first successful detail result. While it is null, setupComplete returns false
     * without showing any toast.
     */
    private UserFinanceDetailClass detailClass;
    private FunctionManager functionManager;
    private Spinner cardSpinner;
    private TextView leftCountTV;
    private EditText amount;
    /**
     * Wraps detailClass.leftCount in the counter text, so a leftCount of 2 shows as prefix + "2" +
     * suffix.
     */
    private String leftCountPrefix = "本周还可提现 ";
    private String leftCountSuffix = " 次";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.finance_manage);
        setContentView(R.layout.with_draw_activity);
        setTitle(R.string.finance_add_account);
        functionManager = FunctionManager.getInstance();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Registers before the request below, so the subscriber is already on the bus when the
        // result event is posted.
        App.getInstance().registerSubscriber(this);
        // Fetching here rather than in onCreate reloads the detail after returning from
        // AddDebitCardActivity, so a newly added card appears in the spinner.
        getUserFinanceDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Result events posted after this point are not delivered to this activity.
        App.getInstance().unregisterSubscriber(this);
    }

    private void initViews() {
        LinearLayout accountLL = (LinearLayout) findViewById(R.id.finance_add_account);
        cardSpinner = (Spinner) findViewById(R.id.finance_spinner);
        leftCountTV = (TextView) findViewById(R.id.finance_with_draw_count);
        amount = (EditText) findViewById(R.id.finance_input_amount_et);
        cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // With no cards, selectedCard is cleared, and setupComplete then refuses with the
                // choose-a-card toast.
                if (cardsList != null && cardsList.size() > 0) {
                    selectedCard = cardsList.get(pos);
                } else {
                    selectedCard = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        accountLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finance_add_account:
                Intent intent = new Intent(this, AddDebitCardActivity.class);
                startActivity(intent);
                break;
            case R.id.finance_submit:
                // setupComplete also fills submitClass, so it must succeed before sendRequest
                // runs.
                if (setupComplete()) {
                    sendRequest();
                }
                break;
        }
    }

    private void getUserFinanceDetail() {
        // Each call produces a new time, random number and signature, which are passed as strings.
        SHA1 sh1 = MD5.encryptToSHA();
        functionManager.getUserFinanceDetail("" + sh1.time, "" + sh1.randomNumber, sh1.signature);
    }

    @Subscribe
    public void getFinanceDetailResult(RequestUserFinanceDetailResultEvent event) {
        if (event.isFail()) {
            showToast("用户信息获取失败");
        } else {
            detailClass = event.getResult();
            leftCountTV.setText(leftCountPrefix + detailClass.leftCount + leftCountSuffix);
            amount.setHint("当前账户余额" + detailClass.balance);
            // Replaces the card list with the server's list. The spinner is rebuilt from it only
            // when it is non-empty.
            cardsList = detailClass.cardsList;
            refreshSpinner();
        }
    }

    private void refreshSpinner() {
        // A null or empty list leaves the spinner's current adapter unchanged.
        if (cardsList != null && cardsList.size() != 0) {
            List<String> list = new ArrayList<String>();
            for (UserCardsClass c : cardsList) {
                // Bank name and user name are joined with no separator, so "B", "U" and "123" give
                // the label "BU:123".
                String info = c.bankName + c.userName + ":" + c.accountNum;
                list.add(info);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list);
            adapter.setDropDownViewResource(android.R.layout
                    .simple_spinner_dropdown_item);
            //绑定 Adapter到控件
            cardSpinner.setAdapter(adapter);
        }
    }

    /**
     * Set by the spinner listener. It stays null until an item is selected.
     */
    private UserCardsClass selectedCard;

    /**
     * Runs its checks in order: withdrawals left, non-empty input, numeric input, positive amount,
     * amount not above balance, card chosen. The first check that fails shows its toast and
     * returns false. When all pass, it builds submitClass from the typed amount and the selected
     * card.
     */
    private boolean setupComplete() {
        if (detailClass != null) {
            if (detailClass.leftCount < 1) {
                showToast("本周取现次数已用完");
                return false;
            }
            if (amount.getText() == null || amount.getText().toString().isEmpty()) {
                showToast("请输入取现金额");
                return false;
            }
            // The amount and balance are compared as floats. For example, an input of "50" against
            // a balance of "49.5" is refused as larger than the balance. An input that is no
            // number, such as ".", is asked for again.
            float cashAmount;
            try {
                cashAmount = Float.parseFloat(amount.getText().toString());
            } catch (NumberFormatException e) {
                showToast("请输入取现金额");
                return false;
            }
            float totalAmount = Float.parseFloat(detailClass.balance);
            // Refuses "0" and negative input such as "-5".
            if (cashAmount < 0 || cashAmount == 0) {
                showToast("取现金额需大于0");
                return false;
            }
            if (cashAmount > totalAmount) {
                showToast("取现金额不能大于余额");
                return false;
            }
            if (selectedCard == null) {
                showToast("请先选择银行卡");
                return false;
            }
            submitClass = new WithDrawClass();
            AccountVoucherClass av = new AccountVoucherClass();
            // Sends the text exactly as typed, not the parsed float, so "50.00" goes out as
            // "50.00".
            av.balance = amount.getText().toString();
            // The voucher refers to the card by its account number.
            av.cardId = selectedCard.accountNum;
            submitClass.accountVoucher = av;
            submitClass.card = selectedCard;
            return true;
        }
        return false;
    }
    /**
     * Built by setupComplete, then signed and sent by sendRequest.
     */
    private WithDrawClass submitClass;
    private void sendRequest() {
        SHA1 sh1 = MD5.encryptToSHA();
        // Signing fields are filled at send time, so every request carries a fresh time and
        // signature.
        submitClass.signature = sh1.signature;
        submitClass.randomNumber = "" + sh1.randomNumber;
        submitClass.time = "" + sh1.time;
        functionManager.withDraw(submitClass);
    }

    @Subscribe
    public void withDrawResult(RequestWithDrawResultEvent event) {
        if (event.isFail()) {
            // Shows the server's error message as it is.
            showToast(event.getEr().errormsg);
        } else {
            showToast("提现成功");
            // Fetches the detail again so leftCount and balance reflect the withdrawal.
            getUserFinanceDetail();
        }
    }
}
