/*
 * Gson model for a list of FinanceListItemClass entries read from "trades", plus a total balance
 * kept as a string.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

import java.util.List;

public class FinanceListClass extends BaseModel {
    /**
     * Stays null when the JSON has no trades key, so check it before iterating.
     */
    @SerializedName("trades")
    public List<FinanceListItemClass> list;
    @SerializedName("total_balance")
    public String totalBalance;
}
