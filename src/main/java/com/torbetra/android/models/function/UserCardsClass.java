/*
 * Gson model for one withdrawal account: cash type, account number, holder name, bank and branch,
 * all as strings. It is used by UserFinanceDetailClass, AddCardsItemClass and WithDrawClass.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class UserCardsClass extends BaseModel {
    @SerializedName("withdraw_cash_type")
    public String cashType;
    @SerializedName("account_num")
    public String accountNum;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("bank_name")
    public String bankName;
    /**
     * The Java name branchName reads bank_subbranch.
     */
    @SerializedName("bank_subbranch")
    public String branchName;
}
