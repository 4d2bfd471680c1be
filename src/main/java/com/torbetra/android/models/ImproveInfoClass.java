/*
 * Gson model for an organization's profile: name, phone, location, licence name, subject type,
 * business range IDs, category and ID. Each field is bound to a JSON key by @SerializedName, so a
 * Java field can be renamed freely but changing a key string changes what is read and written.
 * Coordinates are held as strings, not numbers, so any arithmetic needs parsing first.
 */
package com.torbetra.android.models;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class ImproveInfoClass extends BaseModel{
    /**
     * 机构名
     */
    @SerializedName("name")
    public String name;

    /**
     * 联系电话
     */
    @SerializedName("phone")
    public String phone;

    /**
     * 城市
     */
    @SerializedName("city")
    public String city;

    /**
     * 相关照片
     */
    @SerializedName("pic")
    public String picUrl;

    /**
     * 医疗或健康机构名(营业执照中)
     */
    @SerializedName("jd_name")
    public String jdName;

    /**
     * 主体类型：公司或个体
     */
    @SerializedName("body_type")
    public int bodyType;

    /**
     * 地址
     */
    @SerializedName("address")
    public String address;

    /**
     * 经度
     */
    @SerializedName("longitude")
    public String longitude;

    /**
     * 纬度
     */
    @SerializedName("latitude")
    public String latitude;

    /**
     * 省份
     */
    @SerializedName("province")
    public String province;

    /**
     * 区县
     */
    @SerializedName("distinct")
    public String district;

    /**
     * 机构,就诊人范围,其对应的ID
     */
    @SerializedName("business_range_ids")
    public int[] businessRangeIds;

    /**
     * Primitive int, so when the key is absent from the JSON the field stays 0, which cannot be
     * told apart from a real 0.
     */
    @SerializedName("org_category_id")
    public int orgCategoryId;

    /**
     * The same default of 0 applies when no id key is present.
     */
    @SerializedName("id")
    public int id;
}
