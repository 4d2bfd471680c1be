/*
 * Gson model nesting one AccountVoucherClass and one UserCardsClass with timestamp, nonce and sign
 * strings.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class WithDrawClass extends BaseModel {
    @SerializedName("account_voucher")
    public AccountVoucherClass accountVoucher;
    /**
     * The plural key account_cards maps to a single object here, not to a list as it does in
     * UserFinanceDetailClass.
     */
    @SerializedName("account_cards")
    public UserCardsClass card;
    @SerializedName("timestamp")
    public String time;
    @SerializedName("nonce")
    public String randomNumber;
    @SerializedName("sign")
    public String signature;
}
