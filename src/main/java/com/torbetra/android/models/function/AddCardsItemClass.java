/*
 * Gson model that wraps one UserCardsClass under "account_card" together with timestamp, nonce and
 * sign strings; nothing here fills in or checks those three.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class AddCardsItemClass extends BaseModel {
    @SerializedName("account_card")
    public UserCardsClass card;
    @SerializedName("timestamp")
    public String time;
    /**
     * The Java name randomNumber maps to the JSON key nonce.
     */
    @SerializedName("nonce")
    public String randomNumber;
    @SerializedName("sign")
    public String sign;
}
