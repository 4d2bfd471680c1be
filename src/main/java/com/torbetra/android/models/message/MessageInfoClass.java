/*
 * Gson model for one message-centre entry listed in MessageCenterListClass, with its type, source,
 * text, ids and states; the int fields default to 0 when absent.
 */
package com.torbetra.android.models.message;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class MessageInfoClass extends BaseModel {
    @SerializedName("id")
    public int id;
    @SerializedName("org_id")
    public int orgId;
    @SerializedName("msg_type")
    public String msgType;
    @SerializedName("src_type")
    public int srcType;
    @SerializedName("msg_info")
    public String msgInfo;
    @SerializedName("states")
    public String states;
    @SerializedName("msg_id")
    public String msgId;
    /**
     * The singular Java name msgState reads msg_states.
     */
    @SerializedName("msg_states")
    public int msgState;
    /**
     * unreadMsg is read from unread_msg; a missing key also yields zero.
     */
    @SerializedName("unread_msg")
    public int unreadMsg;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("created_at")
    public String createAt;
}
