/*
 * User account fields mapped by Gson: nickname, mobile, password, auth token, nested Organization,
 * job, department, captcha and head picture.
 */
package com.torbetra.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class User extends BaseModel {

    public User() {
    }

    @SerializedName("nickname")
    public String nickName;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("password")
    public String pwd;

    /**
     * Key auth_token also appears in LoginUser, which holds it in its own token field.
     */
    @SerializedName("auth_token")
    public String token;

    @SerializedName("org")
    public Organization org;

    @SerializedName("job")
    public String job;

    @SerializedName("department")
    public String department;

    /**
     * Key skip_pic_valid maps to the int field valid; a missing key gives 0.
     */
    @SerializedName("skip_pic_valid")
    public int valid;

    @SerializedName("captcha")
    public String captcha;

    @SerializedName("head_pic")
    public String headPic;


}
