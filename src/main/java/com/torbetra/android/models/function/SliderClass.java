/*
 * Gson model for a slide with an index, a picture URL and a link URL; unlike the other models it
 * does not extend BaseModel.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;

public class SliderClass {
    @SerializedName("index")
    public int index;
    @SerializedName("pic")
    public String picUrl;
    @SerializedName("url")
    public String url;
}
