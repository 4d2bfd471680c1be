/*
 * Gson model combining the user's card list, a left count as an int and a balance as a string.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

import java.util.List;

public class UserFinanceDetailClass extends BaseModel {
    @SerializedName("account_cards")
    public List<UserCardsClass> cardsList;
    /**
     * Reads 0 when the key is missing or null, the same as a real zero.
     */
    @SerializedName("left_count")
    public int leftCount;
    @SerializedName("balance")
    public String balance;
}
