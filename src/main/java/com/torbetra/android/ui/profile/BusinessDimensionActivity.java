/*
 * Shows a fixed QR code for a business together with its name and avatar. onCreate reads three
 * string extras, and initViews fills in the name, loads the avatar and, if a content string was
 * given, starts GetQRBitmapTask. The task shows a wait dialog, renders the QR bitmap on a
 * background thread, then sets it and closes the dialog on the main thread. onDestroy also closes
 * the dialog in case the task has not finished.
 */
package com.torbetra.android.ui.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.customer_view.SquareImageView;
import com.torbetra.android.data.screen.ScreenManager;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.utils.ConnectionUtils;
import com.torbetra.android.utils.PicassoUtils;
import com.torbetra.android.utils.QRUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的固定二维码
 */
public class BusinessDimensionActivity extends ManagedActivity {

    /**
     * Intent extra keys that callers use to pass the name, the avatar URL and the QR content
     * string.
     */
    public static final String NAME = "name";
    public static final String AVATAR_URL = "avatar_url";
    public static final String DIMENSION_URL = "dimension_url";

    // params
    private String name;
    private String avatarUrl;
    private String dimensionUrl;

    // views
    private TextView nameTV;
    private ImageView avatarImg;
    private SquareImageView dimensionImg;
    /**
     * Created by the task's onPreExecute and read by both onPostExecute and onDestroy, so it stays
     * null when no QR is rendered.
     */
    private ConnectionUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.business_dimension);
        setContentView(R.layout.business_dimenision_activity);
        Intent intent = getIntent();
        name = intent.getStringExtra(NAME);
        avatarUrl = intent.getStringExtra(AVATAR_URL);
        dimensionUrl = intent.getStringExtra(DIMENSION_URL);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // utils only exists once the QR task has started
        if (utils != null)
            utils.exitWaitProgress();
    }

    private void initViews() {
        nameTV = (TextView) findViewById(R.id.dimension_name);
        avatarImg = (ImageView) findViewById(R.id.dimension_avatar);
        dimensionImg = (SquareImageView) findViewById(R.id.dimension_dimension_img);

        // Empty or missing extras are skipped, which leaves whatever the layout shows by default.
        if (name != null && !name.isEmpty())
            nameTV.setText(name);
        if (avatarUrl != null && !avatarUrl.isEmpty())
            PicassoUtils.LoadAvatar(this,avatarUrl, avatarImg);
        if (dimensionUrl != null && !dimensionUrl.isEmpty()){
            new GetQRBitmapTask().execute(dimensionUrl);
        }
    }

    private class GetQRBitmapTask extends AsyncTask<String,Void,Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new ConnectionUtils();
            utils.showWaitProgress(BusinessDimensionActivity.this);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // The QR is square, with each side equal to the width that ScreenManager reports; for
            // example, a width of 1080 gives a 1080 by 1080 bitmap.
            int displayWidth = ScreenManager.getInstance().getScreenWidth();
            return QRUtils.createQRImage(params[0],displayWidth,displayWidth);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap leaves the image view as it was, but the dialog is still closed.
            if (bitmap != null)
                dimensionImg.setImageBitmap(bitmap);
            utils.exitWaitProgress();
        }
    }
}
