/*
 * One notice entry with IDs, title, content, link and publish, offline, create, update and delete
 * times, all times kept as strings with no date parsing here.
 */
package com.torbetra.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class BaseNoticeItem extends BaseModel {

    /**
     * Explicit no-arg constructor, which Gson can use when building instances.
     */
    public BaseNoticeItem(){

    }

    @SerializedName("id")
    public int id;

    @SerializedName("org_id")
    public int orgId;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("url")
    public String url;

    @SerializedName("published_at")
    public String publishedTime;

    /**
     * Key offline_at is read into deadline.
     */
    @SerializedName("offline_at")
    public String deadline;

    @SerializedName("created_at")
    public String createdTime;

    @SerializedName("updated_at")
    public String updateTime;

    @SerializedName("deleted_at")
    public String deletedTime;
}
