/*
 * Holder for a list of BaseNoticeItem; the list field has no @SerializedName, so its JSON key is
 * itemList.
 */
package com.torbetra.android.models.bizz;

import java.util.List;

public class NoticeItem extends BaseModel{
    public NoticeItem(){

    }

    public List<BaseNoticeItem> itemList;
}
