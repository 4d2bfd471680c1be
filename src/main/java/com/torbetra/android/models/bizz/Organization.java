/*
 * Organization record nested in LoginUser and User, with ID, names, business ranges, state, QR
 * code and failure reason.
 */
package com.torbetra.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class Organization extends BaseModel {

    public Organization() {}

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("jd_name")
    public String jdName;

    /**
     * Key business_ranges here, unlike business_range_ids in ImproveInfoClass.
     */
    @SerializedName("business_ranges")
    public int[] ranges;

    /**
     * State comes from key state as a string, not a numeric code.
     */
    @SerializedName("state")
    public String status;

    @SerializedName("qr_code")
    public String qrCode;

    @SerializedName("fail_reason")
    public String reason;
}
