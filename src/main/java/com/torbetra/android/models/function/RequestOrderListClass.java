/*
 * Order-list filter that renders its three fields as query parameters through toString.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class RequestOrderListClass extends BaseModel {
    @SerializedName("created_at_eq")
    public String createTime;
    @SerializedName("travel_date_eq")
    public String travelTime;
    @SerializedName("status_eq")
    public String status;

    @Override
    public String toString() {
        // Each value is appended unencoded after its q[...] key, with a leading &. So a, b and c
        // give &q[created_at_eq]=a&q[travel_date_eq]=b&q[status_eq]=c, and a null field appears as
        // the text null.
        return "&q[created_at_eq]=" + createTime + "&q[travel_date_eq]=" + travelTime + "&q[status_eq]=" + status;
    }
}
