/*
 * Three-part version number held as boxed Integers; an absent part stays null and throws on
 * unboxing.
 */
package com.torbetra.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class ClientVersion extends BaseModel {
    @SerializedName("major")
    public Integer major;

    @SerializedName("minor")
    public Integer minor;

    @SerializedName("revision")
    public Integer revision;
}
