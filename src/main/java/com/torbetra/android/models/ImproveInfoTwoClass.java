/*
 * Reduced organization payload with only the photo URL and business range IDs, using the same JSON
 * keys pic and business_range_ids as ImproveInfoClass.
 */
package com.torbetra.android.models;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class ImproveInfoTwoClass extends BaseModel {
    /**
     * 相关照片
     */
    @SerializedName("pic")
    public String picUrl;

    /**
     * 机构,就诊人范围,其对应的ID
     */
    @SerializedName("business_range_ids")
    public int[] businessRangeIds;
}
