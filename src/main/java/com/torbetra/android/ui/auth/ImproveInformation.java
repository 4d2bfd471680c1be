/*
 * Collects the first step of the organisation profile, checks and converts the form, sends it, and
 * opens the second step when the reply arrives. submit validates the fields and builds an
 * ImproveInfoClass. It then shows the wait dialog and hands the object to AccountManager. The
 * reply comes back through the event bus to improveResult, which closes the dialog and either
 * moves on or shows a toast. The parsed business range ids are kept in a field between those two
 * calls.
 */
package com.torbetra.android.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.data.account.AccountManager;
import com.torbetra.android.events.auth.ImproveStepOneResultEvent;
import com.torbetra.android.models.ImproveInfoClass;
import com.torbetra.android.models.ImproveOneClass;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.utils.ConnectionUtils;
import com.torbetra.android.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 介绍：完善信息第一步  机构信息. A plain form for ImproveInfoClass; on success the second step
 * opens with the new org's id and the business range ids.
 */
public class ImproveInformation extends ManagedActivity implements View.OnClickListener {
    /**
     * Owns the wait dialog that submit opens and that improveResult or onStop closes.
     */
    private ConnectionUtils utils;
    private EditText categoryET, nameET, provinceET, cityET, districtET, addressET;
    private EditText jdNameET, phoneET, scopeET, longitudeET, latitudeET;
    private RadioButton companyRB;
    /**
     * Set by submit just before the request goes out, so that improveResult, which runs later, can
     * pass the same ids to the second step.
     */
    private int[] businessRangeIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.improve_info_title);
        setContentView(R.layout.improve_information_activity);
        // Must exist before submit and onStop use it.
        utils = new ConnectionUtils();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity receives bus events only between onResume and onPause.
        App.getInstance().registerSubscriber(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dialog left open here would stay tied to a screen that is no longer visible.
        utils.exitWaitProgress();
    }

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout.
     */
    private void initViews() {
        // Required fields carry the asterisk; the map position is optional.
        label(R.id.improve_category_label, Constants.ASTERISK + Constants.IMPROVE_COMPANY_TYPE);
        label(R.id.improve_body_type_label, Constants.ASTERISK + Constants.IMPROVE_BUSINESS_TYPE);
        label(R.id.improve_name_label, Constants.ASTERISK + Constants.IMPROVE_COMPANY_NAME);
        label(R.id.improve_location_label, Constants.ASTERISK + Constants.IMPROVE_COMPANY_LOCATION);
        label(R.id.improve_address_label, Constants.ASTERISK + Constants.IMPROVE_COMPANY_LOCATION_DETAIL);
        label(R.id.improve_jd_name_label, Constants.ASTERISK + Constants.IMPROVE_BUSINESS_NAME);
        label(R.id.improve_phone_label, Constants.ASTERISK + Constants.IMPROVE_COMPANY_PHONE);
        label(R.id.improve_scope_label, Constants.ASTERISK + Constants.IMPROVE_BUSINESS_SCOPE);
        label(R.id.improve_map_label, Constants.IMPROVE_GD_LOCATION);

        // The longitude and latitude fields are also kept, although they are not in the required
        // list of submit.
        categoryET = (EditText) findViewById(R.id.improve_category_et);
        companyRB = (RadioButton) findViewById(R.id.improve_body_company_rb);
        nameET = (EditText) findViewById(R.id.improve_name_et);
        provinceET = (EditText) findViewById(R.id.improve_province_et);
        cityET = (EditText) findViewById(R.id.improve_city_et);
        districtET = (EditText) findViewById(R.id.improve_district_et);
        addressET = (EditText) findViewById(R.id.improve_address_et);
        jdNameET = (EditText) findViewById(R.id.improve_jd_name_et);
        phoneET = (EditText) findViewById(R.id.improve_phone_et);
        scopeET = (EditText) findViewById(R.id.improve_scope_et);
        longitudeET = (EditText) findViewById(R.id.improve_longitude_et);
        latitudeET = (EditText) findViewById(R.id.improve_latitude_et);
        findViewById(R.id.improve_next_btn).setOnClickListener(this);
    }

    private void label(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Trims surrounding spaces, so text such as " 3 " parses as 3 and stored strings carry no
     * padding.
     */
    private static String text(EditText et) {
        return et.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.improve_next_btn) {
            submit();
        }
    }

    /**
     * The steps run in order: empty check, number parsing, copying the text, then sending. Any
     * failure returns before the wait dialog appears.
     */
    private void submit() {
        EditText[] required = {categoryET, nameET, provinceET, cityET, districtET, addressET,
                jdNameET, phoneET, scopeET};
        for (EditText et : required) {
            // The first empty required field stops the loop, so at most one toast shows.
            if (ViewUtils.isEmptyEditText(et)) {
                showToast(R.string.improve_info_incomplete);
                return;
            }
        }
        ImproveInfoClass info = new ImproveInfoClass();
        try {
            // A category that is not a whole number jumps to the catch block. Nothing is sent, and
            // the businessRangeIds field keeps its old value.
            info.orgCategoryId = Integer.parseInt(text(categoryET));
            // Business range ids are typed as numbers separated by commas or spaces, e.g. "1,3".
            String[] parts = text(scopeET).split("[,，\\s]+");
            // String.split drops trailing empty parts, so "1,3," gives {1, 3}. A leading
            // separator, as in ",1", leaves an empty first part that makes parseInt fail.
            info.businessRangeIds = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                info.businessRangeIds[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            showToast(R.string.improve_info_number_error);
            return;
        }
        // Any state other than the company button checked counts as 2.
        info.bodyType = companyRB.isChecked() ? 1 : 2; // 1 公司, 2 个体
        info.name = text(nameET);
        info.province = text(provinceET);
        info.city = text(cityET);
        info.district = text(districtET);
        info.address = text(addressET);
        info.jdName = text(jdNameET);
        info.phone = text(phoneET);
        // The map position is optional, so an empty field is sent as null rather than as an empty
        // string.
        info.longitude = text(longitudeET).isEmpty() ? null : text(longitudeET);
        info.latitude = text(latitudeET).isEmpty() ? null : text(latitudeET);
        businessRangeIds = info.businessRangeIds;

        // The dialog appears before the request starts, so the reply can always dismiss it.
        utils.showWaitProgress(this);
        AccountManager.getInstance().createImproveInfo(info);
    }

    /*Otto action*/
    @Subscribe
    public void improveResult(ImproveStepOneResultEvent event) {
        // The dialog closes first, so it is gone whichever branch follows.
        utils.exitWaitProgress();
        ImproveOneClass result = event.getResult();
        // All four checks must pass. A reply marked as success but with no org falls through to
        // the generic failure toast.
        if (!event.isFail() && result != null && result.success && result.org != null) {
            Intent intent = new Intent(this, ImproveInformationSecondStep.class);
            intent.putExtra(ImproveInformationSecondStep.IMPROVE_ID, result.org.id);
            intent.putExtra(ImproveInformationSecondStep.IMPROVE_ARRAY, businessRangeIds);
            startActivity(intent);
            // Closing this screen means going back from the second step does not return to a form
            // that was already sent.
            finish();
        } else if (event.isFail() && event.getEr() != null && event.getEr().errormsg != null) {
            // The server's own message is preferred. The generic text at the end covers a failure
            // without a message, and a reply that is not marked as failed but is incomplete.
            showToast(event.getEr().errormsg);
        } else {
            showToast(R.string.improve_info_fail);
        }
    }
}
