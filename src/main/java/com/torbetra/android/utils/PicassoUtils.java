package com.torbetra.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torbetra.android.R;

/**
 * Picasso loads with the app's placeholders. An empty or null url shows the placeholder.
 */
public class PicassoUtils {

    public static void LoadAvatar(Context context, String url, ImageView view) {
        into(load(context, url), R.mipmap.default_avatar, view);
    }

    public static void LoadAvatar(Context context, int resId, ImageView view) {
        into(Picasso.with(context).load(resId), R.mipmap.default_avatar, view);
    }

    public static void LoadBackground(Context context, String url, ImageView view) {
        into(load(context, url), R.mipmap.image_default_bg, view);
    }

    public static void LoadBackground(Context context, int resId, ImageView view) {
        into(Picasso.with(context).load(resId), R.mipmap.image_default_bg, view);
    }

    /**
     * Thumbnail: decoded at the view's size and cropped to fill it.
     */
    public static void LoadSmallBackground(Context context, String url, ImageView view) {
        into(load(context, url).fit().centerCrop(), R.mipmap.image_default_bg, view);
    }

    private static RequestCreator load(Context context, String url) {
        // A null path makes Picasso cancel any earlier load and show the placeholder.
        return Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url);
    }

    private static void into(RequestCreator request, int defaultRes, ImageView view) {
        request.placeholder(defaultRes).error(defaultRes).into(view);
    }
}
