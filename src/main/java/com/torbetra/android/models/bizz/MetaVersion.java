/*
 * Update metadata with the download URL, description and version string, mapped by Gson keys.
 */
package com.torbetra.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class MetaVersion extends BaseModel {
    @SerializedName("url")
    public String downloadURL;

    @SerializedName("desc")
    public String description;

    @SerializedName("version")
    public String version;

    /**
     * Boxed Boolean: null when the key is absent, and unboxing that null throws
     * NullPointerException.
     */
    @SerializedName("force_update")
    public Boolean forceUpdate;
}
