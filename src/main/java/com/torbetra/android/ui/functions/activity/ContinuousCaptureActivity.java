/*
 * Scans 2D codes continuously with the camera and sends each new code, given a "TM" prefix if it
 * lacks one, with a time, random number and signature to FunctionManager.getScanDimenResult.
 * Camera permission is checked in onCreate, and views and the scanner are set up only once it is
 * granted. Until then barcodeView is null, which onResume, onPause and onKeyDown guard against.
 * The scanner pauses on each decoded code and resumes either when the code is rejected locally or
 * when a ScanDimensionResultEvent arrives. A text link opens CheckOrderNumberActivity for manual
 * entry.
 */
package com.torbetra.android.ui.functions.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.data.function.FunctionManager;
import com.torbetra.android.data.screen.ScreenManager;
import com.torbetra.android.events.function.ScanDimensionResultEvent;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.models.function.ScanDimension;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.utils.MD5;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ContinuousCaptureActivity extends ManagedActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.continuous_capture_activity);
        setActivityTitle(R.string.activity_scan_two_dimension_code);
        functionManager = FunctionManager.getInstance();
        // initViews runs from here only if permission is already granted. Otherwise it runs after
        // onRequestPermissionsResult reports a grant.
        checkCameraPermission();
    }

    protected void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
        MobclickAgent.onResume(this);
        // barcodeView stays null until initViews has run, for example while the permission dialog
        // is showing.
        if (barcodeView != null) {
            barcodeView.resume();
        }
    }

    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
        MobclickAgent.onPause(this);
        if (barcodeView != null) {
            barcodeView.pause();
        }
    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.barcode_cb_container);
        // The scan area is a centred square three fifths of the screen width. On a 1080 px wide
        // screen it is 1080 * 3 / 5 = 648, so 648 by 648. Multiplying before dividing keeps
        // integer rounding small.
        int width = ScreenManager.getInstance().getScreenWidth() * 3 / 5;
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(width, width);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(lps);
        barcodeView = (CompoundBarcodeView) findViewById(R.id.barcode_scanner);
        barcodeView.setBackgroundColor(Color.GRAY);
        inputEntryTv = (TextView) findViewById(R.id.barcode_input_entry);
        inputEntryTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ContinuousCaptureActivity.this, CheckOrderNumberActivity.class);
                startActivity(intent);
            }
        });
        // From here the callback fires for each decoded code until the view is paused.
        barcodeView.decodeContinuous(callback);
    }

    private BarcodeCallback callback = new BarcodeCallback() {

        // Pausing stops further decodes while one code is being checked. Scanning restarts through
        // the resume in checkScanResult or in onDimensionResult.
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() != null) {
                barcodeView.pause();
                checkScanResult(result.getText());
            }
        }

        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * 校验二维码
     * */
    private void checkScanResult(String result) {
        // lastResult holds the last code sent, with tag included, until a successful or failed
        // result clears it; a repeat matches it with or without the tag.
        if (!lastResult.equals(result) && !lastResult.equals(tag + result)) {
            // Makes the stored and sent code always carry the tag: "123" becomes "TM123", while
            // "TM123" stays as it is. A later scan of either form then matches lastResult.
            if (!result.startsWith(tag)) {
                result = tag + result;
            }
            lastResult = result;
            checkResult(result);
        } else {
            showToast(R.string.order_identify_number_wrong);
            // A rejected repeat resumes scanning at once, since no request is in flight to resume
            // it.
            barcodeView.resume();
        }
    }

    /**
     * Builds the request the same way as the manual entry screen, with time, random number and
     * signature taken from one SHA1 value. It then goes to getScanDimenResult.
     */
    private void checkResult(String result) {
        ScanDimension dimension = new ScanDimension();
        dimension.dimensionCode = result;
        SHA1 s = MD5.encryptToSHA();
        dimension.time = "" + s.time;
        dimension.randomNumber = "" + s.randomNumber;
        dimension.signature = s.signature;
        functionManager.getScanDimenResult(dimension);
    }

    @Subscribe
    public void onDimensionResult(ScanDimensionResultEvent event) {
        // Resumed before the outcome is examined, so scanning continues whether the check failed,
        // found nothing or succeeded.
        barcodeView.resume();
        if (event.isFail()) {
            // Cleared so that scanning the code again retries it.
            lastResult = "";
            showToast(R.string.send_fail);
        } else if (event.getResult() == null) {
            showToast(R.string.order_identify_number_wrong);
        } else {
            lastResult = "";
            jumpToDetailActivity(event.getResult());
        }
    }

    private void jumpToDetailActivity(OrderListClass mOrder) {
        switch (mOrder.orderType) {
            case Constants.TYPE_SCENIC:
                Intent intentScenic = new Intent(ContinuousCaptureActivity.this, ScenicDetailActivity.class);
                intentScenic.putExtra(Constants.ORDER_ITEM, mOrder);
                startActivity(intentScenic);
                break;
            case Constants.TYPE_CATERING:
                Intent intentCatering = new Intent(ContinuousCaptureActivity.this, CateringDetailActivity.class);
                intentCatering.putExtra(Constants.ORDER_ITEM, mOrder);
                startActivity(intentCatering);
                break;
            case Constants.TYPE_ACCOMMODATION:
                Intent intentHotel = new Intent(ContinuousCaptureActivity.this, AccommodationDetailActivity.class);
                intentHotel.putExtra(Constants.ORDER_ITEM, mOrder);
                startActivity(intentHotel);
                break;
        }
    }

    /**
     * Follows one of three paths. If permission is granted it builds the views. If the system says
     * a rationale should be shown, it shows a Snackbar asking for the camera whose retry action
     * calls this method again. Otherwise it asks the system, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                TextView tv = new TextView(this);
                tv.setText("请允许我们使用相机进行拍照");
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), tv.getText(), Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            public void onClick(View view) {
                                checkCameraPermission();
                            }
                        });
                snackbar.show();
            } else {
                ActivityCompat.requestPermissions(ContinuousCaptureActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        } else {
            initViews();
        }
    }

    /**
     * An empty grantResults, as when the request is cancelled, is handled like a denial and closes
     * the screen.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initViews();
                } else {
                    finish();
                }
                break;
            }
        }
    }

    /**
     * The scanner view gets the first chance at key events. The activity handles the key only when
     * the view does not consume it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (barcodeView != null) {
            return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private FrameLayout container;
    private TextView inputEntryTv;
    private CompoundBarcodeView barcodeView;
    private FunctionManager functionManager;
    private String tag = "TM";
    private String lastResult = "";
    /**
     * Request code matched in onRequestPermissionsResult to recognise the camera request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 15;
}
