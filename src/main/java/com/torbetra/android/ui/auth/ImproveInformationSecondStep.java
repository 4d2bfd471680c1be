/*
 * Lets a user pick or photograph a picture, uploads it to UpYun form storage, and then submits the
 * stored file name with the business range ids received from the previous screen. Tapping the
 * centred image opens a two-button dialog. Each button checks its runtime permission and then
 * launches either the gallery picker or the camera, either directly or after the permission answer
 * in onRequestPermissionsResult. onActivityResult shows a preview and calls uploadPicture, whose
 * completion listener keeps the last path segment of the returned URL and hands it to
 * AccountManager. The outcome arrives as an Otto event while the activity is registered between
 * onResume and onPause, and success returns the user to login.
 */
package com.torbetra.android.ui.auth;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.account.AccountManager;
import com.torbetra.android.data.screen.ScreenManager;
import com.torbetra.android.events.auth.ImproveStepTwoResultEvent;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.functions.activity.SelectPictureActivity;
import com.torbetra.android.utils.ConnectionUtils;
import com.torbetra.android.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.SignatureListener;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 介绍：完善信息第二步  上传头像
 */
public class ImproveInformationSecondStep extends ManagedActivity implements
        View.OnClickListener {
    /**
     * Intent extra key for the integer id; onResume reads it with -1 as the default and puts it
     * into the upload save path.
     */
    public static final String IMPROVE_ID = "id";
    /**
     * Intent extra key for the int array of business range ids, which is passed unchanged to
     * updateImproveInfo.
     */
    public static final String IMPROVE_ARRAY = "array";
    // photo
    private ImageView pictureIV;
    //loder
    private ImageLoader loader;
    /**
     * Loader and options are only assigned in SelectPicture, which always runs before any picker
     * or camera launch, so onActivityResult can use them for the preview.
     */
    private DisplayImageOptions options;

    //from last activity
    private int id = -1;
    private int[] businessRangeIds;
    /**
     * Server-side save key for the upload, rebuilt on every onResume.
     */
    private String savePath;

    //photo file for the taken picture
    private Uri picURI_Temp;
    /**
     * File last previewed and uploaded; reassigned on each successful picker or camera result.
     */
    private File photoFile; // main photo

    //RequestCode choose picture;
    private int requestPicture = 23;
    /**
     * Camera request code, distinct from requestPicture (23), so that onActivityResult can tell
     * the two results apart.
     */
    private static final int TAKE_BIG_PICTURE = 41;

    //interface
    private AccountManager accountManager;

    /**
     * Owns the wait dialog that stays up from the start of the upload until the account update
     * answers or fails.
     */
    private ConnectionUtils utils;

    // request codes of the permission checks
    private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 12;
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 13;

    // UPYun param
    public static String KEY = "YOUR_UPYUN_FORM_API_KEY";
    /**
     * KEY is appended to the raw policy string before hashing in getSignature, and SPACE is sent
     * as the bucket name.
     */
    public static String SPACE = "tumao-test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.improve_upload_pic);
        setContentView(R.layout.improve_information_second_step_activity);
        accountManager = AccountManager.getInstance();
        utils = new ConnectionUtils();
    }

    @Override
    protected void onResume() {
        super.onResume();
       // Extras are read again on every resume, so id, businessRangeIds and savePath are refreshed
       // each time the activity returns to the foreground, including after the picker or camera
       // closes.
       Intent intent = getIntent();
        // from last activity
        id = intent.getIntExtra(IMPROVE_ID, -1);
        businessRangeIds = intent.getIntArrayExtra(IMPROVE_ARRAY);
        // This branch is taken only when no id arrived and an array did. It returns to login
        // without registering for events or setting up the views.
        if (id == -1 && businessRangeIds != null) {
            showToast(R.string.system_error);
            navToLogin();
        } else {
            // Example: id 7 and a current time of 1234 ms give /org/pic/7/original/1234.png.
            savePath = "/org/pic/" + id + "/original/" + System.currentTimeMillis() + ".png";
            // Registering here and unregistering in onPause mean uploadResult receives events only
            // while the screen is in the foreground.
            App.getInstance().registerSubscriber(this);
            MobclickAgent.onResume(this);
            // Runs on every resume, so the image is resized again and its click listener attached
            // again each time.
            initViews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a wait dialog that is still open if the activity is destroyed in the middle of an
        // upload.
        utils.exitWaitProgress();
    }

    private void initViews() {
        pictureIV = (ImageView) findViewById(R.id.improve_picture_iv);
        int screenWidth = ScreenManager.getInstance().getScreenWidth();
        // The picture is a square three fifths of the screen width, centred in its RelativeLayout
        // parent. For example, a 1080 px screen gives 1080 * 3 / 5 = 648, so a 648 x 648 view.
        int width = screenWidth * 3 / 5;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        pictureIV.setLayoutParams(params);
        pictureIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.improve_picture_iv://点击照片
                SelectPicture();
                break;
            default:
                break;
        }
    }

    private void SelectPicture() {
        // Loader and display options are set up again on every tap, before the dialog appears, so
        // both exist by the time a result comes back.
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_default_bg)// 设置一般的图片
                .showImageForEmptyUri(R.mipmap.profile_icon_post)// 设置空url图片
                .showImageOnFail(R.mipmap.image_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)// 本地硬盘缓存
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();

        // The positive button leads to the gallery path and the negative button to the camera
        // path; each path checks its own permission first.
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle("选择封面")
                .setPositiveButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkStoragePermission();
                    }
                })
                .setNegativeButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkCameraPermission();
                    }
                })
                .create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestPicture == requestCode && resultCode == RESULT_OK) {
            String path = data.getStringExtra("selectedPicture");
            loader.displayImage("file://" + path, pictureIV, options);
            photoFile = new File(path);
            uploadPicture(photoFile);
        } else if (requestCode == TAKE_BIG_PICTURE && resultCode == RESULT_OK) { //拍照返回
            // Camera result: the image was written to picURI_Temp, which is set just before the
            // launch. The preview resolves it to a path through FileUtils, while the uploaded File
            // takes the URI's path directly.
            String imageUrl = "file://" + FileUtils.UriToImagePath(picURI_Temp, this);
            loader.displayImage(imageUrl, pictureIV, options);
            photoFile = new File(picURI_Temp.getPath());
            uploadPicture(photoFile);
        }
    }

    /**
     * Starts an asynchronous form upload of the file to savePath. The wait dialog opened here
     * closes in completeListener when the upload or its JSON fails; otherwise it stays open until
     * uploadResult.
     */
    private void uploadPicture(File photoFile) {
        utils.showWaitProgress(this);
        // Form parameters: the bucket, the save key and the return URL.
        Map<String, Object> paramsMap = new HashMap<>();
        //上传空间名
        paramsMap.put("bucket", SPACE);
        //保存路径
        paramsMap.put("save-key", savePath);
        //返回URL
        paramsMap.put("return-url", "httpbin.org/post");

        UpCompleteListener completeListener = new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                if (isSuccess) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Only the text after the last slash of the returned url is kept. For
                        // example, /org/pic/7/original/1234.png gives 1234.png, which is what
                        // uploadAvatar sends.
                        String pictureURL = object.optString("url");
                        String[] urls = pictureURL.split("/");
                        String cutURL = urls[urls.length - 1];   //获得/两个符号最后的东西有利于cut头像
                        uploadAvatar(cutURL);
                    } catch (JSONException e) {
                        utils.exitWaitProgress();
                        showToast("图片上传失败~~");
                    }
                } else {
                    utils.exitWaitProgress();
                    showToast("图片上传失败~~");
                }
            }
        };

        // Progress callbacks are ignored, so the wait dialog shows no percentage.
        UpProgressListener progressListener = new UpProgressListener() {
            @Override
            public void onRequestProgress(long bytesWrite, long contentLength) {

            }
        };

        //签名接口
        SignatureListener signatureListener = new SignatureListener() {

            @Override
            public String getSignature(String raw) {
                // The signature is the MD5 of the raw string followed by KEY.
                return UpYunUtils.md5(raw + KEY);
            }
        };
        // Returns at once; the result comes back only through completeListener.
        UploadManager.getInstance().formUpload(photoFile, paramsMap, signatureListener, completeListener, progressListener);
    }

    // 上传头像
    private void uploadAvatar(String cutURL) {
        // No callback is passed here. On the success path, uploadResult, subscribed to
        // ImproveStepTwoResultEvent, is the only handler in this class that closes the wait
        // dialog.
        accountManager.updateImproveInfo(cutURL, businessRangeIds);
    }

     /*Otto action*/

    @Subscribe
    public void uploadResult(ImproveStepTwoResultEvent event) {
        // Closes the wait dialog opened in uploadPicture, whatever the outcome.
        utils.exitWaitProgress();
        // A failed request, a null response and a false requestResult all show the same failure
        // toast. Only a true requestResult leads back to login.
        if (event.isFail()) {
            showToast(R.string.refuse_fail);
        } else {
            ErrorResponse response = event.getResult();
            if (response != null && response.requestResult) {
                showToast(R.string.improve_upload_pic_success);
                navToLogin();
            } else {
                showToast(R.string.refuse_fail);
            }
        }
    }

    /**
     * Used by the back-key dialog: the button labelled 确定 is registered as BUTTON_NEGATIVE and
     * returns to login, while 取消, registered as BUTTON_POSITIVE, only dismisses the dialog.
     */
    DialogInterface.OnClickListener listener = new AlertDialog.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_NEGATIVE:// "确定"按钮返回登录
                    navToLogin();
                    break;
                case AlertDialog.BUTTON_POSITIVE:// "取消"第二个按钮取消对话框
                    break;
                default:
                    break;
            }
        }
    };

    // 捕捉返回事件按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A new confirmation dialog is built on each back press.
            AlertDialog isExit = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
            // 设置对话框标题
            isExit.setTitle("系统提示");
            // 设置对话框消息
            isExit.setMessage("是否取消编辑");
            // 添加选择按钮并注册监听
            isExit.setButton(AlertDialog.BUTTON_POSITIVE, "取消", listener);
            isExit.setButton(AlertDialog.BUTTON_NEGATIVE, "确定", listener);
            // 显示对话框
            isExit.show();

        }
        return false;
    }

    //检查相册权限
    private void checkStoragePermission() {
        // Without read permission, this shows either a snackbar whose retry action reruns this
        // check, or the system permission request. With the permission, the picker opens at once
        // under requestPicture.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                TextView textView = new TextView(this);
                textView.setText("请允许我们浏览本机图片");
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), textView.getText(), Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry reruns the whole check instead of requesting the
                                // permission directly.
                                checkStoragePermission();
                            }
                        });
                snackbar.show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_STORAGE);
            }
        } else {
            Intent intent = new Intent(this,
                    SelectPictureActivity.class);
            startActivityForResult(intent, requestPicture);
        }
    }

    //检查照相权限
    private void checkCameraPermission() {
        // Same flow as checkStoragePermission, but for the camera permission and the capture
        // intent.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                TextView textView = new TextView(this);
                textView.setText("请允许我们使用相机进行拍照");
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), textView.getText(), Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkCameraPermission();
                            }
                        });
                snackbar.show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
            }
        } else {
            // picURI_Temp must be set before the capture starts, because onActivityResult reads
            // the image back from it and not from the returned Intent.
            picURI_Temp = FileUtils.getOutputMediaFileUri();// 指定拍照数据的存放目标为刚刚转换出的路径地址
            Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intents.putExtra(MediaStore.EXTRA_OUTPUT, picURI_Temp);
            startActivityForResult(intents, TAKE_BIG_PICTURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // This code is the one used for the storage request in checkStoragePermission.
            case MY_PERMISSIONS_REQUEST_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A granted storage request opens the picker just as checkStoragePermission
                    // does. A denial or an empty result array does nothing.
                    Intent intent = new Intent(this,
                            SelectPictureActivity.class);
                    startActivityForResult(intent, requestPicture);
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // A denied or cancelled camera request leaves the screen unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same launch as in checkCameraPermission. Both places must set picURI_Temp
                    // before starting the camera.
                    picURI_Temp = FileUtils.getOutputMediaFileUri();// 指定拍照数据的存放目标为刚刚转换出的路径地址
                    Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intents.putExtra(MediaStore.EXTRA_OUTPUT, picURI_Temp);
                    startActivityForResult(intents, TAKE_BIG_PICTURE);
                }
                break;
            }
            default:
                break;
        }
    }
}
