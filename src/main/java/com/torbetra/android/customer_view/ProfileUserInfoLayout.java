/*
 * A RelativeLayout showing a user's avatar, name, mobile and a permission label, inflated from
 * profile_user_info_layout. Child views are looked up in onFinishInflate, not in the constructor.
 * setUserInfo therefore works only after the framework has run that callback, as it does when this
 * view comes from a layout file.
 */
package com.torbetra.android.customer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.utils.PicassoUtils;

public class ProfileUserInfoLayout extends RelativeLayout {
    private Context context;
    private ImageView userAvatar;
    private TextView userName;
    private TextView userPermission;
    private TextView userMobile;

    /**
     * Inflates no children.
     */
    public ProfileUserInfoLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ProfileUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(
                R.layout.profile_user_info_layout, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        userAvatar = (ImageView) findViewById(R.id.profile_user_avatar);
        userName = (TextView) findViewById(R.id.profile_user_name);
        userPermission = (TextView) findViewById(R.id.profile_user_permission);
        userMobile = (TextView) findViewById(R.id.profile_user_mobile);
    }

    /**
     * An avatarRes of -1 selects avatarUrl. Any other value is loaded as a resource id.
     */
    public void setUserInfo(int avatarRes, String avatarUrl, String name, String mobile, String admin) {
        // Any value other than -1 is treated as a resource id, including 0.
        if (avatarRes != -1) {
            PicassoUtils.LoadAvatar(context, avatarRes, userAvatar);
        } else {
            PicassoUtils.LoadAvatar(context, avatarUrl, userAvatar);
        }
        // Name and mobile are set as given; a TextView shows null as empty text.
        userName.setText(name);
        userMobile.setText(mobile);
        // The permission label is shown only when admin is exactly SUPER_ADMIN.
        if (admin == null || !Constants.SUPER_ADMIN.equals(admin)) {
            userPermission.setVisibility(View.INVISIBLE);
        } else {
            userPermission.setVisibility(View.VISIBLE);
        }
    }
}
