/*
 * Gson model for a list of MessageInfoClass entries with a total count. The total is read from its
 * own key, so nothing here ties it to list.size().
 */
package com.torbetra.android.models.message;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

import java.util.List;

public class MessageCenterListClass extends BaseModel {
    @SerializedName("total")
    public int totalCount;
    @SerializedName("list")
    public List<MessageInfoClass> list;
}
