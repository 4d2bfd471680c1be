/*
 * Name and code pair; with no @SerializedName, Gson uses the field names as keys.
 */
package com.torbetra.android.models;

import com.torbetra.android.models.bizz.BaseModel;

public class Version extends BaseModel {
    public String name;
    public int code;

    public Version() {}
}
