/*
 * Gson model for the "account_voucher" object nested in WithDrawClass, holding a card id and a
 * balance, both as strings.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class AccountVoucherClass extends BaseModel {
    @SerializedName("account_card_id")
    public String cardId;
    @SerializedName("balance")
    public String balance;
}
